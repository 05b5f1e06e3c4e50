/*
 * Dialog asking the user to plug in the dongle. A DongleServiceConnector is bound while the
 * fragment is started and unbound when it stops, and this fragment receives its callbacks. Those
 * callbacks keep connectedDongle set to the latest reported DeviceController, or clear it on
 * disconnect or release. Next connects that controller when one is present and then dismisses.
 * Previous only dismisses.
 */
package io.cytenix.akolyt.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.dongle.DongleCallback;
import io.cytenix.akolyt.dongle.DongleServiceConnector;
import io.cytenix.akolyt.dongle.DongleStatusSource;
import io.cytenix.core.device2.DongleSession;
import io.cytenix.core.device2.DeviceController;

public class PlugDongleDialogFragment extends BaseDialogFragment implements DongleCallback {

    private DongleServiceConnector dongleManager;
    /**
     * Written only by the dongle callbacks and read by the Next handler.
     */
    private DeviceController connectedDongle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance with this fragment as its callback, and reused across
        // every start and stop cycle.
        dongleManager = new DongleServiceConnector(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        view.findViewById(R.id.next_button).setOnClickListener(v -> onNextClicked(v));
        view.findViewById(R.id.previous_button).setOnClickListener(v -> onPreviousClicked(v));

        return view;
    }

    private void onNextClicked(View v) {
        // Null when no dongle is reported, in which case Next does nothing but call dismiss().
        if (connectedDongle != null) connectedDongle.connect();
        dismiss();
    }

    private void onPreviousClicked(View v) {
        dismiss();
    }

    /* Fragment lifecycle */

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unbind in onStop, so the service is bound only while the fragment is
        // visible.
        dongleManager.bind(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        dongleManager.unbind(getContext());
    }

    @Override
    public void onDongleConnected(DongleSession adapter, DeviceController deviceController, DongleStatusSource dongleStatus) {
        // Only the controller is kept. The session and status source are not stored.
        connectedDongle = deviceController;
    }

    @Override
    public void onDongleDisconnected() {
        connectedDongle = null;
    }

    @Override
    public void onDongleReleased() {
        connectedDongle = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialogfragment_plug_dongle;
    }

}
