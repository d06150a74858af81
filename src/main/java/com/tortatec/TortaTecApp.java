/*
 * Application subclass that, at startup, enables multidex, starts Crashlytics through Fabric,
 * records itself as the static instance that getInstance returns, and prepares PrefsHelper.
 */
package com.tortatec;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class TortaTecApp extends MultiDexApplication {
  private static TortaTecApp instance;

  public static synchronized TortaTecApp getInstance() {
    return instance;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
    instance = this;
    // PrefsHelper needs this init before any read or write elsewhere in the app.
    PrefsHelper.init(this);
    PrefsHelper.commit();
  }
}
