/*
 * Runs once when the process starts, before any activity or service. It initializes Fresco and
 * AndroidNetworking and fills the static preference fields of SessionManager by constructing it.
 */
package com.draremex.elf.helper;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;
import com.facebook.drawee.backends.pipeline.Fresco;

public class AppController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        new SessionManager(this);
        AndroidNetworking.initialize(getApplicationContext());
    }
}
