/*
 * Drives the sign-up, login and main screens under Robolectric against the backend each test
 * starts afresh. It taps real views and reads snackbars, toasts and started intents. Network
 * answers come back on other threads, so each step that waits on the server goes through waitFor.
 * clearSnackbar runs before a tap whose snackbar is checked.
 */
package com.draremex.elf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.draremex.elf.R;
import com.draremex.elf.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sign up, log in and log out. */
public class AccountTest extends AppTestCase {

    @Test
    public void signUpMakesAnAccountThatLogsIn() throws Exception {
        // A full sign-up: the app should finish, open login and toast the new credentials, which
        // the test then logs in with.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fill(signUp, R.id.edit_name, "Neha Gupta");
        fill(signUp, R.id.edit_company, "Gupta Foods");
        fill(signUp, R.id.edit_number, "9123456789");
        fill(signUp, R.id.edit_email, "neha@example.com");
        fill(signUp, R.id.edit_address, "4 Park Street, Kolkata");
        signUp.findViewById(R.id.btn_signUp).performClick();
        waitFor(signUp::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        // Group 1 takes the user name up to the first space, and group 2 takes a digits-only
        // password; find fails the test if the toast lacks that phrase.
        Matcher told = Pattern.compile("user name (\\S+) and password (\\d+)").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(told.find());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.edit_email, told.group(1));
        fill(login, R.id.edit_password, told.group(2));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(SessionManager.isLogged());
        assertEquals("Neha Gupta", SessionManager.getUserName());
        assertEquals("9123456789", SessionManager.getphone());
        // A new account is expected to carry the admin flag "0".
        assertEquals("0", SessionManager.getIsItUserAdmin());
        assertFalse(SessionManager.getApiKey().isEmpty());
        assertFalse(SessionManager.getLoginTeamId().isEmpty());
        // The password from the toast must not be stored as any value in the couponmodel
        // preferences.
        assertFalse(login.getSharedPreferences("couponmodel", Context.MODE_PRIVATE).getAll().containsValue(told.group(2)));
    }

    /**
     * Each tap should report only the first failing field, in form order; filling that field moves
     * the message on to the next one.
     */
    @Test
    public void signUpChecksItsFieldsInOrderThenShowsTheServersError() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        tapShows(signUp, R.id.btn_signUp, "Enter User Name");
        fill(signUp, R.id.edit_name, "Ravi");
        tapShows(signUp, R.id.btn_signUp, "Enter Company Name");
        fill(signUp, R.id.edit_company, "Sharma Traders");
        tapShows(signUp, R.id.btn_signUp, "Enter Mobile Number");
        // Five digits get their own message, separate from the empty case.
        fill(signUp, R.id.edit_number, "98765");
        tapShows(signUp, R.id.btn_signUp, "Enter Valid Number");
        fill(signUp, R.id.edit_number, "9876543210");
        tapShows(signUp, R.id.btn_signUp, "Enter Email Address");
        fill(signUp, R.id.edit_email, "ravi@example");
        tapShows(signUp, R.id.btn_signUp, "Enter Valid Email");
        fill(signUp, R.id.edit_email, "ravi@example.com");
        tapShows(signUp, R.id.btn_signUp, "Enter Address");
        fill(signUp, R.id.edit_address, "Pune");
        // Clears the "Enter Address" snackbar so the server's reply shows rather than waiting
        // behind it.
        clearSnackbar();
        signUp.findViewById(R.id.btn_signUp).performClick();
        waitFor(() -> "This email is already registered".equals(snackbar(signUp)));
        // A server rejection must not start any screen.
        assertNull(nextStarted(signUp));

        signUp.findViewById(R.id.ll_signIn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Login checks the user name, then the password, before it calls the server.
        tapShows(login, R.id.btn_login, "Enter UserName");
        fill(login, R.id.edit_email, "ravi@example.com");
        tapShows(login, R.id.btn_login, "Enter Password");
        fill(login, R.id.edit_password, "wrong");
        clearSnackbar();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Invalid user name or password".equals(snackbar(login)));
        // A failed login keeps the screen open and leaves the session logged out.
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.isLogged());

        login.findViewById(R.id.btn_signUp).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void logoutConfirmsEndsTheSessionAndReturnsToLogin() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reaches the main screen's loading dialog through its private fields and waits until it
        // is not showing before logging out.
        Dialog loading = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "viewGifDialog"), "dialog");
        waitFor(() -> !loading.isShowing());
        // With the server gone, the logout's error is shown, the loading dialog goes and the user stays.
        backend.stop();
        main.findViewById(R.id.ll_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !loading.isShowing() && ShadowToast.getLatestToast() != null);
        assertTrue(SessionManager.isLogged());
        assertFalse(main.isFinishing());

        // A new backend on a port of its own, plus a fresh login, gives the second attempt a
        // server to reach and a key that server issued.
        startBackend();
        logIn();
        main.findViewById(R.id.ll_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(SessionManager.isLogged());
        // After logout the old API key must be refused: a request with it answers success "0".
        assertEquals("0", post("group/getgroup", "apikey", SessionManager.getApiKey()).getString("success"));
    }
}
