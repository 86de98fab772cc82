// Stand-in for the Flurry analytics SDK: logs what it is given and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    public static void setReportLocation(boolean reportLocation) {
        Log.i("FlurryAgent", "setReportLocation " + reportLocation);
    }

    public static void setContinueSessionMillis(long millis) {
        Log.i("FlurryAgent", "setContinueSessionMillis " + millis);
    }

    /**
     * Context is ignored here; the real SDK uses it to start its session.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i("FlurryAgent", "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "onEndSession");
    }

    public static void logEvent(String eventName) {
        Log.i("FlurryAgent", "logEvent " + eventName);
    }
}
