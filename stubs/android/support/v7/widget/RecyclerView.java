/* Stand-in for the Android Support Library's RecyclerView (recyclerview-v7, not served here):
 * only what Peltato calls. It keeps one view holder per adapter item as a vertical row and binds
 * it again on every notifyDataSetChanged(). */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.bindRows();
            }
        }
    }

    private final ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<ItemDecoration>();
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private boolean mHasFixedSize;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public void addItemDecoration(ItemDecoration decor) {
        // Decorations are kept but never drawn or used to offset rows here, unlike RecyclerView,
        // which applies them to every row.
        mItemDecorations.add(decor);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        removeAllViews();
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
            bindRows();
        }
    }

    public void smoothScrollToPosition(int position) {
        // Jumps at once with no animation, unlike RecyclerView, which scrolls smoothly.
        View child = getChildAt(Math.min(position, getChildCount() - 1));
        if (child == null) {
            return;
        }
        int y = getScrollY();
        if (child.getTop() < y) {
            y = child.getTop();
        } else if (child.getBottom() > y + getHeight()) {
            y = child.getBottom() - getHeight();
        }
        scrollTo(0, y);
    }

    // Creates a holder for each new row, or where the item's view type changed, and binds all.
    @SuppressWarnings("unchecked")
    void bindRows() {
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int viewType = mAdapter.getItemViewType(i);
            ViewHolder holder = i < mHolders.size() ? mHolders.get(i) : null;
            if (holder == null || holder.mItemViewType != viewType) {
                holder = mAdapter.onCreateViewHolder(this, viewType);
                holder.mItemViewType = viewType;
                if (i < mHolders.size()) {
                    mHolders.set(i, holder);
                    removeViewAt(i);
                } else {
                    mHolders.add(holder);
                }
                addView(holder.itemView, i);
            }
            mAdapter.onBindViewHolder(holder, i);
        }
        while (mHolders.size() > count) {
            mHolders.remove(mHolders.size() - 1);
            removeViewAt(mHolders.size());
        }
    }
}
