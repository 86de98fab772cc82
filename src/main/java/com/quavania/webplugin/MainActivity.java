/*
 * Bridges a Unity game to Android: static methods take string arguments from the game side and
 * show native dialogs, open a web page, open a store rating link and log Flurry events. Player
 * choices go back through UnityPlayer.UnitySendMessage to PluginObject's ProcessMessageFromJava.
 * Every static method reaches the activity through mainActivity, which onCreate sets, so none may
 * run before the activity is created. Dialog work is posted to mHandler so it runs on the thread
 * that built the activity. Flurry sessions open in onStart and close in onStop.
 */
package com.quavania.webplugin;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate to the running instance; every static method dereferences it, so a call made
     * before onCreate throws NullPointerException.
     */
    public static MainActivity mainActivity;
    /**
     * The rate link override; isRateStringSet, not the string's content, decides whether
     * showRateQuery uses it instead of the link built from the package name.
     */
    public static String rateString="";
    public static boolean isRateStringSet=false;
    /**
     * isRateStringSet stays true for the life of the process, so later rate taps keep using the
     * last string passed here.
     */
    public static void setRateString(String newRateString){
        isRateStringSet=true;
        rateString=newRateString;
    }
    /**
     * Gives the game the application package name; it needs onCreate to have run.
     */
    public static String getPackageNameFunc(){
        return mainActivity.getPackageName();
    }

    public static void startCheckingTrial(String voidString) {
    }

    public static void inicializeBurstly(String voidString) {
    }

    public static void showInterstitial(String stringIndex) {
    }

    public static void showBanner(String vertikalAlignment, String stringZoneId) {
    }

    public static void hideBanner(String voidString) {
    }

    /**
     * Any non-null active network entry counts as available, whatever its connection state.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * With no active network, posts a non-cancelable error dialog with the nointernet text and an
     * OK button that only dismisses it. Otherwise it logs MoreGamesOpened and opens WebActivity on
     * url; request code 1 is passed, but onActivityResult checks only the result code.
     */
    public static void openMoreGamesWindow(String url) {
        if (!mainActivity.isNetworkAvailable()) {
            Runnable messageQuery = new Runnable() {
                public void run() {
                    new AlertDialog.Builder(mainActivity)
                            .setTitle("Error")
                            .setCancelable(false)
                            .setMessage(R.string.nointernet)
                            .setNeutralButton(android.R.string.ok, null)
                            .show();
                }
            };
            mainActivity.mHandler.post(messageQuery);
        } else {
            Log.i("MainActivity", "Trying show more games.");
            FlurryAgent.logEvent("MoreGamesOpened");
            Intent WebScreen = new Intent(mainActivity.getApplicationContext(), WebActivity.class);
            WebScreen.putExtra("url", url);
            // WebActivity finishes with result code 1 on the back key or on a close: link, and
            // onActivityResult forwards that to the game as WebWindowClosed.
            mainActivity.startActivityForResult(WebScreen, 1);
        }
    }

    /**
     * Logs eventName to Flurry exactly as given, with no parameters.
     */
    public static void callFlurryEvent(String eventName) {
        Log.i("MainActivity", "Trying call flurry event: " + eventName);
        FlurryAgent.logEvent(eventName);
    }

    /**
     * Asks whether to quit, in the language named by language. Yes sends NeedExitProgram, so the
     * game must do the exit itself, and No only closes the dialog.
     */
    public static void showExitQuery(final String language) {
        Runnable exitQuery = new Runnable() {
            public void run() {
                Log.i("MainActivity", "Current language is " + language);
                Resources res = mainActivity.getResources();
                // English is the default, and only an exact, case-sensitive name match switches
                // arrays, so "russian" or "Portuguese" keeps English. A null language throws when
                // compareTo is called.
                String[] messageStrings = res.getStringArray(R.array.en);
                if (language.compareTo("Russian") == 0) {
                    messageStrings = res.getStringArray(R.array.ru);
                } else if (language.compareTo("German") == 0) {
                    messageStrings = res.getStringArray(R.array.de);
                } else if (language.compareTo("Spanish") == 0) {
                    messageStrings = res.getStringArray(R.array.es);
                } else if (language.compareTo("Italian") == 0) {
                    messageStrings = res.getStringArray(R.array.it);
                } else if (language.compareTo("French") == 0) {
                    messageStrings = res.getStringArray(R.array.fr);
                } else if (language.compareTo("Japanese") == 0) {
                    messageStrings = res.getStringArray(R.array.ja);
                } else if (language.compareTo("Chinese") == 0) {
                    messageStrings = res.getStringArray(R.array.zh);
                } else if (language.compareTo("Korean") == 0) {
                    messageStrings = res.getStringArray(R.array.ko);
                }
                // Each language array is read by position: 0 is the reset question, 1 the yes
                // label, 2 the no label, 3 the exit question and 4 the rate question, so each
                // array needs at least five entries in this order.
                new AlertDialog.Builder(mainActivity)
                        .setMessage(messageStrings[3].toString())
                        .setPositiveButton(messageStrings[1].toString(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int quitQuestion) {
                                UnityPlayer.UnitySendMessage("PluginObject", "ProcessMessageFromJava", "NeedExitProgram");
                            }
                        })
                        .setNegativeButton(messageStrings[2].toString(), null)
                        .show();
            }
        };
        mainActivity.mHandler.post(exitQuery);
    }

    /**
     * Asks the player to rate the game. OK tells the game RateOk, logs RateLinkOpened and opens
     * the rate link; Cancel tells the game RateCancel.
     */
    public static void showRateQuery(final String language) {
        Runnable rateQuery = new Runnable() {
            public void run() {
                Resources res = mainActivity.getResources();
                String[] messageStrings = res.getStringArray(R.array.en);
                if (language.compareTo("Russian") == 0) {
                    messageStrings = res.getStringArray(R.array.ru);
                } else if (language.compareTo("German") == 0) {
                    messageStrings = res.getStringArray(R.array.de);
                } else if (language.compareTo("Spanish") == 0) {
                    messageStrings = res.getStringArray(R.array.es);
                } else if (language.compareTo("Italian") == 0) {
                    messageStrings = res.getStringArray(R.array.it);
                } else if (language.compareTo("French") == 0) {
                    messageStrings = res.getStringArray(R.array.fr);
                } else if (language.compareTo("Japanese") == 0) {
                    messageStrings = res.getStringArray(R.array.ja);
                } else if (language.compareTo("Chinese") == 0) {
                    messageStrings = res.getStringArray(R.array.zh);
                } else if (language.compareTo("Korean") == 0) {
                    messageStrings = res.getStringArray(R.array.ko);
                }
                new AlertDialog.Builder(mainActivity)
                        .setMessage(messageStrings[4].toString())
                        .setPositiveButton(messageStrings[1].toString(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int okButton) {
                                        // The game is told before the link opens, so it hears
                                        // RateOk even when no app can open the link.
                                        UnityPlayer.UnitySendMessage("PluginObject", "ProcessMessageFromJava", "RateOk");
                                        FlurryAgent.logEvent("RateLinkOpened");
                                        String rateUrl;
                                        if (!isRateStringSet) {
                                            if (mainActivity.getPackageName().contains("amazon")) {
                                                rateUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + mainActivity.getPackageName();
                                            } else {
                                                rateUrl = "market://details?id=" + mainActivity.getPackageName() + "#rate";
                                            }
                                        } else {
                                            rateUrl=rateString;
                                        }
                                        // An override string goes to Uri.parse as it stands, so a
                                        // malformed one shows up only when startActivity finds no
                                        // handler.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl));
                                        try {
                                            mainActivity.startActivity(browserIntent);
                                        } catch (ActivityNotFoundException e) {
                                            // No app on the device opens the rate link; the game goes on.
                                        }
                                    }
                                }
                        )
                        .setNegativeButton(messageStrings[2].toString(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int cancelButton) {
                                UnityPlayer.UnitySendMessage("PluginObject", "ProcessMessageFromJava", "RateCancel");
                            }
                        })
                        .show();
            }
        };
        mainActivity.mHandler.post(rateQuery);
    }

    /**
     * Logs the same RateLinkOpened event as the rate dialog's OK button, without showing anything
     * or opening a link.
     */
    public static void increaseRateStatistic(String voidString) {
        FlurryAgent.logEvent("RateLinkOpened");
    }

    /**
     * Asks whether to reset statistics using entry 0. Yes sends NeedResetStatistic and the game
     * does the reset; No only closes the dialog.
     */
    public static void promptForStatisticReset(final String language) {
        Runnable resetQuery = new Runnable() {
            public void run() {
                Resources res = mainActivity.getResources();
                String[] messageStrings = res.getStringArray(R.array.en);
                if (language.compareTo("Russian") == 0) {
                    messageStrings = res.getStringArray(R.array.ru);
                } else if (language.compareTo("German") == 0) {
                    messageStrings = res.getStringArray(R.array.de);
                } else if (language.compareTo("Spanish") == 0) {
                    messageStrings = res.getStringArray(R.array.es);
                } else if (language.compareTo("Italian") == 0) {
                    messageStrings = res.getStringArray(R.array.it);
                } else if (language.compareTo("French") == 0) {
                    messageStrings = res.getStringArray(R.array.fr);
                } else if (language.compareTo("Japanese") == 0) {
                    messageStrings = res.getStringArray(R.array.ja);
                } else if (language.compareTo("Chinese") == 0) {
                    messageStrings = res.getStringArray(R.array.zh);
                } else if (language.compareTo("Korean") == 0) {
                    messageStrings = res.getStringArray(R.array.ko);
                }
                new AlertDialog.Builder(mainActivity)
                        .setMessage(messageStrings[0].toString())
                        .setPositiveButton(messageStrings[1].toString(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int resetQuestion) {
                                UnityPlayer.UnitySendMessage("PluginObject", "ProcessMessageFromJava", "NeedResetStatistic");
                            }
                        })
                        .setNegativeButton(messageStrings[2].toString(), null)
                        .show();
            }
        };
        mainActivity.mHandler.post(resetQuery);
    }

    /**
     * Created when the activity is constructed, so it binds to that thread's looper, the main
     * thread for an activity; the posted runnables build their dialogs there.
     */
    final Handler mHandler = new Handler();

    /**
     * Only result code 1 is forwarded, as WebWindowClosed; request code and data are ignored. Any
     * other result, such as 0 when WebActivity ends without setResult, sends nothing to the game.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("MainActivity", "Result called");

        if (resultCode == 1) {
            UnityPlayer.UnitySendMessage("PluginObject", "ProcessMessageFromJava", "WebWindowClosed");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; the static methods can only work from here on.
        mainActivity = this;
        // Both settings come before onStart opens the first session. With 25000 ms, a session
        // restarted within 25 seconds of ending counts as the same session.
        FlurryAgent.setReportLocation(false);
        FlurryAgent.setContinueSessionMillis(25000);
    }



    @Override
    protected void onStart() {
        super.onStart();
        Resources res=mainActivity.getResources();
        Log.i("MainActivity", "Try start flurry session");
        // Paired with onEndSession in onStop, so one session spans each visible period of the
        // activity.
        FlurryAgent.onStartSession(this, res.getString(R.string.flurry_app_id));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("MainActivity", "Try stop flurry session");
        FlurryAgent.onEndSession(this);
    }

    /**
     * Pause, resume, destroy and configuration changes add nothing to the Unity activity's own
     * handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // When Screen Configuration Changes
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Keys, back included, go unchanged to the Unity activity; unlike WebActivity, nothing here
     * finishes the activity on back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
