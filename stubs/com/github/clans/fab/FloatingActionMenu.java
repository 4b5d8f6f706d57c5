/* Stand-in for Clans FloatingActionButton's FloatingActionMenu (not served as a plain jar): only what
   Peltato uses. Its own menu button sits in the bottom end corner and toggles the menu; the buttons
   given in the layout are stacked above it, shown only while the menu is open. On each toggle the
   icon animation (setIconToggleAnimatorSet) starts before the open state changes, then the toggle
   listener is told the new state. With setClosedOnTouchOutside(true) a tap beside the buttons closes
   an open menu. */
package com.github.clans.fab;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FloatingActionMenu extends ViewGroup {

    public interface OnMenuToggleListener {
        void onMenuToggle(boolean opened);
    }

    private final FloatingActionButton menuButton;
    private final int spacing;
    private boolean opened;
    private boolean closedOnTouchOutside;
    private AnimatorSet iconToggleSet;
    private OnMenuToggleListener toggleListener;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (16 * context.getResources().getDisplayMetrics().density);
        menuButton = new FloatingActionButton(context);
        // The icon is fixed; unlike the library, the layout's icon attribute is not read.
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
        addView(menuButton);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showButtons(opened);
    }

    private void showButtons(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != menuButton) {
                getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void setOpened(boolean opened) {
        if (this.opened != opened) {
            if (iconToggleSet != null) {
                iconToggleSet.start();
            }
            this.opened = opened;
            showButtons(opened);
            if (toggleListener != null) {
                toggleListener.onMenuToggle(opened);
            }
        }
    }

    /** The buttons appear at once; only the icon animation is played. */
    public void open(boolean animate) {
        setOpened(true);
    }

    public void close(boolean animate) {
        setOpened(false);
    }

    public void toggle(boolean animate) {
        setOpened(!opened);
    }

    public boolean isOpened() {
        return opened;
    }

    public ImageView getMenuIconView() {
        // Unlike the library, this is the menu button itself, not an icon view over it, so icon
        // animations turn the whole button.
        return menuButton;
    }

    public void setIconToggleAnimatorSet(AnimatorSet toggleAnimatorSet) {
        this.iconToggleSet = toggleAnimatorSet;
    }

    public void setOnMenuToggleListener(OnMenuToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setClosedOnTouchOutside(boolean close) {
        this.closedOnTouchOutside = close;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closedOnTouchOutside && opened) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                close(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                width = Math.max(width, child.getMeasuredWidth());
                height += child.getMeasuredHeight() + spacing;
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** The menu button first, then the layout's buttons from the last one up. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int end = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        for (int i = getChildCount(); i > 0; i--) {
            View child = getChildAt(i % getChildCount());
            if (child.getVisibility() != View.GONE) {
                int left = end - (menuButton.getMeasuredWidth() + child.getMeasuredWidth()) / 2;
                child.layout(left, bottom - child.getMeasuredHeight(), left + child.getMeasuredWidth(), bottom);
                bottom -= child.getMeasuredHeight() + spacing;
            }
        }
    }
}
