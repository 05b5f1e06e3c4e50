/*
 * Starts LegalNoticeActivity with and without a document URL and reads, through Robolectric's
 * shadow, which URL its WebView loaded. A PDF is expected to be wrapped in the online viewer's
 * embed URL. Without the extra, the activity should fall back to the terms-of-use string resource.
 */
package io.cytenix.akolyt.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The legal notice shows the document it is given (the settings' coupon EULA), a PDF through
 * the viewer, and the terms of use when it is given none (sign-up).
 */
@RunWith(RobolectricTestRunner.class)
public class LegalNoticeActivityTest {

  @Test
  public void showsTheGivenDocumentAPdfThroughTheViewerAndTheTermsByDefault() {
    String eula = "https://legal.example/eulas/2.pdf?v=3";
    // The document URL, query string included, is appended as is after url=, and the trailing
    // query does not stop it being treated as a PDF.
    assertEquals("https://docs.google.com/viewer?embedded=true&url=" + eula,
        shownUrl(new Intent(ApplicationProvider.getApplicationContext(), LegalNoticeActivity.class)
            .putExtra("URL_TO_DISPLAY", eula)));
    assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.cytenix_cgu_url),
        shownUrl(new Intent(ApplicationProvider.getApplicationContext(), LegalNoticeActivity.class)));
  }

  private static String shownUrl(Intent intent) {
    try (ActivityController<LegalNoticeActivity> controller =
        Robolectric.buildActivity(LegalNoticeActivity.class, intent).setup()) {
      WebView webView = controller.get().findViewById(R.id.webview);
      // The last URL handed to the WebView, read while the controller is still open.
      return shadowOf(webView).getLastLoadedUrl();
    }
  }
}
