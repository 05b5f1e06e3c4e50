/*
 * One diagnostic category indicator, made of an icon, a status check image and a connecting line,
 * inflated in a left or right layout chosen from XML. bind decides health from whether the message
 * list is empty and colours the icon and line. It makes the icon clickable only when there are
 * messages, and a click sends them to the callback.
 */
package io.cytenix.akolyt.car.diagnostic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import io.cytenix.akolyt.AppStyleables;
import io.cytenix.akolyt.R;

public class DiagnosticIndicatorView extends ConstraintLayout {
    private ImageView iconView;
    private ImageView checkView;
    private View lineView;

    /**
     * 0 picks the left layout, and any other value picks the right one.
     */
    private int position = 0;

    /**
     * Starts false, so an indicator that has not been bound reports isFaulty as true.
     */
    private boolean healthy = false;

    private Drawable icon;

    public DiagnosticIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Styleable indexes 0 and 1 are read as the position and the icon. Without attrs, both
            // keep their defaults: left layout and no icon.
            TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.MapViewPlaceHolderStyleables.DiagnosticIndicatorView, 0, 0);
            position = ta.getInteger(0, 0);
            icon = ta.getDrawable(1);
            ta.recycle();
        }
        initViews(context);
    }

    public DiagnosticIndicatorView(Context context) {
        this(context, null, 0);
    }

    public DiagnosticIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        inflate(context, position == 0 ? R.layout.view_diagnostic_indicator_left : R.layout.view_diagnostic_indicator_right, this);
        iconView = findViewById(R.id.icon);
        checkView = findViewById(R.id.check);
        lineView = findViewById(R.id.line);
        iconView.setImageDrawable(icon);
    }

    public boolean isFaulty() {
        return !healthy;
    }

    /**
     * healthy must be set first, because colorFor and iconFor both read it. Example: with
     * troublesUnknown false, two codes give red and the alert icon, while an empty list gives
     * green and the good icon. With troublesUnknown true, the result is primary_dark and the
     * unknown icon either way.
     */
    public void bind(MessageList messages, DiagnosticCallback callback, boolean troublesUnknown) {
        healthy = messages.isEmpty();

        final int color = ContextCompat.getColor(getContext(), colorFor(troublesUnknown));

        iconView.setColorFilter(color);
        lineView.setBackgroundColor(color);
        checkView.setImageResource(iconFor(troublesUnknown));

        final OnClickListener clickListener = view -> notifyClick(callback, messages, view);

        // Setting a null listener on an empty list drops any listener left from an earlier bind.
        if (!messages.isEmpty()) {
            iconView.setOnClickListener(clickListener);
        } else {
            iconView.setOnClickListener(null);
        }
    }

    private static void notifyClick(DiagnosticCallback callback, MessageList messages, View view) {
        callback.onResult(messages);
    }

    private int colorFor(boolean troublesUnknown) {
        if (troublesUnknown) {
            return R.color.primary_dark;
        }
        return healthy ? R.color.green : R.color.red;
    }

    private int iconFor(boolean troublesUnknown) {
        if (troublesUnknown) {
            return R.drawable.ic_diag_unknown;
        }
        return healthy
                ? R.drawable.ic_small_diag_good
                : R.drawable.ic_small_diag_alert;
    }
}
