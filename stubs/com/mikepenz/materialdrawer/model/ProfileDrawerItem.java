/* Stand-in for MaterialDrawer 5.x's ProfileDrawerItem (not served here): only what Peltato calls. */
package com.mikepenz.materialdrawer.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class ProfileDrawerItem implements IProfile {

    private String name;
    private String email;
    private Drawable icon;

    public ProfileDrawerItem withName(String name) {
        this.name = name;
        return this;
    }

    public ProfileDrawerItem withEmail(String email) {
        this.email = email;
        return this;
    }

    public ProfileDrawerItem withIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public ProfileDrawerItem withIcon(Bitmap icon) {
        this.icon = new BitmapDrawable(Resources.getSystem(), icon);
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }
}
