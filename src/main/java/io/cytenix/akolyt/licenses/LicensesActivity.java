/*
 * Shows the bundled open-source licenses HTML page in the layout's WebView. Setting a plain
 * WebViewClient keeps link navigation inside that WebView instead of handing it to another app.
 */
package io.cytenix.akolyt.licenses;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import io.cytenix.akolyt.R;

public final class LicensesActivity extends AppCompatActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_licenses);

    WebView webView = findViewById(R.id.webview);
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl("file:///android_asset/open-source-licenses.html");
  }
}
