/* Stand-in for MaterialViewPager 1.2.0's MaterialViewPager (not served here): only what Peltato calls.
   A header (image over the header colour, with the toolbar on top) sits above a ViewPager; whenever
   a page is selected, and when the listener is set, the listener's HeaderDesign for that page is
   shown (null keeps the current header). Under the header, the title strip: one tab a page titled by
   the pager's adapter, the current page's tab marked (selected, white), a tap opening its page. */
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.materialviewpager.header.HeaderDesign;

public class MaterialViewPager extends FrameLayout {

    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    private final ImageView headerImage;
    private final Toolbar toolbar;
    private final ViewPager viewPager;
    private final PagerTitleStrip pagerTitleStrip;
    private Listener listener;

    public MaterialViewPager(Context context) {
        this(context, null);
    }

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout header = new FrameLayout(context);
        headerImage = new ImageView(context);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(headerImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        toolbar = new Toolbar(context);
        header.addView(toolbar, ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * density));
        // The header is always 160 dp high; unlike the library, the layout's header height
        // attribute is not read.
        column.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * density));
        pagerTitleStrip = new PagerTitleStrip(context);
        column.addView(pagerTitleStrip, ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHeaderDesign(position);
            }
        });
        column.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public PagerTitleStrip getPagerTitleStrip() {
        return pagerTitleStrip;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
        showHeaderDesign(viewPager.getCurrentItem());
    }

    private void showHeaderDesign(int page) {
        HeaderDesign headerDesign = listener == null ? null : listener.getHeaderDesign(page);
        if (headerDesign != null) {
            if (headerDesign.getColorRes() != 0) {
                // Colour and image change at once; the library fades from the old header to the
                // new one.
                headerImage.setBackgroundColor(getContext().getColor(headerDesign.getColorRes()));
            }
            headerImage.setImageDrawable(headerDesign.getDrawable());
        }
    }

    public static class PagerTitleStrip extends LinearLayout {

        PagerTitleStrip(Context context) {
            super(context);
            setBackgroundColor(0xFF37474F);
        }

        public void setViewPager(final ViewPager pager) {
            removeAllViews();
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                final int page = i;
                TextView tab = new TextView(getContext());
                tab.setText(pager.getAdapter().getPageTitle(i));
                tab.setGravity(Gravity.CENTER);
                tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFFFFFFFF, 0xFFB0BEC5}));
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pager.setCurrentItem(page);
                    }
                });
                addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mark(position);
                }
            });
            mark(pager.getCurrentItem());
        }

        private void mark(int page) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == page);
            }
        }
    }
}
