/*
 * Drives MainActivity under Robolectric the way a game would, through its static entry points, and
 * checks the plug-in's two outputs. Messages to the game are read back from the UnityPlayer stub's
 * log, and analytics calls from the FlurryAgent stub's log. Every test starts from a freshly
 * set-up activity. Dialogs are posted to the main looper, so answer runs the looper, checks the
 * newest dialog and clicks a button before anything is asserted. Robolectric only records started
 * activities, so the web window is built by hand from the recorded intent and its result is fed
 * back with receiveResult.
 */
package com.quavania.webplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept as well as the activity so a test can move it through later lifecycle steps, as pause
     * and stop do below.
     */
    private ActivityController<MainActivity> player;
    private MainActivity main;

    @Before
    public void launch() {
        // The flag is static, so it outlives one test; clearing it before each launch keeps a link
        // set by setRateString in one test from changing another test's rate prompt.
        MainActivity.isRateStringSet = false;
        // By the time setup returns, three FlurryAgent entries are already logged, which is why
        // later checks start reading at index 3.
        player = Robolectric.buildActivity(MainActivity.class).setup();
        main = player.get();
    }

    /**
     * Returns the message text of the tag's log lines in logging order; the size checks rely on
     * the log holding only the current test's lines.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The UnityPlayer stub logs object.method: message, so stripping the
     * PluginObject.ProcessMessageFromJava prefix leaves just what the game received, e.g.
     * "PluginObject.ProcessMessageFromJava: RateOk" becomes "RateOk"; a line sent to any other
     * object or method keeps its prefix and fails the equality checks.
     */
    private static List<String> sent() {
        List<String> tokens = new ArrayList<>();
        for (String message : logged("UnityPlayer")) {
            tokens.add(message.replace("PluginObject.ProcessMessageFromJava: ", ""));
        }
        return tokens;
    }

    /** Runs what the call posted, checks the dialog's text and labels, and presses a button. */
    private static void answer(String text, String positive, String negative, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        // Only the newest dialog is checked, so each prompt must be answered before the next call
        // shows another.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text, shadowOf(dialog).getMessage());
        assertEquals(positive, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(negative, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(button).performClick();
        // Idling again runs what the click handler posted, so the messages, log lines and started
        // activities it causes exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAndStopOpenAndEndTheAnalyticsSession() {
        // The static entry points act on the activity stored in mainActivity, which setup has set
        // to this instance.
        assertEquals(main, MainActivity.mainActivity);
        assertEquals(Arrays.asList("setReportLocation false", "setContinueSessionMillis 25000",
                "onStartSession " + main.getString(R.string.flurry_app_id)), logged("FlurryAgent"));
        player.pause().stop();
        // onEndSession must be the fourth entry, index 3, so no other FlurryAgent call comes
        // between setup and the stop.
        assertEquals("onEndSession", logged("FlurryAgent").get(3));
    }

    @Test
    public void packageName() {
        assertEquals("com.quavania.webplugin", MainActivity.getPackageNameFunc());
    }

    @Test
    public void exitPrompt() {
        MainActivity.showExitQuery("English");
        answer("Exit the game?", "Yes", "No", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("NeedExitProgram"), sent());
    }

    @Test
    public void ratePromptOpensTheStore() {
        MainActivity.showRateQuery("English");
        answer("Would you like to rate the game?", "Yes", "No", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("RateOk"), sent());
        // Yes sends RateOk and logs RateLinkOpened as the only entry after the three from setup.
        assertEquals(Arrays.asList("logEvent RateLinkOpened"), logged("FlurryAgent").subList(3, 4));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // With no link set, the store link is the market URL for this package with "#rate"
        // appended.
        assertEquals("market://details?id=com.quavania.webplugin#rate", opened.getDataString());

        // Without a store app, Yes still answers the game and the game keeps running.
        shadowOf(main.getApplication()).checkActivities(true);
        MainActivity.showRateQuery("English");
        answer("Would you like to rate the game?", "Yes", "No", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("RateOk", "RateOk"), sent());
    }

    @Test
    public void ownRateLinkIsOpenedInstead() {
        // A link set here replaces the store link that Yes opens.
        MainActivity.setRateString("https://example.com/rate");
        MainActivity.showRateQuery("English");
        answer("Would you like to rate the game?", "Yes", "No", AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://example.com/rate", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void resetPrompt() {
        MainActivity.promptForStatisticReset("English");
        answer("Reset the statistics?", "Yes", "No", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("NeedResetStatistic"), sent());
    }

    @Test
    public void moreGamesWindowShowsTheUrlAndClosesWithTheBackKey() {
        MainActivity.openMoreGamesWindow("https://example.com/games");
        // The event is logged as soon as the window is asked for, before it exists.
        assertEquals("logEvent MoreGamesOpened", logged("FlurryAgent").get(3));
        // The request is only recorded, not launched, so the test builds WebActivity from the same
        // intent next.
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), request.intent.getComponent().getClassName());
        WebActivity window = Robolectric.buildActivity(WebActivity.class, request.intent).setup().get();
        WebView webView = window.findViewById(R.id.webview);
        assertEquals("https://example.com/games", shadowOf(webView).getLastLoadedUrl());

        assertTrue(window.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(window.isFinishing());
        // 1 is the code MainActivity turns into WebWindowClosed; onlyResultOneSendsWebWindowClosed
        // shows that a canceled result sends nothing.
        assertEquals(1, shadowOf(window).getResultCode());
        // receiveResult matches the intent with the recorded request and calls MainActivity's
        // onActivityResult with that request's code and this result.
        shadowOf(main).receiveResult(request.intent, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        assertEquals(Arrays.asList("WebWindowClosed"), sent());
    }

    @Test
    public void analyticsCalls() {
        MainActivity.callFlurryEvent("LevelComplete");
        // Even with an empty argument, this logs the same RateLinkOpened event that the rate
        // prompt's Yes logs.
        MainActivity.increaseRateStatistic("");
        assertEquals(Arrays.asList("logEvent LevelComplete", "logEvent RateLinkOpened"),
                logged("FlurryAgent").subList(3, 5));
    }

    @Test
    public void eachListedLanguageGetsItsOwnTextsAndNegativeButtonsSendOnlyRateCancel() {
        // Columns are language, exit text, Yes label, No label, rate text and reset text; the last
        // row shows the name is matched case-sensitively, since lowercase "russian" gets the
        // English texts.
        String[][] cases = {
                {"Russian", "Выйти из игры?", "Да", "Нет", "Хотите оценить игру?", "Сбросить статистику?"},
                {"German", "Spiel beenden?", "Ja", "Nein", "Möchtest du das Spiel bewerten?", "Statistik zurücksetzen?"},
                {"Spanish", "¿Salir del juego?", "Sí", "No", "¿Quieres valorar el juego?", "¿Restablecer las estadísticas?"},
                {"Italian", "Uscire dal gioco?", "Sì", "No", "Vuoi valutare il gioco?", "Azzerare le statistiche?"},
                {"French", "Quitter le jeu ?", "Oui", "Non", "Voulez-vous noter le jeu ?", "Réinitialiser les statistiques ?"},
                {"Japanese", "ゲームを終了しますか？", "はい", "いいえ", "このゲームを評価しますか？", "統計をリセットしますか？"},
                {"Chinese", "退出游戏？", "是", "否", "您愿意为这款游戏评分吗？", "重置统计数据？"},
                {"Korean", "게임을 종료할까요?", "예", "아니요", "게임을 평가하시겠어요?", "통계를 초기화할까요?"},
                {"russian", "Exit the game?", "Yes", "No", "Would you like to rate the game?", "Reset the statistics?"},
        };
        for (String[] c : cases) {
            MainActivity.showExitQuery(c[0]);
            answer(c[1], c[2], c[3], AlertDialog.BUTTON_NEGATIVE);
            MainActivity.showRateQuery(c[0]);
            answer(c[4], c[2], c[3], AlertDialog.BUTTON_NEGATIVE);
            MainActivity.promptForStatisticReset(c[0]);
            answer(c[5], c[2], c[3], AlertDialog.BUTTON_NEGATIVE);
        }
        // Nine languages times three No clicks give only nine messages, all RateCancel, so No on
        // the exit and reset prompts sends nothing.
        assertEquals(Collections.nCopies(cases.length, "RateCancel"), sent());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Still only the three setup entries, so No logs no analytics event.
        assertEquals(3, logged("FlurryAgent").size());
    }

    @Test
    public void amazonPackageRatesOnAmazon() {
        // Building a second activity makes it the one the static calls use, so the Yes below opens
        // the store link built from its package name.
        MainActivity amazon = Robolectric.buildActivity(AmazonBuild.class).setup().get();
        MainActivity.showRateQuery("English");
        answer("Would you like to rate the game?", "Yes", "No", AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.amazon.game",
                shadowOf(amazon).getNextStartedActivity().getDataString());
    }

    /**
     * Public and static so Robolectric can create it like any activity class; only the package
     * name differs from MainActivity.
     */
    public static class AmazonBuild extends MainActivity {
        @Override
        public String getPackageName() {
            return "com.amazon.game";
        }
    }

    @Test
    public void offlineMoreGamesShowsAnErrorAndOpensNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity.openMoreGamesWindow("https://example.com/games");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle());
        assertEquals(main.getString(R.string.nointernet), shadowOf(dialog).getMessage());
        // Offline, the call shows an error dialog with the nointernet text instead of starting the
        // window, and logs no MoreGamesOpened event.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(3, logged("FlurryAgent").size());
    }

    @Test
    public void onlyResultOneSendsWebWindowClosed() {
        Intent request = new Intent(main, WebActivity.class);
        main.startActivityForResult(request, 1);
        // RESULT_CANCELED is 0, so even with request code 1 no WebWindowClosed is sent.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(), sent());
    }
}
