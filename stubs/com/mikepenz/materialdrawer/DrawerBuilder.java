/* Stand-in for MaterialDrawer 5.x's DrawerBuilder (not served here): only what Peltato calls. Call
   build() after the activity's setContentView: the drawer is laid over the content. */
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawerBuilder {

    private Activity activity;
    private Toolbar toolbar;
    private AccountHeader accountHeader;
    private final List<IDrawerItem> drawerItems = new ArrayList<IDrawerItem>();
    private Drawer.OnDrawerItemClickListener onDrawerItemClickListener;

    public DrawerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** The toolbar's navigation button opens the drawer. */
    public DrawerBuilder withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public DrawerBuilder withAccountHeader(AccountHeader accountHeader) {
        this.accountHeader = accountHeader;
        return this;
    }

    public DrawerBuilder addDrawerItems(IDrawerItem... drawerItems) {
        Collections.addAll(this.drawerItems, drawerItems);
        return this;
    }

    public DrawerBuilder withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener listener) {
        this.onDrawerItemClickListener = listener;
        return this;
    }

    public Drawer build() {
        return new Drawer(activity, toolbar, accountHeader, drawerItems, onDrawerItemClickListener);
    }
}
