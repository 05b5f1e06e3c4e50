package io.cytenix.akolyt.profile;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.gms.gcm.GcmNetworkManager;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.CytenixApplication;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.TripStartedEvent;
import io.cytenix.dto.UserDTO;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * With a user signed in, the app's start loads the profile (ProfilePresenter, the userService)
 * and schedules its sync; a trip switches it to the periodic task; the task stores the profile as
 * the server now has it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    app.signIn(app.seed.userMail, app.seed.userPassword);
    get(app.services.getUserDataSource().refreshUser());
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void aSignedInStartLoadsTheProfileAndSchedulesItsSync() throws Exception {
    ShadowLog.clear();
    CytenixApplication.get(context).reset(); // the app starts again, the user still signed in
    shadowOf(Looper.getMainLooper()).idle();
    long end = System.currentTimeMillis() + 10_000;
    while (registrations().isEmpty() && System.currentTimeMillis() < end) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(1, registrations().size());
    assertTrue(registrations().get(0).contains("<" + app.seed.userMail + ">"));
    assertEquals("[ONEOFF_TASK_TAG]", pendingTags().toString());

    BusFacade.INSTANCE.post(new TripStartedEvent());
    assertEquals("[PERIODIC_TASK_TAG]", pendingTags().toString());

    // The nickname changed on the server, from another device.
    UserDTO changed = new UserDTO();
    changed.setNickname("night-driver");
    get(app.services.getServerApi().updateUser(changed));

    // The task, as GCM runs it: on a thread of its own, waiting for the profile load.
    ProfileSyncService service = Robolectric.buildService(ProfileSyncService.class).create().get();
    CompletableFuture<Integer> result = CompletableFuture.supplyAsync(() -> service.onRunTask(null));
    end = System.currentTimeMillis() + 10_000;
    while (!result.isDone() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals(GcmNetworkManager.RESULT_SUCCESS, (int) result.getNow(-1));
    assertEquals("night-driver", get(app.services.getUserDataSource().getUser()).getNickname());
  }

  private static List<String> registrations() {
    List<String> found = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Intercom")) {
      if (item.type == Log.INFO && item.msg.startsWith("user registered")) {
        found.add(item.msg);
      }
    }
    return found;
  }

  private List<String> pendingTags() {
    List<String> tags = new ArrayList<>();
    for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
      tags.add(job.getExtras().getString("tag"));
    }
    return tags;
  }
}
