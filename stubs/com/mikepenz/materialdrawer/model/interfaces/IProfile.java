/* Stand-in for MaterialDrawer 5.x's IProfile (not served here): only what the account header shows. */
package com.mikepenz.materialdrawer.model.interfaces;

import android.graphics.drawable.Drawable;

public interface IProfile {

    String getName();

    String getEmail();

    Drawable getIcon();
}
