/*
 * Draws a scroll indicator for one NestedScrollView. attachScrollView hooks that view's scroll and
 * layout changes so this view is redrawn. onDraw reads the scroll view's range, extent and offset
 * to place the thumb over the track. Both drawables are optional and can be swapped at any time.
 */
package com.valderia.apkupdate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * A vertical scroll indicator drawn beside a NestedScrollView: the track fills the view, the
 * thumb's length and position follow the visible part of the scroll view's content. No thumb is
 * drawn while the content fits.
 */
public class MyScrollBar extends View {

    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    private NestedScrollView scrollView;

    public MyScrollBar(Context context) {
        super(context);
    }

    public MyScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setThumbDrawable(Drawable thumb) {
        this.thumbDrawable = thumb;
        invalidate();
    }

    public void setTrackDrawable(Drawable track) {
        this.trackDrawable = track;
        invalidate();
    }

    public void attachScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
        // setOnScrollChangeListener replaces any scroll listener the NestedScrollView already had,
        // while the layout listener below is added next to existing ones.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                invalidate();
            }
        });
        scrollView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A layout change can alter the content height, and so the thumb size, without any
                // scroll.
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (trackDrawable != null) {
            trackDrawable.setBounds(0, 0, width, height);
            trackDrawable.draw(canvas);
        }
        if (thumbDrawable == null || scrollView == null) {
            return;
        }
        int range = scrollView.computeVerticalScrollRange();
        int extent = scrollView.computeVerticalScrollExtent();
        // After this check range > extent > 0, so both divisions below have a positive divisor.
        if (range <= extent || extent <= 0) {
            return;
        }
        // The thumb length is the visible fraction of the track, never shorter than the bar is
        // wide. For example, height 400, extent 500 and range 2000 give 400*500/2000 = 100. The
        // long cast keeps height * extent from overflowing int.
        int thumbHeight = Math.max(width, (int) ((long) height * extent / range));
        int offset = scrollView.computeVerticalScrollOffset();
        // The offset runs from 0 to range-extent and is mapped onto 0 to height-thumbHeight.
        // Continuing the example, offset 750 of 1500 gives top = (400-100)*750/1500 = 150.
        int top = (int) ((long) (height - thumbHeight) * offset / (range - extent));
        thumbDrawable.setBounds(0, top, width, top + thumbHeight);
        thumbDrawable.draw(canvas);
    }
}
