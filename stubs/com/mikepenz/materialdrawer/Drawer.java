/* Stand-in for MaterialDrawer 5.x's Drawer (not served here): only what Peltato calls. The drawer is a
   panel laid over the activity's content (hidden while closed) with the account header on top and
   one row per item in a RecyclerView below; a tap on a selectable row selects it and calls the click
   listener with the row's position and item; the drawer closes unless the listener returns true. A
   tap beside the panel closes it. */
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.List;

public class Drawer {

    public interface OnDrawerItemClickListener {
        boolean onItemClick(View view, int position, IDrawerItem drawerItem);
    }

    private final FrameLayout drawerLayout;
    private final RecyclerView recyclerView;
    private final DrawerAdapter adapter = new DrawerAdapter();
    private final List<IDrawerItem> drawerItems;
    private final OnDrawerItemClickListener onDrawerItemClickListener;
    private IDrawerItem selectedItem;

    Drawer(Activity activity, Toolbar toolbar, AccountHeader accountHeader, List<IDrawerItem> drawerItems,
            OnDrawerItemClickListener onDrawerItemClickListener) {
        this.drawerItems = drawerItems;
        this.onDrawerItemClickListener = onDrawerItemClickListener;
        float density = activity.getResources().getDisplayMetrics().density;
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        };
        drawerLayout = new FrameLayout(activity);
        View scrim = new View(activity);
        scrim.setBackgroundColor(0x99000000);
        scrim.setOnClickListener(close);
        drawerLayout.addView(scrim, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout slider = new LinearLayout(activity);
        slider.setOrientation(LinearLayout.VERTICAL);
        slider.setBackgroundColor(Color.WHITE);
        slider.setClickable(true);
        if (accountHeader != null) {
            slider.addView(accountHeader.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        slider.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        drawerLayout.addView(slider, new FrameLayout.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        drawerLayout.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(drawerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (toolbar != null) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDrawer();
                }
            });
        }
    }

    /**
     * The panel appears at once and opens only from here or the toolbar button, unlike
     * MaterialDrawer, whose drawer slides in and also opens on a swipe from the screen edge.
     */
    public void openDrawer() {
        drawerLayout.setVisibility(View.VISIBLE);
        drawerLayout.bringToFront();
    }

    public void closeDrawer() {
        drawerLayout.setVisibility(View.GONE);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.getVisibility() == View.VISIBLE;
    }

    /** Marks the item with this identifier as selected; with fireOnClick the click listener runs too. */
    public void setSelection(long identifier, boolean fireOnClick) {
        for (int i = 0; i < drawerItems.size(); i++) {
            if (drawerItems.get(i).getIdentifier() == identifier) {
                selectedItem = drawerItems.get(i);
                adapter.notifyDataSetChanged();
                if (fireOnClick && onDrawerItemClickListener != null) {
                    onDrawerItemClickListener.onItemClick(null, i, selectedItem);
                }
                return;
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<IDrawerItem> getDrawerItems() {
        return drawerItems;
    }

    private void onItemClicked(View view, int position, IDrawerItem drawerItem) {
        selectedItem = drawerItem;
        adapter.notifyDataSetChanged();
        if (onDrawerItemClickListener == null || !onDrawerItemClickListener.onItemClick(view, position, drawerItem)) {
            closeDrawer();
        }
    }

    private final class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return drawerItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final IDrawerItem drawerItem = drawerItems.get(position);
            FrameLayout row = (FrameLayout) holder.itemView;
            row.removeAllViews();
            row.addView(drawerItem.generateView(row.getContext(), row));
            row.setSelected(drawerItem == selectedItem);
            row.setBackgroundColor(row.isSelected() ? 0x1F000000 : Color.TRANSPARENT);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v, position, drawerItem);
                }
            });
            row.setClickable(drawerItem.isSelectable());
        }
    }
}
