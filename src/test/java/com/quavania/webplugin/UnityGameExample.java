/*
 * Plays one scripted session against the real MainActivity and prints what happens instead of
 * asserting. It prints each prompt's text and labels, the link Yes opens and the URL the web view
 * loads, and, through ShadowLog, every line the stubs log for the game and for analytics. The same
 * button answers all three prompts, and the more-games window is closed with the back key before
 * the session is torn down.
 */
package com.quavania.webplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's side, for trying the plug-in: launches MainActivity as Unity's player does, then makes
 * the static calls a game's scripts make. Robolectric is the Android host.
 * Run: mvn -q test -Dtest=UnityGameExample [-Dlanguage=German] [-Dbutton=negative] [-Durl=...]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    /**
     * Names that MainActivity does not list, including other spellings such as "russian", get the
     * English texts.
     */
    private final String language = System.getProperty("language", "English");
    /**
     * Only the exact value "negative" presses No; any other value, or none, presses Yes.
     */
    private final int button = "negative".equals(System.getProperty("button"))
            ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE;

    @Test
    public void playTheGame() {
        // Sends every Log line to the console, so the stubs' FlurryAgent and UnityPlayer lines
        // form the session trace.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> player = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = player.get();

        System.out.println("getPackageNameFunc: " + MainActivity.getPackageNameFunc());

        MainActivity.showExitQuery(language);
        answer();
        MainActivity.showRateQuery(language);
        answer();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Nothing is started when No is pressed, so opened is null then.
        if (opened != null) {
            System.out.println("opened: " + opened.getData());
        }
        MainActivity.promptForStatisticReset(language);
        answer();

        MainActivity.openMoreGamesWindow(System.getProperty("url", "https://example.com/more-games"));
        // Taken from the shadow because Robolectric records the request but does not launch the
        // window.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<WebActivity> window = Robolectric.buildActivity(WebActivity.class, request).setup();
        WebView webView = window.get().findViewById(R.id.webview);
        System.out.println("web view loads: " + shadowOf(webView).getLastLoadedUrl());
        window.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Hands the window's result back to MainActivity, which sends WebWindowClosed when the
        // code is 1.
        shadowOf(main).receiveResult(request, shadowOf(window.get()).getResultCode(),
                shadowOf(window.get()).getResultIntent());
        // Stopping logs onEndSession, closing the analytics session that setup opened.
        player.pause().stop().destroy();
    }

    private void answer() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(dialog).getMessage() + " ["
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " / "
                + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
