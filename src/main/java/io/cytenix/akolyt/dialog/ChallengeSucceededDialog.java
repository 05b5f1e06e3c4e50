/*
 * Modal dialog shown for a finished challenge, with that challenge's success message as its body.
 */
package io.cytenix.akolyt.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.EnabledFlag;
import io.cytenix.akolyt.challenge2.ChallengeState;

public class ChallengeSucceededDialog extends ModalDialog {

    public static final String TAG = "b";

    /**
     * Only the message id travels in the arguments bundle, so the dialog can be rebuilt without
     * the ChallengeState. Because it is not cancelable, a back press or an outside tap does not
     * close it.
     */
    public static ChallengeSucceededDialog newInstance(ChallengeState challenge) {

        Bundle args = new Bundle();
        args.putInt("message_id", challenge.messageId);

        ChallengeSucceededDialog dialog = new ChallengeSucceededDialog();
        dialog.setArguments(args);
        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // On dismissal, an enabled flag of true is posted on the bus before the base class handles
        // the dismiss.
        BusFacade.INSTANCE.post(new EnabledFlag(true));
        super.onDismiss(dialog);
    }

    @Override
    protected String getTitle() {

        return getString(R.string.challenge_succeeded_title);
    }

    @Override
    protected CharSequence getBody() {

        return getString(getArguments().getInt("message_id"));
    }

    @Override
    protected String getButtonText() {

        return getString(R.string.button_discover);
    }

    @Override
    protected int getImageResource() {

        return R.drawable.ic_handrock;
    }
}
