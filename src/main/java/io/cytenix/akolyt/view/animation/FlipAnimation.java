/*
 * Rotates a pair of views around the vertical axis through the animated view's center over 800 ms.
 * In the first half fromView turns edge-on. At the halfway point fromView is hidden and toView is
 * shown while the angle jumps back by 180 degrees, so the second half turns toView face-on. A
 * camera translation pushes the view farther away the steeper the angle. flip() swaps the two
 * views for the reverse transition.
 */
package io.cytenix.akolyt.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

@SuppressWarnings("WeakerAccess")
public class FlipAnimation
        extends Animation {

    private Camera camera;

    private View fromView;
    private View toView;

    private float pivotX;
    private float pivotY;

    /**
     * Cleared by flip() and never set true again, so every later run keeps the reverse rotation
     * direction.
     */
    private boolean forward = true;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(800);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void flip() {
        forward = false;
        View temp = toView;
        toView = fromView;
        fromView = temp;
    }

    @Override
    public void initialize(final int width,
                           final int height,
                           final int parentWidth,
                           final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(final float interpolatedTime,
                                       final Transformation t) {
        // The PI terms cancel, leaving interpolatedTime*180: t=0.25 gives 45 degrees.
        float degrees = (float) (interpolatedTime * Math.PI * 180 / Math.PI);

        if (interpolatedTime >= 0.5f) {
            // t=0.75 gives 135-180 = -45, so the second half runs from -90 back to 0 with the
            // views swapped.
            degrees -= 180.f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
        fromView.invalidate();
        toView.invalidate();
        if (forward) {
            degrees = -degrees; //determines direction of rotation when flip begins
        }
        final Matrix matrix = t.getMatrix();
        camera.save();
        // Depth grows with the absolute angle, reaching 180 at 90 degrees.
        camera.translate(0.0f, 0.0f, (Math.abs(degrees) * 2.0f));
        camera.getMatrix(matrix);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the origin to the pivot before and back after makes the rotation happen about the
        // view's center rather than its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
