package in.co.peltato.sliding_tabs;

final class DefaultTabColorizer implements TabColorizer
{
    int[] indicatorColors = null;

    @Override
    public final int getIndicatorColor(int position) {
        // Colors cycle by position; with 3 colors, position 4 uses index 1, and the array must not
        // be empty.
        return indicatorColors[position % indicatorColors.length];
    }
}
