/*
 * Gives every caller one shared handle on the private "AppPrefs" preference file, made on first
 * use so all screens read and write the same flags.
 */
package app.shared.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags: MEM1 (a subscription was bought) and MEM2 (the policy was accepted).
 */
public class AppPrefs {
    public static AppPrefs instance;
    public final SharedPreferences sharedPreferences;

    public AppPrefs(Context context) {
        sharedPreferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the calling activity.
            instance = new AppPrefs(context.getApplicationContext());
        }
        return instance;
    }
}
