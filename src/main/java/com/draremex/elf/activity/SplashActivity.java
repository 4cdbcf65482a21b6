package com.draremex.elf.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.draremex.elf.helper.GoTo;
import com.draremex.elf.helper.SessionManager;

/**
 * The launcher: opens the dashboard for a logged-in user, else the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoTo.startWithFinish(this, SessionManager.isLogged() ? MainActivity.class : LoginActivity.class);
    }
}
