package io.cytenix.akolyt.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A service that shows one view in an overlay window above the other apps (SYSTEM_ALERT_WINDOW).
 * showWidget inflates the subclass's layout into widgetView and adds it at the position that
 * createBaseLayoutParams gives; the user drags it around, and each drag ends in onPositionChanged.
 * A touch that does not move stays a click of widgetView. The view is removed when the service ends.
 */
public abstract class OverlayWidgetService extends Service {

    protected View widgetView;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public abstract int getLayoutResId();

    /** Told where the window was dropped after a drag. */
    public abstract void onPositionChanged(int x, int y);

    /** A window the size of its content, at the top left corner, that takes no key input. */
    protected WindowManager.LayoutParams createBaseLayoutParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    protected void showWidget() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        widgetView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
        layoutParams = createBaseLayoutParams();
        widgetView.setOnTouchListener(new DragListener(ViewConfiguration.get(this).getScaledTouchSlop()));
        windowManager.addView(widgetView, layoutParams);
    }

    @Override
    public void onDestroy() {
        if (widgetView != null) {
            windowManager.removeView(widgetView);
            widgetView = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Moves the window with the finger once it went past the touch slop; until then the view handles the touch. */
    private final class DragListener implements View.OnTouchListener {
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        DragListener(int touchSlop) {
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                        view.setPressed(false);
                        view.cancelLongPress();
                    }
                    if (dragging) {
                        layoutParams.x = startX + (int) dx;
                        layoutParams.y = startY + (int) dy;
                        windowManager.updateViewLayout(view, layoutParams);
                    }
                    return dragging;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        onPositionChanged(layoutParams.x, layoutParams.y);
                    }
                    return dragging;
                default:
                    return false;
            }
        }
    }
}
