/* Stand-in for MaterialDrawer 5.x's DividerDrawerItem (not served here): a thin line, not clickable. */
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class DividerDrawerItem implements IDrawerItem {

    @Override
    public long getIdentifier() {
        return -1;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public View generateView(Context ctx, ViewGroup parent) {
        float density = ctx.getResources().getDisplayMetrics().density;
        View line = new View(ctx);
        line.setBackgroundColor(0x1F000000);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density));
        params.topMargin = (int) (8 * density);
        params.bottomMargin = (int) (8 * density);
        line.setLayoutParams(params);
        return line;
    }
}
