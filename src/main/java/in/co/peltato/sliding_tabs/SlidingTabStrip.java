package in.co.peltato.sliding_tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

final class SlidingTabStrip
extends LinearLayout
{
    private final int bottomBorderThickness;

    private final Paint bottomBorderPaint;

    private final int bottomBorderColor;

    private final int selectedIndicatorThickness;

    private final Paint selectedIndicatorPaint;

    final DefaultTabColorizer defaultColorizer;

    private int selectedPosition = 0;

    private float selectionOffset = 0;

    TabColorizer customColorizer = null;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    private SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, and both the indicator and the border are drawn
        // there.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                                            outValue, true);
        final int themeForegroundColor = outValue.data;

        // The theme's foreground color at about 15% opacity
        this.bottomBorderColor = Color.argb(38, 
                                      Color.red(themeForegroundColor),
                                      Color.green(themeForegroundColor),
                                      Color.blue(themeForegroundColor));

        this.defaultColorizer = new DefaultTabColorizer();
        final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;
        this.defaultColorizer.indicatorColors = new int[] { DEFAULT_SELECTED_INDICATOR_COLOR };

        // 0 dp, so the bottom border rectangle has no height.
        this.bottomBorderThickness = (int) (0 * density);

        this.bottomBorderPaint = new Paint();
        this.bottomBorderPaint.setColor(this.bottomBorderColor);

        // 3 dp; e.g. density 2.0 gives a 6 px indicator.
        this.selectedIndicatorThickness = (int) (3 * density);

        this.selectedIndicatorPaint = new Paint();
    }

    /**
     * Takes the page and its fraction toward the next page, then redraws the indicator.
     */
    final void onPageScrolled(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    /**
     * Blends {@code color1} and {@code color2} by the given ratio of {@code color1}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // E.g. ratio 0.25 blends red 200 with red 0 to 50; alpha is dropped and the result is
        // opaque.
        final float inverseRatio = 1f - ratio;
        float r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio;
        float g = Color.green(color1) * ratio + Color.green(color2) * inverseRatio;
        float b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final TabColorizer tabColorizer =
            customColorizer != null ? customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolates only while moving toward a next tab that exists.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is weighted by selectionOffset, so the color shifts fully to it as
                    // the offset approaches 1.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // E.g. an offset of 0.5 between lefts 0 and 200 puts the indicator's left edge at
                // 100.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                              (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                               (1.0f - selectionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
        }

        // Bottom border line
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }
}
