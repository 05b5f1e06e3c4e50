/*
 * Base for the app's dialog fragments: it inflates the layout id a subclass supplies and builds a
 * titleless dialog with a drawable background. Cancelling the dialog hides the soft keyboard
 * first. The dialog is dismissed whenever the fragment pauses. Subclasses provide only
 * getLayoutResId() and wire their own views on top of the inflated layout.
 */
package io.cytenix.akolyt.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import io.cytenix.akolyt.R;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An anonymous Dialog subclass so the keyboard is hidden on every cancel path, such as
        // back press, before the base cancel runs.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                hideKeyboard();
                super.cancel();
            }
        };

        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.endtrip_dialogfragment_background));
        // The title bar is removed here, before DialogFragment sets the content view, because
        // requestFeature fails once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause closes the dialog, so it is not shown again when the host activity resumes.
        dismiss();
    }

    public void hideKeyboard() {
        // Without a view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /* Abstract methods */

    protected abstract int getLayoutResId();

}
