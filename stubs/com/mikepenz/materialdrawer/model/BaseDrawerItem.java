/* Stand-in for MaterialDrawer 5.x's BaseDrawerItem (not served here): the name, icon and identifier
   shared by the primary and secondary items; each renders as one row with its icon. */
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public abstract class BaseDrawerItem<T> implements IDrawerItem {

    private long identifier = -1;
    private String name;
    private int iconRes;

    @SuppressWarnings("unchecked")
    public T withIdentifier(long identifier) {
        this.identifier = identifier;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withName(String name) {
        this.name = name;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withIcon(int iconRes) {
        this.iconRes = iconRes;
        return (T) this;
    }

    @Override
    public long getIdentifier() {
        return identifier;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /** Text colour of the row; secondary items are lighter. */
    protected abstract int getTextColor();

    @Override
    public View generateView(Context ctx, ViewGroup parent) {
        float density = ctx.getResources().getDisplayMetrics().density;
        TextView row = new TextView(ctx);
        row.setText(name);
        row.setTextColor(getTextColor());
        row.setTextSize(14);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight((int) (48 * density));
        row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        row.setCompoundDrawablePadding((int) (32 * density));
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        return row;
    }
}
