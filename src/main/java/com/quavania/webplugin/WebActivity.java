/*
 * Shows the page at the url extra in a JavaScript-enabled WebView and never navigates inside it.
 * Each link the page follows is handed to another app as a view intent, except the exact URL
 * close:. That link, like the back key, ends the activity with result code 1 for MainActivity.
 */
package com.quavania.webplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends Activity {
	private Intent webIntent;
	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		webIntent = getIntent();
		String url = webIntent.getStringExtra("url");

		Log.w("WebActivity", "Start web view.");

		mWebView = findViewById(R.id.webview);
		// Fully transparent, so the activity behind shows through until the page
		// paints.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.loadUrl(url);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // this is the back button
			// Result code 1 is what MainActivity turns into WebWindowClosed; the launch intent is
			// returned as the data.
			setResult(1, webIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.equals("close:")) {
				setResult(1, webIntent);
				finish();
			} else {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					// No app opens this link; the page stays as it is.
				}
			}
			return true;
		}
	}
}
