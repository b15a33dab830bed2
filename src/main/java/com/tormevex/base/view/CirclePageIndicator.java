/*
 * Draws one dot per pager page, all sized from a single radius. onMeasure and onDraw both lay the
 * row out as count circles of diameter 2·radius with a one-radius gap between them, so each page
 * takes 3·radius and the row is 3·radius·count − radius wide. setViewPager makes this view the
 * pager's listener and reads its current item. After that, the scroll callbacks keep currentPage
 * and pageOffset up to date, and onDraw slides the filled dot between the outlines in step with
 * the offset. Both passes read the adapter count through viewPager, so setViewPager has to be
 * called before the view is measured.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of a ViewPager, the current page's circle filled. Page events of the pager are
 * forwarded to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Fills the inside of every circle. It starts fully transparent (alpha 0), so onDraw skips it
     * until setPageColor gives it some alpha.
     */
    private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 3 dp in pixels, for example 9 px at density 3.
        radius = 3 * getResources().getDisplayMetrics().density;
        pageFill.setStyle(Paint.Style.FILL);
        pageFill.setColor(0x00000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        strokePaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        // This replaces any listener already on the pager, so other code gets page events only
        // through setOnPageChangeListener.
        viewPager.setOnPageChangeListener(this);
        currentPage = view.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setPageColor(int pageColor) {
        pageFill.setColor(pageColor);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewPager.getAdapter().getCount();
        // Example with count 4, radius 9 and no padding: 4·18 + 3·9 = 99, plus 1 px of slack for
        // the int truncation, gives 100.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        // Adds the stroke width so the outline is not clipped at the top and bottom.
        int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float spacing = 3 * radius;
        // Centres the row in the actual width and moves one radius right, giving the first centre
        // x. With width 120 and the 99 px row at radius 9: (120 − 99) / 2 + 9 = 19.5.
        float left = (getWidth() - (count * 2 * radius + (count - 1) * radius)) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            if (pageFill.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, radius, pageFill);
            }
            if (strokePaint.getStrokeWidth() > 0) {
                // Shrinks the outline by half the stroke width so the outer edge of the stroke
                // lands on the radius.
                canvas.drawCircle(cx, cy, radius - strokePaint.getStrokeWidth() / 2f, strokePaint);
            }
        }
        // Drawn last, over the outlines. With currentPage 1 and pageOffset 0.5 its centre is left
        // + 1.5·spacing, halfway between dots 1 and 2.
        canvas.drawCircle(left + (currentPage + pageOffset) * spacing, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, position is the left page of the visible pair and positionOffset runs
        // from 0 toward 1 as the next page comes in.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Clears the offset so the dot snaps onto the selected page until the next scroll
        // callback.
        pageOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
