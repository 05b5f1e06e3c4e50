/*
 * Simulated dongle controller that answers requests from the stored device record and from shared
 * preferences instead of hardware. Most operations notify every registered DongleListener, either
 * at once or after a 2 or 4 second delay posted on a Handler. Demo events go to DemoCallbacks
 * instead. Device lookups run on the io scheduler and are handled on the main thread, with errors
 * routed to Timber loggers. A listener must be registered before an event to receive it.
 */
package io.cytenix.core.mock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device2.ConnectionState;
import io.cytenix.core.device2.DemoCallback;
import io.cytenix.core.device2.DongleController;
import io.cytenix.core.device2.DongleInfo;
import io.cytenix.core.device2.DongleListener;
import io.cytenix.core.device2.FirmwareFlavor;
import io.cytenix.core.device2.FirmwareVendor;
import io.cytenix.core.device2.VersionInfo;
import io.cytenix.core.dongle.protocol.FirmwareVersion;
import io.cytenix.dto.FirmwareBinaryDTO;
import io.cytenix.dto.FirmwaresDTO;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Simulated dongle that answers from preferences and the stored device, and starts or stops
 * trip playback on "start_trip" / "stop_trip" broadcasts.
 */
public final class MockDongle implements DongleController {
    private final DeviceRepository deviceRepository;
    private final MockSettings mockSettings;
    /**
     * Receivers of demo events such as onStop, onDongleInfo and onReady. Because this is a
     * HashSet, adding the same callback twice keeps one entry, and notification order is
     * unspecified.
     */
    private final Set<DemoCallback> callbacks;
    /**
     * Receivers of all other events, with the same set rules as callbacks. The set is iterated
     * while notifying, so adding or removing a listener from inside a notification can throw
     * ConcurrentModificationException.
     */
    private final Set<DongleListener> listeners;
    /**
     * Plays frames read by a CsvFrameReader rooted at external storage; only the command receiver
     * starts or stops it.
     */
    private final FramePlayer firmwareStorage;
    /**
     * Written by connectTo but not read by isInState, which returns false regardless.
     */
    private ConnectionState connectionStatus;
    private BroadcastReceiver commandReceiver;

    public MockDongle(Context context, DeviceRepository deviceRepository) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(deviceRepository, "deviceRepository");
        this.deviceRepository = deviceRepository;
        // MockSettings reads these preferences on each call rather than caching values.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "PreferenceManager.getDef…haredPreferences(context)");
        this.mockSettings = new MockSettings(sharedPreferences);
        this.callbacks = (Set) new HashSet();
        this.listeners = (Set) new HashSet();
        File dir = Environment.getExternalStorageDirectory();
        Intrinsics.checkExpressionValueIsNotNull(dir, "Environment.getExternalStorageDirectory()");
        CsvFrameReader reader = new CsvFrameReader(dir);
        this.firmwareStorage = new FramePlayer(reader);
        this.connectionStatus = ConnectionState.DISCONNECTED;
        // Runs on the main thread for each broadcast matching the filter below; a null intent is
        // ignored.
        this.commandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Timber.d("received command", new Object[0]);
                if (intent != null) {
                    // Intrinsics.areEqual tolerates a null value, so a missing command extra falls
                    // through to the unknown-message log.
                    Object command = intent.getExtras().get("command");
                    Timber.d("Command is: %s", command);
                    if (Intrinsics.areEqual(command, (Object) "start_trip")) {
                        MockDongle.this.firmwareStorage.startPlayback(MockDongle.this.listeners);
                    } else if (Intrinsics.areEqual(command, (Object) "stop_trip")) {
                        MockDongle.this.firmwareStorage.stopPlayback();
                    } else {
                        Timber.d("Unknown message type", new Object[0]);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("io.cytenix.core.dongle.mock.command");
        context.registerReceiver(this.commandReceiver, intentFilter);
    }

    @Override
    public void validateSignature() {
        // new Handler() binds to the calling thread's Looper, so the caller's thread must have
        // one. After 4000 ms, each listener registered at that moment gets onLockChanged(true).
        new Handler().postDelayed((Runnable) new Runnable() {
            @Override
            public final void run() {
                for (DongleListener it : listeners) {
                    it.onLockChanged(true);
                }
            }
        }, 4000);
    }

    @Override
    public void stopSession() {
        for (DongleListener it : listeners) {
            // Each listener receives a newly built default signature from MockSettings.
            it.onSignature(mockSettings.defaultConfig());
        }
    }

    @Override
    public void connectTo(String macAddress, boolean fromFile) {
        Intrinsics.checkParameterIsNotNull(macAddress, "macAddress");
        // Listeners first see CONNECTING through onStateChanged. CONNECTED is then set inside the
        // second loop and never sent as a state change, so with no listeners the status stays
        // CONNECTING.
        connectionStatus = ConnectionState.CONNECTING;
        for (DongleListener it : listeners) {
            it.onStateChanged(connectionStatus);
        }
        for (DongleListener it : listeners) {
            connectionStatus = ConnectionState.CONNECTED;
            // Listeners learn of the connection only through the echoed address.
            it.onDeviceAddress(macAddress);
        }
    }

    @Override
    public void finishDeviceSave() {
        // The repository is queried on the io scheduler and the result handled on the main thread,
        // which is also where postFirmware then creates its Handler.
        Single<Device> deviceSource = deviceRepository.getDevice().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Consumer<Device> consumer = (Consumer) new Consumer() {
            @Override
            public void accept(Object o) {
                this.handleDevice((Device) o);
            }

            public final void handleDevice(Device device) {
                VersionInfo info;
                // Without firmware data, the preference defaults are used instead.
                FirmwaresDTO it = device.getFirmwares();
                if (it != null) {
                    FirmwareBinaryDTO stm32 = it.getStm32();
                    // Throws IllegalStateException if the record has firmwares but no stm32 entry.
                    Intrinsics.checkExpressionValueIsNotNull(stm32, "");
                    String version = stm32.getVersion();
                    Intrinsics.checkExpressionValueIsNotNull(version, "it.stm32.version");
                    // Splitting "1.19.3" on '.' gives ["1","19","3"] and so FirmwareVersion(1, 19,
                    // 3). Parts after the third are ignored. Fewer than three parts throws
                    // IndexOutOfBoundsException, and a non-numeric part throws
                    // NumberFormatException.
                    List stm32Parts = StringsKt.split((CharSequence) version, new char[]{'.'}, false, 0);
                    FirmwareVersion stm32Version = new FirmwareVersion(Integer.parseInt((String) stm32Parts.get(0)), Integer.parseInt((String) stm32Parts.get(1)), Integer.parseInt((String) stm32Parts.get(2)));
                    FirmwareBinaryDTO cypress = it.getCypress();
                    Intrinsics.checkExpressionValueIsNotNull(cypress, "it.cypress");
                    String cypressVersion = cypress.getVersion();
                    Intrinsics.checkExpressionValueIsNotNull(cypressVersion, "it.cypress.version");
                    List cypressParts = StringsKt.split((CharSequence) cypressVersion, new char[]{'.'}, false, 0);
                    // The cypress version is parsed the same way; the four trailing arguments
                    // match those in MockSettings.defaultFirmwareInfo.
                    info = new VersionInfo(stm32Version, new FirmwareVersion(Integer.parseInt((String) cypressParts.get(0)), Integer.parseInt((String) cypressParts.get(1)), Integer.parseInt((String) cypressParts.get(2))), 1, 1, 0, 1);
                } else {
                    info = mockSettings.defaultFirmwareInfo();
                }
                postFirmware(info);
            }
        };
        Function1 function1 = FirmwareErrorLogger.INSTANCE;
        // Errors from loading the device are logged by FirmwareErrorLogger, wrapped as a Consumer.
        deviceSource.subscribe((Consumer) consumer, (Consumer) (function1 != null ? new FunctionConsumer(function1) : function1));
    }

    @Override
    public void confirmVersion() {
        Single<Device> deviceSource = deviceRepository.getDevice().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Consumer<Device> consumer = (Consumer) new Consumer() {
            @Override
            public void accept(Object o) {
                this.handleDevice((Device) o);
            }

            public final void handleDevice(Device device) {
                FirmwareBinaryDTO stm32;
                String variant;
                FirmwaresDTO it = device.getFirmwares();
                // Falls back to the preference default if firmwares, the stm32 entry or its
                // variant is null, so any missing link yields the default rather than an
                // exception.
                if (it == null || (stm32 = it.getStm32()) == null || (variant = stm32.getVariant()) == null) {
                    variant = mockSettings.defaultVariant().getVariant();
                }
                // Reaches listeners 2 s later through postVariant.
                postVariant(new FirmwareFlavor("", variant));
            }
        };
        Function1 function1 = VariantErrorLogger.INSTANCE;
        // Errors from loading the device are logged by VariantErrorLogger.
        deviceSource.subscribe((Consumer) consumer, (Consumer) (function1 != null ? new FunctionConsumer(function1) : function1));
    }

    private final void postFirmware(VersionInfo versionInfo) {
        // Called from the main-thread device consumer, so the Handler posts there; each listener
        // gets onVersion 2000 ms later.
        new Handler().postDelayed((Runnable) new Runnable() {
            @Override
            public final void run() {
                for (DongleListener it : listeners) {
                    it.onVersion(versionInfo);
                }
            }
        }, 2000L);
    }

    @Override
    public void onReady() {
        for (DongleListener it : listeners) {
            // The status is read from preferences at call time, so a changed preference affects
            // the next report, and each listener gets its own DongleStatus.
            it.onStatus(mockSettings.readDongleState());
        }
    }

    private final void postVariant(FirmwareFlavor flavor) {
        new Handler().postDelayed((Runnable) new Runnable() {
            @Override
            public final void run() {
                for (DongleListener it : listeners) {
                    it.onFlavor(flavor);
                }
            }
        }, 2000L);
    }

    @Override
    public void applyFirmware(byte[] firmware, FirmwareVendor type) {
        // The firmware bytes and vendor are only null-checked; nothing is sent anywhere.
        Intrinsics.checkParameterIsNotNull(firmware, "firmware");
        Intrinsics.checkParameterIsNotNull(type, "type");
        // Fakes upload progress: one step from 0 to 99 every 250 ms.
        Observable<Integer> progressUpdates = Observable.range(0, 100).zipWith((ObservableSource) Observable.interval(250, TimeUnit.MILLISECONDS), (BiFunction) ProgressZipFunction.INSTANCE).doOnComplete((Action) new Action() {
            @Override
            public final void run() {
                // Runs once after value 99: the range completes, zip completes after its last
                // pair, and each listener gets onConnectedChanged(true).
                for (DongleListener dongleListener : listeners) {
                    dongleListener.onConnectedChanged(true);
                }
            }
        });
        // Pairs are emitted at the interval's pace, so 100 values take about 25 seconds. Interval
        // runs on RxJava's computation scheduler, so listeners receive progress off the main
        // thread.
        Consumer<Integer> consumer = (Consumer) new Consumer() {
            @Override
            public void accept(Object o) {
                this.handleProgress((Integer) o);
            }

            public final void handleProgress(Integer progress) {
                for (DongleListener it : listeners) {
                    Intrinsics.checkExpressionValueIsNotNull(progress, "");
                    // Progress values reach listeners through onBatteryLevel.
                    it.onBatteryLevel(progress.intValue());
                }
            }
        };
        Function1 function1 = ProgressErrorLogger.INSTANCE;
        // The returned Disposable is discarded, and errors are logged by ProgressErrorLogger.
        progressUpdates.subscribe((Consumer) consumer, (Consumer) (function1 != null ? new FunctionConsumer(function1) : function1));
    }

    @Override
    public void onIncompatibleFirmware() {
        // Goes to DemoCallbacks, not to DongleListeners.
        for (DemoCallback it : callbacks) {
            it.onStop();
        }
    }

    @Override
    public void onUpgradeAvailable() {
        for (DongleListener it : listeners) {
            // Each listener is told the dongle is attached.
            it.onAttached();
        }
    }

    @Override
    public void beginFirmwareTransfer() {
        for (DongleListener it : listeners) {
            // Reported to listeners as a detach.
            it.onDetached();
        }
    }

    @Override
    public void onFirmwareFailed() {
        for (DongleListener it : listeners) {
            // Reported to listeners as the connection dropping.
            it.onConnectedChanged(false);
        }
    }

    @Override
    public void startUpgrade() {
    }

    /**
     * Constant answers that no call changes: never ready, always authorized, never locked.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isAuthorized() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    /**
     * Only null-checked; no connection is made.
     */
    @Override
    public void connect(String token) {
        Intrinsics.checkParameterIsNotNull(token, "token");
    }

    @Override
    public void close() {
    }

    @Override
    public void onReadyToConnect() {
    }

    @Override
    public void onInvalidProtocol() {
    }

    @Override
    public void reboot() {
    }

    @Override
    public void factoryReset() {
    }

    @Override
    public void setLocked(boolean state) {
    }

    @Override
    public void reset() {
        // Each DemoCallback gets its own DongleInfo named DEMO_DEVICE followed by onReady, so
        // onDongleInfo always comes before onReady for that callback.
        for (DemoCallback it : callbacks) {
            DongleInfo dongleInfo = new DongleInfo("");
            dongleInfo.setName("DEMO_DEVICE");
            it.onDongleInfo(dongleInfo);
            it.onReady();
        }
    }

    @Override
    public void applyLocationSettings() {
        for (DongleListener it : listeners) {
            it.onReadyChanged(true);
        }
    }

    @Override
    public void onUpToDate() {
        for (DongleListener it : listeners) {
            it.onFlagChanged(true);
        }
    }

    /**
     * Returns false for every state, including the one connectTo last set.
     */
    @Override
    public boolean isInState(ConnectionState requiredStatus) {
        Intrinsics.checkParameterIsNotNull(requiredStatus, "requiredStatus");
        return false;
    }

    /**
     * The two addListener overloads fill separate sets; removing an entry that is absent leaves
     * the set unchanged.
     */
    @Override
    public void addListener(DemoCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callbacks.add(callback);
    }

    @Override
    public void removeListener(DemoCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callbacks.remove(callback);
    }

    @Override
    public void addListener(DongleListener callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.listeners.add(callback);
    }

    @Override
    public void removeListener(DongleListener callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.listeners.remove(callback);
    }
}
