/*
 * Runs the profile sync scheduled by ProfileSyncScheduler. GcmTaskService calls onRunTask off the
 * main thread; it posts the load to the main looper and then waits on a shared SyncCompletion
 * until the load's listener marks it done. A successful load maps to RESULT_SUCCESS, a failed load
 * to RESULT_RESCHEDULE and an interrupted wait to RESULT_FAILURE.
 */
package io.cytenix.akolyt.profile;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

public class ProfileSyncService extends GcmTaskService {

    private ProfileSyncRegistry syncTask;
    private SyncCompletion completion = new SyncCompletion();

    @Override
    public void onCreate() {
        super.onCreate();
        syncTask = new ProfileSyncRegistry();
    }

    @Override
    public int onRunTask(final TaskParams taskParams) {
        timber.log.Timber.d("onRunTask");
        // Reset before posting, so a done flag left over from an earlier run cannot end the wait
        // early.
        synchronized(completion) {
            completion.done = false;
        }
        new Handler(Looper.getMainLooper()).post(this::runSync);
        return awaitSync();
    }

    private void runSync() {
        syncTask.addListener(completion);
    }

    // Blocks the task thread until the profile load reports back.
    private int awaitSync() {
        try {
            synchronized(completion) {
                while(!completion.done) {
                    completion.wait();
                }
            }
        } catch(InterruptedException e) {
            return GcmNetworkManager.RESULT_FAILURE;
        }
        return !completion.succeeded ? GcmNetworkManager.RESULT_RESCHEDULE : GcmNetworkManager.RESULT_SUCCESS;
    }

    /**
     * Both callbacks hold the monitor that awaitSync waits on, so the flags are set and the
     * waiters woken together.
     */
    private static class SyncCompletion implements ProfileLoader.ProfileLoadListener {

        public boolean succeeded;
        public boolean done;

        @Override
        public synchronized void onSuccess() {
            succeeded = true;
            done = true;
            notifyAll();
        }

        @Override
        public synchronized void onFailure() {
            succeeded = false;
            done = true;
            notifyAll();
        }
    }
}
