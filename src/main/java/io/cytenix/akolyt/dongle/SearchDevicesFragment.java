/*
 * Dialog that scans for dongles and connects to the one the user picks. It binds to the dongle
 * service in onStart and unbinds in onStop; while bound it holds the service's session, registers
 * its scan listener and resets the session, and every scan toggle, selection and dismiss goes
 * through that session. Scan events come back through the listener, which fills the adapter and
 * posts start and stop updates to a handler made in onViewCreated. Any path that loses the session
 * sets it to null, which disables scanning and makes selection show an error toast.
 */
package io.cytenix.akolyt.dongle;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.view.dialog.BaseDialogFragment;
import io.cytenix.core.device2.DemoCallback;
import io.cytenix.core.device2.DeviceController;
import io.cytenix.core.device2.DongleInfo;
import io.cytenix.core.device2.DongleSession;
import io.cytenix.core.device2.DemoCallbackAdapter;

public class SearchDevicesFragment extends BaseDialogFragment implements DongleSelectListener, DongleCallback {
    
    private DongleSession dongleManager;

    public static String FRAGMENT_TAG = "searchDevices";

    private DongleAdapter devicesAdapter;
    private Button scanButton;
    private ProgressBar progressBar;
    private Handler handler;
    private TextView emptyView;
    private DongleServiceConnector connector;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialogfragment_search_devices;
    }

    private RecyclerView devicesView;

    /**
     * Found dongles go straight to the adapter, while start and stop are posted to the handler so
     * view changes run on its thread.
     */
    private DemoCallback scanListener = new DemoCallbackAdapter() {
        @Override
        public void onDeviceFound(DongleInfo device) {
            devicesAdapter.addItem(device);
        }

        @Override
        public void onScanStopped() {
            handler.post(this::hideScanning);
        }

        @Override
        public void onScanStarted() {
            handler.post(this::showScanning);
        }

        private void showScanning() {
            devicesAdapter.disableSelection();
            progressBar.setVisibility(View.VISIBLE);
        }

        // Shows the empty view only when no dongle was found, and brings back the scan label.
        private void hideScanning() {
            devicesAdapter.enableSelection();
            setEmptyVisible(true);
            setProgressVisible(false);
            scanButton.setText(R.string.scan);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created on the main thread here, so posted scan updates run on the main looper; it must
        // exist before the first scan event arrives.
        this.handler = new Handler();
        if (progressBar.getIndeterminateDrawable() != null)
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(getResources().getColor(R.color.secondary), PorterDuff.Mode.SRC_IN);
        devicesView.setHasFixedSize(true);
        devicesAdapter = new DongleAdapter(this);
        devicesView.setAdapter(devicesAdapter);
        devicesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        devicesView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        devicesView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.txt_no_devices_found);
        scanButton = view.findViewById(R.id.scanBtn);
        progressBar = view.findViewById(R.id.progressBar);
        view.findViewById(R.id.close_button).setOnClickListener(this::onCloseClicked);
        view.findViewById(R.id.scanBtn).setOnClickListener(this::onScanClicked);
        return view;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onScanClicked(View v) {
        if (dongleManager != null)
            toggleScan(dongleManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment so the same ServiceConnection is bound in onStart and unbound in
        // onStop.
        this.connector = new DongleServiceConnector(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        connector.bind(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        connector.unbind(getContext());
    }

    @Override
    public void onDongleConnected(DongleSession dongle, DeviceController handler, DongleStatusSource dongleStatusSource) {
        dongleManager = dongle;
        dongleManager.addListener(scanListener);
        // Reset is called right after registering, the same call toggleScan uses to start a scan.
        dongleManager.reset();
    }

    @Override
    public void onDongleDisconnected() {
        dongleManager = null;
    }

    @Override
    public void onDongleReleased() {
        dongleManager = null; 
    }

    private void toggleScan(DongleSession dongleManager) {
        setEmptyVisible(false);
        // A ready session is closed and the label goes back to scan; otherwise the session is
        // reset, the spinner shown and the label switched to stop.
        if (dongleManager.isReady()) {
            setProgressVisible(false);
            dongleManager.close();
            scanButton.setText(R.string.scan);
        } else {
            setProgressVisible(true);
            dongleManager.reset();
            scanButton.setText(R.string.stopScan);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The session may already be gone after onStop or a lost connection; if present, the
        // listener is removed before closing it.
        if (this.dongleManager != null) {
            this.dongleManager.removeListener(scanListener);
            this.dongleManager.close();
        }
    }

    private void setProgressVisible(Boolean isVisible) {
        if (!isVisible) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the spinner's space in the layout.
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setEmptyVisible(Boolean isVisible) {
        if (isVisible) {
            // Showing is conditional on an empty list; a non-empty list leaves the view as it is.
            if (devicesAdapter.getItemCount() == 0) emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDongleSelected(DongleInfo dongle) {
        if (dongleManager != null) {
            timber.log.Timber.d("Connecting to %s %s", dongle.getName(), dongle.getAddress());
            // Connects by address and dismisses without waiting for the result; without a session
            // only a short error toast appears.
            dongleManager.connectTo(dongle.getAddress(), true);
            dismiss();
        } else
            Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
    }
}
