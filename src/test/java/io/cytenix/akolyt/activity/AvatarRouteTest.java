/*
 * Drives the avatar upload end to end under Robolectric. A camera activity is registered with the
 * package manager so that ImageCaptureHelper's chooser has something to offer. The test writes a
 * JPEG to the file path that UserStorage holds as the avatar signature, returns the chooser's
 * result to the activity, and then polls until that signature changes from the path to a number.
 * Each test signs the seeded user in on a new AppOnBackend in start and shuts it down in stop, so
 * no session or backend state carries over between tests.
 */
package io.cytenix.akolyt.activity;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.profile.UserStorage;
import io.cytenix.akolyt.profile.gamification.ImageCaptureHelper;
import io.cytenix.akolyt.support.SupportActivity;
import io.cytenix.dto.PicturesDTO;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The avatar route: a photo taken through ImageCaptureHelper's picker comes back to a
 * GamificationActivity (here SupportActivity) with request code 10, and AvatarUploader uploads it
 * and reloads the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarRouteTest {
  private AppOnBackend app;

  @Before
  public void start() {
    app = new AppOnBackend(ApplicationProvider.getApplicationContext());
    app.signIn(app.seed.userMail, app.seed.userPassword);
  }

  @After
  public void stop() {
    app.stop();
  }

  @Test
  public void aTakenPhotoIsUploadedAndTheProfileReloaded() throws Exception {
    // A camera app, for the picker to offer.
    ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
    // The filter needs CATEGORY_DEFAULT because implicit activity intents only resolve to filters
    // that declare it. Without both the activity and its filter, the package manager would find no
    // camera to offer.
    IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
    capturing.addCategory(Intent.CATEGORY_DEFAULT);
    ShadowPackageManager packages = shadowOf(ApplicationProvider.getApplicationContext().getPackageManager());
    packages.addActivityIfNotPresent(camera);
    packages.addIntentFilterForActivity(camera, capturing);
    UserStorage store = app.services.getLegacyUserRepository();

    // Closing the controller at the end of the block ends the activity's lifecycle before stop
    // shuts the backend down.
    try (ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class).setup()) {
      SupportActivity activity = controller.get();
      ImageCaptureHelper.launchPicker(activity, store, true, false);

      // The camera writes its photo to the file that the app's FileProvider names in the intent.
      ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
      // Request code 10 is the code the activity's result handling routes to the avatar upload, so
      // a different code would leave the photo unprocessed.
      assertEquals(10, chooser.requestCode);
      Intent capture = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
      Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
      // Before the result arrives, the stored avatar signature holds the photo's file path. The
      // test writes straight to that file, and the polling loop below waits for the same value to
      // change.
      File photo = new File(store.getAvatarUrlSignature());
      assertEquals("io.cytenix.akolyt", output.getAuthority());
      try (OutputStream out = new FileOutputStream(photo)) {
        // A 1600 by 1200 bitmap compressed as JPEG at quality 90 gives the uploader a real,
        // non-empty image to read.
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
      }
      assertTrue(photo.length() > 0);

      // The chooser's own intent comes back with RESULT_OK and no data, so the app has to find the
      // photo through the path it stored.
      shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);

      // The upload, the profile reload and the new signature, on the app's own threads.
      long end = System.currentTimeMillis() + 10_000;
      // Polls for up to 10 seconds. Each pass runs pending main-looper work and sleeps 10 ms so
      // the app's background threads can finish the upload and the profile reload. The loop stops
      // as soon as the signature is no longer the photo's path.
      while (store.getAvatarUrlSignature().equals(photo.getPath()) && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
      }
      assertNotEquals(photo.getPath(), store.getAvatarUrlSignature());
      // After the reload the signature is all digits: a value like "12345" matches \d+, while a
      // file path never does.
      assertTrue(store.getAvatarUrlSignature().matches("\\d+"));
      assertFalse("the photo is removed through the provider", photo.exists());
      // Reads the current user directly from the server API and then compares its small picture
      // URL with the one in the local user store, which shows the reloaded profile was saved and
      // not only fetched.
      PicturesDTO pictures = get(app.services.getServerApi().getCurrentUser()).getPictures();
      assertTrue(String.valueOf(pictures.getSmallUrl()).contains("/pictures/"));
      // the reloaded profile is stored, so the screens show the new picture
      assertEquals(pictures.getSmallUrl(), get(app.services.getUserDataSource().getUser()).getPictures().getSmallUrl());
    }
  }
}
