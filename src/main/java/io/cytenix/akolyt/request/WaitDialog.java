/*
 * Lays a layout over the activity's content view while a request runs and removes it once,
 * reporting how through a CloseListener. show and showWithLayout inflate and add the view at once;
 * setTitle must then supply the listener before any dismiss, since dismiss calls it without a
 * check.
 */
package io.cytenix.akolyt.request;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.cytenix.akolyt.R;

/**
 * Shows a dialog while waiting for the end of a request
 *
 */
public class WaitDialog {

    private final View rootView;
    private final TextView titleView;
    private final Button abortButton;
    private final ViewGroup container;
    private CloseListener closeListener;
    /**
     * Set by the first dismiss, so later calls from the abort button or dismissWait neither remove
     * the view again nor notify twice.
     */
    private boolean closed;

    private WaitDialog(final View rootView, final ViewGroup container) {
        this.rootView = rootView;
        this.container = container;
        titleView = (TextView) rootView.findViewById(R.id.waitDialogTitleTextView);
        abortButton = (Button) rootView.findViewById(R.id.waitDialogAbortButton);
        abortButton.setOnClickListener((View v) -> onAbortClicked(v));
    }

    private void onAbortClicked(final View v) {
        dismiss(Outcome.USER_ABORT);
    }

    public void dismiss(final Outcome outcome) {
        if (!closed) {
            closed = true;
            container.removeView(rootView);
            closeListener.onClose(outcome);
        }
    }

    public void setTitle(final CloseListener listener, final int titleRes) {
        closeListener = listener;
        titleView.setText(titleRes);
    }

    public static WaitDialog show(final Activity activity) {
        return showWithLayout(activity, R.layout.wait_network_dialog_view);
    }

    public static WaitDialog showWithLayout(final Activity activity, final int layoutRes) {
        // android.R.id.content is the activity's content frame, so the view is laid over the
        // current screen; the same container is kept for the later removeView.
        final ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflating with attachToRoot false gives the view the container's layout params, and
        // addView then attaches it explicitly.
        final View rootView = layoutInflater.inflate(layoutRes, container, false);
        container.addView(rootView);

        final WaitDialog waitDialog = new WaitDialog(rootView, container);
        waitDialog.closed = false;
        return waitDialog;
    }

    /**
     * How the dialog has been closed: aborted by the user, or done.
     */
    public enum Outcome {
        USER_ABORT,
        DONE,
    }

    public interface CloseListener {

        /**
         * Handle a dialog's close event
         *
         * @param outcome how the dialog has been closed
         */
        void onClose(Outcome outcome);
    }
}
