/*
 * Reads and writes string values in the private SharedPreferences file "MyPrefs", fetching it on
 * each call. getString returns defaultVal when the key is absent. apply() saves in the background,
 * so a write is not on disk when it returns.
 */
package com.q3.mygalaxyupgrade.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private static SharedPreferences preferences;

    public static String getPreference(Context context, String key, String defaultVal){
         preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return preferences.getString(key,defaultVal);

    }

    public static void setPreference(Context context, String key, String value){
         preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
