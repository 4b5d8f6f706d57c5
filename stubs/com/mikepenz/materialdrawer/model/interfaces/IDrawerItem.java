/* Stand-in for MaterialDrawer 5.x's IDrawerItem (not served here): only what Peltato and the drawer use. */
package com.mikepenz.materialdrawer.model.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDrawerItem {

    long getIdentifier();

    boolean isSelectable();

    View generateView(Context ctx, ViewGroup parent);
}
