/*
 * Builds LicensesActivity through its full lifecycle and checks that its WebView was asked to load
 * the bundled license page from the assets. It then reads that same asset file directly and checks
 * its text, so the test covers both the screen's wiring and the packaged page.
 */
package io.cytenix.akolyt.licenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import io.cytenix.akolyt.R;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The resources pipeline: the manifest's activity, its aapt-built layout and the bundled asset page. */
@RunWith(RobolectricTestRunner.class)
public class LicensesActivityTest {

  @Test
  public void showsTheBundledLicensePage() throws Exception {
    // The try-with-resources block closes the controller once the checks are done.
    try (ActivityController<LicensesActivity> controller =
        Robolectric.buildActivity(LicensesActivity.class).setup()) {
      WebView webView = controller.get().findViewById(R.id.webview);
      assertEquals("file:///android_asset/open-source-licenses.html",
          shadowOf(webView).getLastLoadedUrl());
      ByteArrayOutputStream page = new ByteArrayOutputStream();
      try (InputStream in = controller.get().getAssets().open("open-source-licenses.html")) {
        byte[] buffer = new byte[4096];
        // The loop copies 4 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
          page.write(buffer, 0, n);
        }
      }
      // The page is decoded as UTF-8 before the heading text is searched for.
      assertTrue(page.toString("UTF-8").contains("Open-source licenses"));
    }
  }
}
