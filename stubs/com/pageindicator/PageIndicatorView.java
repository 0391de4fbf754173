/*
 * Stand-in for the third-party page indicator view (not served by the registry): a row of dots,
 * one per page, the selected one in another colour. It keeps the count and the selection the
 * callers set and draws each dot with the project's IndicatorDrawer.
 */
package com.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import app.indicator.IndicatorDrawer;
import drawing.DrawingConfig;

public class PageIndicatorView extends View {
    private final DrawingConfig config = new DrawingConfig();
    private final IndicatorDrawer drawer;
    private final int padding;
    private int count;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Radius, stroke width, colours and dot spacing are fixed here, scaled by screen density; the
     * attribute set goes only to View, unlike the library, which reads its own XML attributes for
     * these.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        config.radius = 4 * density;
        config.strokeWidth = (int) density;
        config.selectedColor = Color.WHITE;
        config.unselectedColor = Color.GRAY;
        padding = (int) (8 * density);
        drawer = new IndicatorDrawer(config);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        if (config.selectedPosition >= this.count) {
            config.selectedPosition = Math.max(this.count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public int getSelection() {
        return config.selectedPosition;
    }

    public void setSelection(int position) {
        if (position < 0 || count == 0) {
            position = 0;
        } else if (position > count - 1) {
            position = count - 1;
        }
        config.selectedPosition = position;
        invalidate();
    }

    /** Selects the page like setSelection (the stand-in draws no transition). */
    public void setSelected(int position) {
        setSelection(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = (int) (config.radius * 2) + config.strokeWidth;
        int width = count == 0 ? 0 : count * diameter + (count - 1) * padding;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(diameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int diameter = (int) (config.radius * 2) + config.strokeWidth;
        int width = count == 0 ? 0 : count * diameter + (count - 1) * padding;
        int startX = (getWidth() - width) / 2 + diameter / 2;
        drawer.centerY = getHeight() / 2;
        for (int i = 0; i < count; i++) {
            drawer.lastSelected = i;
            drawer.centerX = startX + i * (diameter + padding);
            drawer.draw(canvas, i == config.selectedPosition);
        }
    }
}
