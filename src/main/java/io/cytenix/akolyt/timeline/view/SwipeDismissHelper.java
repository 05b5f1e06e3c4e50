/*
 * Lets a view be swiped sideways and dismissed. The touch listener on a view starts a platform
 * drag once the finger has held and moved. The container's drag listener then slides and fades the
 * dragged view, and on drop it either snaps the view back or slides it out, collapses it and
 * removes it from the container. The touch listener and the drag listener share downX, where 0
 * means that no reference X has been taken yet.
 */
package io.cytenix.akolyt.timeline.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import io.cytenix.akolyt.m.UiHelper;
import io.cytenix.akolyt.view.animation.AnimUtils;

final class SwipeDismissHelper {

    private final View.DragShadowBuilder shadowBuilder;
    private final SwipeListener listener;
    private final LinearLayout container;
    /**
     * One field serves every view set up by this helper and both listeners, so a new touch or drag
     * overwrites it.
     */
    private float downX = 0F;

    SwipeDismissHelper(SwipeListener listener, LinearLayout container) {
        this.container = container;
        this.listener = listener;
        this.shadowBuilder = new View.DragShadowBuilder();
    }

    /**
     * touchView receives the touches, while swipeView supplies the width used for the drag limits.
     * A container holds only one drag listener, so the latest call decides which swipeView the
     * drag math uses.
     */
    void setupSwipe(View swipeView, View touchView) {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int action = event.getAction();
                // Time elapsed since the finger went down
                final long pressDuration = event.getEventTime() - event.getDownTime();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release within 200 ms of the press counts as a tap, whether or not the
                        // finger moved.
                        if (pressDuration < 200) {
                            listener.onTapped(view);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        resetPosition(view);
                        break;
                    default:
                        // Moves and other actions start a drag once the finger is at least 1% of
                        // the swipe view's width from downX and the press has lasted at least 200
                        // ms. For example, a 600 px wide view needs 6 px of movement.
                        if (!isTap(event, swipeView) && pressDuration >= 200) {
                            startDrag(view, container);
                        }
                        break;
                }
                // Returning true consumes every touch, so the view gets no regular click handling.
                return true;
            }
        });
        container.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                // The local state is the view passed to startDrag, which is the touched view.
                final View draggedView = (View) event.getLocalState();
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED: {
                        final float alpha = computeAlpha(event, swipeView);
                        final float translationX = computeTranslation(event, swipeView);
                        draggedView.animate().x(translationX).alpha(alpha).setDuration(58).start();
                        // Clearing downX makes the first location event take a fresh reference
                        // point.
                        downX = 0F;
                        break;
                    }
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // Has this function been called by a previous event, or is it the first?
                        if (downX != 0F) {
                            final float alpha = computeAlpha(event, swipeView);
                            final float translationX = computeTranslation(event, swipeView);
                            draggedView.setAlpha(alpha);
                            draggedView.setX(translationX);
                        }
                        if (downX == 0F) {
                            // If it is the first, we take the current DragEvent X as reference
                            downX = event.getX();
                        }
                        break;
                    case DragEvent.ACTION_DROP:
                        // The dragged view's parent is the one measured against the threshold and
                        // later collapsed and removed from the container.
                        finishSwipe(event, (View) draggedView.getParent(), draggedView, downX);
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED: {
                        // Reset the downX so if we drag we can calculate the new delta
                        downX = 0F;
                        break;
                    }
                    // Leaving the container snaps the view back in place rather than dismissing
                    // it.
                    case DragEvent.ACTION_DRAG_EXITED:
                        resetPosition(draggedView);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private float computeTranslation(DragEvent event, View swipeView) {
        final float dX = (event.getX() - downX);
        // The offset is clamped to 30% of the view's width on either side: for a 500 px view, a dX
        // of 200 becomes 150 and -40 stays -40.
        return Math.min(swipeView.getWidth() * 0.3F, Math.max(swipeView.getWidth() * -0.3F, dX));
    }

    private float computeAlpha(DragEvent event, View swipeView) {
        // Alpha falls by one per pixel moved and stops at 0.4, so it reaches the floor within a
        // pixel of movement.
        return Math.max(0.4F, 1 - Math.abs(event.getX() - downX));
    }

    private void startDrag(View view, View parent) {
        // startDragAndDrop exists from API 24. Older versions use startDrag with the same
        // arguments: no clip data, the view as local state and no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            parent.startDragAndDrop(null, shadowBuilder, view, 0);
        } else {
            parent.startDrag(null, shadowBuilder, view, 0);
        }
    }

    private boolean isTap(MotionEvent event, View swipeView) {
        return Math.abs(event.getX() - downX) < swipeThreshold(swipeView);
    }

    private void finishSwipe(DragEvent event, View swipeView, View draggedView, float originalX) {
        // The View was dragged far enough, we can dismiss it
        if (isPastThreshold(event, swipeView, originalX)) {
            // A drop at x = 420 from an original 300 gives direction 1, so the view slides to x =
            // the parent's width. A drop left of the original slides it to minus that width.
            final int direction = event.getX() - originalX > 0 ? 1 : -1;
            final float finalX = direction * swipeView.getWidth();
            draggedView.animate().alpha(0F).x(finalX).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    final Animation.AnimationListener listener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Unused
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            container.removeView(swipeView);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // Unused
                        }
                    };
                    // The collapse runs only once the slide-out has ended. The view is removed
                    // from the container when the collapse ends, while onDismissed is called as
                    // soon as the collapse starts.
                    AnimUtils.collapseWithListener(swipeView, draggedView, listener);
                    SwipeDismissHelper.this.listener.onDismissed();
                }
            }).start();
        } else {
            resetPosition(draggedView);
        }
    }

    private boolean isPastThreshold(DragEvent event, View swipeView, float originalX) {
        // The drop must be more than 50 dp from the reference X, converted to pixels through
        // UiHelper.dpToPx.
        return (Math.abs(event.getX() - originalX)) > UiHelper.dpToPx(swipeView.getContext(), 50F);
    }

    private double swipeThreshold(View swipeView) {
        // One percent of the width: a 1080 px view gives 10.8 px.
        return swipeView.getWidth() * 0.01D;
    }

    private void resetPosition(View swipeView) {
        // x(0) moves the view to the left edge of its parent and makes it fully opaque over 130
        // ms.
        swipeView.animate().x(0F).alpha(1F).setDuration(130).start();
    }

    /**
     * onTapped gets the touched view after a short press, and onDismissed follows a swipe past the
     * threshold.
     */
    interface SwipeListener {

        void onTapped(View view);

        void onDismissed();

    }

}
