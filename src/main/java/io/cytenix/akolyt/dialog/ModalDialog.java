/*
 * Base for single-button modal dialogs built from one layout with a header image, title, body and
 * footer button. Subclasses supply the four contents. onCreateDialog binds the views, fills them
 * and wraps them in an AlertDialog, and the footer button dismisses the dialog.
 */
package io.cytenix.akolyt.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import io.cytenix.akolyt.R;

public abstract class ModalDialog extends DialogFragment {

    private ImageView headerImage;
    private TextView titleView;
    private TextView bodyView;
    private Button footerButton;

    /**
     * Bound once per instance, so each created dialog's button gets the same listener.
     */
    private View.OnClickListener clickListener = this::onFooterClick;

    public ModalDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_modal, null);
        headerImage = (ImageView) dialogView.findViewById(R.id.header_image);
        titleView = (TextView) dialogView.findViewById(R.id.message_title);
        bodyView = (TextView) dialogView.findViewById(R.id.message_body);
        footerButton = (Button) dialogView.findViewById(R.id.footer_button);

        footerButton.setOnClickListener(clickListener);

        // This call must follow the findViewById calls, since populate writes into the fields they
        // set.
        populate();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);

        return builder.create();
    }

    private void populate() {

        headerImage.setImageResource(getImageResource());

        // An empty title hides the title view entirely instead of leaving a blank line.
        if (getTitle().isEmpty()) {

            titleView.setVisibility(View.GONE);
        } else {

            titleView.setText(getTitle());
        }

        bodyView.setText(getBody());
        footerButton.setText(getButtonText());
    }

    private void onFooterClick(View v) {

        dismiss();
    }

    protected abstract int getImageResource();

    protected abstract String getTitle();

    protected abstract CharSequence getBody();

    protected abstract String getButtonText();
}
