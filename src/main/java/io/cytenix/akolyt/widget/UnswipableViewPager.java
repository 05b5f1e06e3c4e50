/*
 * A ViewPager that ignores all touch input, so its pages change only when code selects them. It
 * never intercepts touches meant for its children, and it never consumes a touch itself.
 */
package io.cytenix.akolyt.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class UnswipableViewPager extends ViewPager {
    public UnswipableViewPager(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public UnswipableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // This constructor throws if the attribute set is null.
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through to the page content, so swipes never start a
        // page drag.
        return false;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the pager itself are not consumed, so they go up to its parent.
        return false;
    }
}
