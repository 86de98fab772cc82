/*
 * Checks how WebActivity's WebViewClient handles links: an ordinary link goes to another app with
 * ACTION_VIEW and the window stays open, a link no app can open is dropped, and a close: link
 * finishes the window with result code 1.
 */
package com.quavania.webplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void aFollowedLinkOpensOutsideAndCloseLinkClosesWithResultOne() {
        // WebActivity reads the page address from the "url" extra.
        Intent intent = new Intent().putExtra("url", "https://example.com/games");
        WebActivity window = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = window.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Returning true means the web view does not load the link itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/game2"));
        Intent opened = shadowOf(window).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/game2", opened.getDataString());
        assertFalse(window.isFinishing());

        // A link that no app handles leaves the page as it is.
        shadowOf(window.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknown:game3"));
        assertFalse(window.isFinishing());

        assertTrue(client.shouldOverrideUrlLoading(webView, "close:"));
        assertTrue(window.isFinishing());
        // MainActivity answers result code 1 with WebWindowClosed.
        assertEquals(1, shadowOf(window).getResultCode());
    }
}
