/*
 * Animates a container's height to reveal or hide a child view. expand measures the child's full
 * height and grows the container from its current height by that amount. collapseWithListener
 * shrinks it by the child's current height and hides the child at the end. Both pin the layout
 * height on each frame, restore WRAP_CONTENT on the last frame, and take a duration from the pixel
 * distance divided by screen density.
 */
package io.cytenix.akolyt.view.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

@SuppressWarnings("WeakerAccess")
public final class AnimUtils {

    public static void expand(final View container,
                              final View content) {
        final int startHeight = container.getHeight();

        content.setVisibility(View.VISIBLE);
        // An exact container width with an unspecified height yields the content's unconstrained
        // height, e.g. container 100 px plus content 200 px gives targetHeight 300.
        content.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = startHeight + content.getMeasuredHeight();

        // Pinning the current height keeps the container from wrapping the now-visible content at
        // full size before the first frame.
        container.getLayoutParams().height = startHeight;

        final Animation a = new Animation() {
            @Override
            protected void applyTransformation(final float interpolatedTime,
                                               final Transformation t) {
                // The final frame hands sizing back to WRAP_CONTENT, so later content changes
                // resize the container.
                if (interpolatedTime == 1) {
                    container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    container.requestLayout();
                } else if (interpolatedTime > 0) {
                    // Grows in proportion from zero but never below the start: with start 100 and
                    // target 300, t=0.2 gives 100 (60 is clamped) and t=0.5 gives 150.
                    container.getLayoutParams().height = (int) Math.max(targetHeight * interpolatedTime, startHeight);
                    container.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        final float density = container.getContext()
                                       .getResources()
                                       .getDisplayMetrics().density;
        // E.g. targetHeight 300 px at density 2 gives 300*2.2/2 = 330 ms.
        a.setDuration(scaleDuration(targetHeight, density));
        container.startAnimation(a);
    }

    public static void collapse(final View container, final View content) {
        collapseWithListener(container, content, null);
    }

    public static void collapseWithListener(final View container,
                                            final View content,
                                            final Animation.AnimationListener listener) {
        final int startHeight = container.getHeight();
        final int contentHeight = content.getHeight();

        final Animation a = new Animation() {
            @Override
            protected void applyTransformation(final float interpolatedTime,
                                               final Transformation t) {
                if (interpolatedTime == 1) {
                    container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    container.requestLayout();
                    // Content is hidden only on the last frame, after which WRAP_CONTENT no longer
                    // includes it.
                    content.setVisibility(View.GONE);
                } else if (interpolatedTime > 0) {
                    // Subtracts the elapsed share of the content height: start 300, content 200
                    // and t=0.5 give 200 px.
                    final int newHeight = (int) (contentHeight * interpolatedTime);
                    container.getLayoutParams().height = startHeight - newHeight;
                    container.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        final float density = container.getContext()
                                       .getResources()
                                       .getDisplayMetrics().density;
        a.setDuration(scaleDuration(contentHeight, density));
        // listener may be null, which is what collapse passes.
        a.setAnimationListener(listener);
        container.invalidate();
        container.startAnimation(a);
    }

    /**
     * About 2.2 ms per density-independent pixel, truncated to int; a zero height gives a 0 ms
     * animation.
     */
    private static int scaleDuration(int contentHeight, float density) {
        final float scaleFactor = 2.2f;
        return (int) (contentHeight * scaleFactor / density);
    }
}
