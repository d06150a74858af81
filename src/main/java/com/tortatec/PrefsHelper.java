/*
 * Static wrapper around the app's default SharedPreferences: init stores one preferences instance
 * and one editor in static fields, every write goes through that shared editor and is flushed by
 * commit before the method returns, and reads go straight to the preferences. init must run before
 * any other method, because both fields start out null.
 */
package com.tortatec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
  private static SharedPreferences preferences;
  private static SharedPreferences.Editor editor;

  public static void clearAll() {
    editor.clear();
    commit();
  }

  @SuppressLint("CommitPrefEdits")
  public static void init(Context context) {
    // Only the first call binds a context; later calls keep the first preferences and editor
    // unchanged.
    if (preferences == null) {
      preferences = PreferenceManager.getDefaultSharedPreferences(context);
      editor = preferences.edit();
    }
  }

  public static void putString(String key, String value) {
    editor.putString(key, value);
    commit();
  }

  public static void putBoolean(String key, boolean value) {
    editor.putBoolean(key, value);
    commit();
  }

  public static boolean contains(String key) {
    return preferences.contains(key);
  }

  public static String getString(String key, String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  public static void commit() {
    editor.commit();
    editor.apply();
  }

  public static boolean getBoolean(String key, boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }
}
