/*
 * Custom view that shows the gear shift state. It owns one GearShiftModel, shared by a renderer
 * that draws it in onDraw and a controller that animates position changes into model states.
 * setPosition snaps incoming values to display levels. During a large drag the controller
 * schedules a Handler task that forces a full shift two seconds later. Free ride events cancel
 * that task and switch the controller into or out of free ride mode.
 */
package io.cytenix.akolyt.livecoach.indicators.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import io.cytenix.akolyt.livecoach.indicators.FreeRideController;
import io.cytenix.akolyt.m.UiHelper;
import logging.debug.AppLogger;

public final class GearShiftIndicator extends View implements FreeRideController.FreeRideListener {
    private boolean         gearShiftEnabled;
    private boolean         idle;
    private float           position;


    private Handler             handler;
    /**
     * Set only by the delayed full-shift task; while it is set, any value above 0.25 in the same
     * direction is raised to the maximum.
     */
    private boolean             fullShift;
    private GearShiftController controller;
    private GearShiftRenderer   renderer;
    private GearShiftModel      model;


    public GearShiftIndicator(Context context) {
        super(context);
        initialize();
    }

    public GearShiftIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public GearShiftIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        gearShiftEnabled = false;
        idle = false;
        position = 0.0f;
        model = new GearShiftModel();
        float insetPx = UiHelper.dpToPx(getContext(), 2.0f);
        renderer = new GearShiftRenderer(getResources(), model, insetPx);
        controller = new GearShiftController(this, model);
        handler = new Handler();
    }

    public void setIndicatorState(boolean gear_shift_idle) {
        idle = gear_shift_idle;
        invalidate();
    }

    public void setGearShiftIndicatorEnabled(boolean gear_shift_enabled) {
        gearShiftEnabled = gear_shift_enabled;
        invalidate();
    }

    @Override
    public void onStateChanged(boolean enabled) {
        if (enabled) {
            cancelFullShift();
        }
        controller.updateFreeRideMode(enabled);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clamped to at least 1 because Bitmap.createBitmap rejects a zero width or height.
        int width = Math.max(w, 1);
        int height = Math.max(h, 1);
        renderer.setSize(width, height);
        model.rescaleBitmaps(width, height, getResources());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.drawFrame(canvas, gearShiftEnabled, idle);
    }

    private int directionOf(float value) {

        // Gives 1 or -1 by sign; for 0 the division is NaN, which casts to 0.
        return (int) (value / Math.abs(value));
    }

    public void setPosition(float value) {
        // A value below 0.25 or a change of direction ends the full shift. Example: position 2.0
        // followed by -0.4 clears it, and the value becomes -0.625.
        if (Math.abs(value) < 0.25f || directionOf(position) != directionOf(value)) {
            fullShift = false;
        }

        // Snap to full shift once engaged, otherwise lift small shifts to the minimum visible level
        if (fullShift && Math.abs(value) > 0.25f) {
            value = 2.0f * (float) directionOf(value);
        } else if (0.25f < Math.abs(value) && Math.abs(value) < 0.625f) {
            // This takes the sign of the new value. 0.4 becomes 0.625 and -0.4 becomes -0.625.
            value = 0.625f * ((float) directionOf(value));
        }

        // The new position goes in as both target and normalized value, so the controller reports
        // a release only for 0.
        if (value != position) {
            AppLogger.log(getClass().getName(), "normalized value from compute value = " + value);
            position = value;
            controller.animateTo(value, position);
        }
    }

    void scheduleFullShift() {
        handler.postDelayed(fullShiftTask, 2000L);
    }

    void cancelFullShift() {
        handler.removeCallbacks(fullShiftTask);
    }

    private final Runnable fullShiftTask = () -> engageFullShift();

    private void engageFullShift() {
        fullShift = true;
        // Re-enters setPosition with ±2 so the fullShift branch keeps the maximum; if position is
        // 0, directionOf gives 0 and the call clears fullShift again.
        setPosition(2.0f * (float) directionOf(position));
    }
}
