/*
 * Checks that the launcher screen forwards to login when logged out and to the dashboard once the
 * session says logged in.
 */
package com.draremex.elf.activity;

import static org.junit.Assert.assertEquals;

import com.draremex.elf.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensLoginWhenLoggedOutAndDashboardWhenLoggedIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // Only the logged-in flag changes between the two launches, so this flag alone picks the
        // next screen.
        SessionManager.setLogged(true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
