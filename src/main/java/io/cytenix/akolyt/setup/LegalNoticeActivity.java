/*
 * Shows a web page in a WebView with JavaScript enabled. The URL comes from the URL_TO_DISPLAY
 * intent extra, or from a default string resource when the extra is absent. A URL whose path ends
 * in .pdf is first substituted into the pdf_viewer_url format string before loading. Because a
 * plain WebViewClient is set, links open inside the view.
 */
package io.cytenix.akolyt.setup;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import io.cytenix.akolyt.R;

public final class LegalNoticeActivity extends AppCompatActivity {

  public static final Companion COMPANION = new Companion();
  /**
   * Callers put the URL to show under this key. An intent without it falls back to the
   * cytenix_cgu_url resource.
   */
  public static String urlExtraKey = "URL_TO_DISPLAY";
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_legal_notice);

    View viewById = findViewById(R.id.webview);
    WebView webView = (WebView) viewById;

    // Without a WebViewClient, following a link would hand navigation to another app. Setting the
    // default client keeps pages in this view.
    webView.setWebViewClient(new WebViewClient());
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);

    String url;
    if (getIntent().hasExtra(urlExtraKey)) {
      url = getIntent().getStringExtra(urlExtraKey);

    } else {
      url = getString(R.string.cytenix_cgu_url);
    }
    // PDF documents are shown through the configured viewer URL
    if (isPdfUrl(url)) {
      // The format string receives the original URL as its argument, so the viewer loads that
      // address instead of the raw PDF.
      url = getString(R.string.pdf_viewer_url, url);
    }
    webView.loadUrl(url);
  }

  private boolean isPdfUrl(String url) {
    Uri parse = Uri.parse(url);
    String path = parse.getPath();
    // The match ignores the query and fragment but is case-sensitive. For example, "/doc.pdf?x=1"
    // matches, while "/doc.PDF" does not.
    return kotlin.text.StringsKt.endsWith(path, ".pdf", false);
  }
  public static final class Companion {
    private Companion() {
    }

  }
}
