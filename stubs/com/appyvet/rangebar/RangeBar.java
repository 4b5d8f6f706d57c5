/* Stand-in for Material RangeBar's RangeBar (appyvet; not served here): only what Peltato calls. Ticks
   run from tickStart to tickEnd by tickInterval (1, 2, 3 unless changed: layout attributes are not
   read). It keeps a left and a right pin index; as a seek bar (setRangeBarEnabled(false)) the left pin
   stays on the first tick. Moving a pin, by touch or setSeekPinByValue, calls the listener with both
   pin indices and their tick values as text ("2" for 2.0). Permanent pins (setTemporaryPins(false))
   show their value. */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float tickStart = 1;
    private float tickEnd = 3;
    private float tickInterval = 1;
    private boolean isRangeBar = true;
    private boolean temporaryPins = true;
    private float barWeight;
    private float pinRadius;
    private int leftIndex;
    private int rightIndex;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barWeight = 2 * density;
        pinRadius = 12 * density;
        rightIndex = getTickCount() - 1;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private int getTickCount() {
        return (int) ((tickEnd - tickStart) / tickInterval) + 1;
    }

    private String getPinValue(int index) {
        float value = tickStart + index * tickInterval;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private float getTickX(int index) {
        float left = getPaddingLeft() + pinRadius;
        float right = getWidth() - getPaddingRight() - pinRadius;
        return getTickCount() < 2 ? left : left + (right - left) * index / (getTickCount() - 1);
    }

    private void setPinIndices(int left, int right) {
        if (left != leftIndex || right != rightIndex) {
            leftIndex = left;
            rightIndex = right;
            invalidate();
            if (listener != null) {
                listener.onRangeChangeListener(this, leftIndex, rightIndex, getPinValue(leftIndex), getPinValue(rightIndex));
            }
        }
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setRangeBarEnabled(boolean isRangeBar) {
        this.isRangeBar = isRangeBar;
        if (!isRangeBar) {
            setPinIndices(0, rightIndex);
        }
        invalidate();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        int last = getTickCount() - 1;
        setPinIndices(Math.min(leftIndex, last), Math.min(rightIndex, last));
        invalidate();
    }

    public void setTemporaryPins(boolean temporaryPins) {
        this.temporaryPins = temporaryPins;
        invalidate();
    }

    /**
     * An out-of-range value is not rejected here, unlike RangeBar, which throws
     * IllegalArgumentException.
     */
    public void setSeekPinByValue(float value) {
        setPinIndices(isRangeBar ? leftIndex : 0, Math.round((value - tickStart) / tickInterval));
    }

    public void setBarWeight(float barWeight) {
        this.barWeight = barWeight;
        invalidate();
    }

    public void setPinRadius(float pinRadius) {
        this.pinRadius = pinRadius;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * pinRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE || event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = 0;
            for (int i = 1; i < getTickCount(); i++) {
                if (Math.abs(event.getX() - getTickX(i)) < Math.abs(event.getX() - getTickX(index))) {
                    index = i;
                }
            }
            boolean moveLeft = isRangeBar && Math.abs(index - leftIndex) < Math.abs(index - rightIndex);
            setPinIndices(moveLeft ? index : leftIndex, moveLeft ? rightIndex : Math.max(index, leftIndex));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + pinRadius;
        paint.setStrokeWidth(barWeight);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(getTickX(0), y, getTickX(getTickCount() - 1), y, paint);
        paint.setColor(0xFF009688);
        canvas.drawLine(getTickX(leftIndex), y, getTickX(rightIndex), y, paint);
        for (int i = 0; i < getTickCount(); i++) {
            canvas.drawCircle(getTickX(i), y, barWeight, paint);
        }
        paint.setTextSize(pinRadius);
        for (int index : isRangeBar ? new int[] {leftIndex, rightIndex} : new int[] {rightIndex}) {
            paint.setColor(0xFF009688);
            canvas.drawCircle(getTickX(index), y, pinRadius, paint);
            if (!temporaryPins) {
                paint.setColor(Color.WHITE);
                canvas.drawText(getPinValue(index), getTickX(index), y + pinRadius / 3, paint);
            }
        }
    }
}
