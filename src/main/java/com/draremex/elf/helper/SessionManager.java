/*
 * Keeps the login state, user and member details, tokens and links as key-value pairs in the
 * private SharedPreferences file "couponmodel", through static setters and getters. The
 * constructor has to run before any static method because it fills the shared preferences and
 * editor fields; AppController does this at startup. Every setter goes through the one shared
 * editor and applies at once. String getters return "" when a key is absent, and boolean getters
 * return false. The login password is the exception: it lives only in a static field and is lost
 * when the process ends. hideKeyboard is a standalone UI helper.
 */
package com.draremex.elf.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SessionManager{

    /**
     * Static and filled only by the constructor, so any getter or setter called earlier throws
     * NullPointerException.
     */
    private static SharedPreferences preferences;
    /**
     * One editor is shared by all setters. Each apply updates the in-memory values at once and
     * writes to disk in the background.
     */
    private static SharedPreferences.Editor editor;
    // The login password is kept in memory for the login form only, never in the preferences.
    private static String loginPassword;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences("couponmodel", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Constructing the class again resets the in-memory password to "".
        loginPassword = "";
    }

    public static void setLogged(boolean status) {
        // Because apply updates memory immediately, isLogged returns the new value right away,
        // even before the disk write finishes.
        editor.putBoolean("USER_LOGGED", status);
        editor.apply();
    }
    public static boolean isLogged() {
        return preferences.getBoolean("USER_LOGGED", false);
    }

    public static void setELC(boolean status) {
        editor.putBoolean("ELC", status);
        editor.apply();
    }
    public static boolean isELC() {
        return preferences.getBoolean("ELC", false);
    }





    public static void saveLoginUserName(String id) {
        editor.putString("LoginUserName", id);
        editor.apply();
    }

    public static String getLoginUserName() {
        return preferences.getString("LoginUserName","");
    }

    /**
     * The remove call also deletes any password stored under this key earlier, so the file holds
     * none after the first call.
     */
    public static void saveLoginPassword(String id) {
        loginPassword = id;
        editor.remove("LoginPassword");
        editor.apply();
    }

    /**
     * Returns "" until saveLoginPassword runs in the current process, including after every
     * restart.
     */
    public static String getLoginPassword() {
        return loginPassword;
    }


    public static void saveDeviceToken(String id) {
        editor.putString("DeviceToken", id);
        editor.apply();
    }

    public static String getDeviceToken() {
        return preferences.getString("DeviceToken","");
    }

    public static void saveApiKey(String id) {
        editor.putString("ApiKey", id);
        editor.apply();
    }

    public static String getApiKey() {
        return preferences.getString("ApiKey","");
    }




    public static void saveUserName(String id) {
        editor.putString("UserName", id);
        editor.apply();
    }

    public static String getUserName() {
        return preferences.getString("UserName","");
    }

    public static void saveLoginTeamId(String id) {
        // Stored under the key "LoginId", which differs from the method name, so any direct reader
        // of the file must use that key.
        editor.putString("LoginId", id);
        editor.apply();
    }

    public static String getLoginTeamId() {
        return preferences.getString("LoginId","");
    }


    /**
     * The admin flag is kept as text rather than a boolean, so callers have to compare strings.
     */
    public static void saveIsItUserAdmin(String id) {
        editor.putString("IsItUserAdmin", id);
        editor.apply();
    }

    public static String getIsItUserAdmin() {
        return preferences.getString("IsItUserAdmin","");
    }


    public static void savephone(String id) {
        editor.putString("phone", id);
        editor.apply();
    }

    public static String getphone() {
        return preferences.getString("phone","");
    }

    public static void saveShareImage(String id) {
        editor.putString("ShareImage", id);
        editor.apply();
    }

    public static String getShareImage() {
        return preferences.getString("ShareImage","");
    }

    public static void saveSetShareApp(String id) {
        editor.putString("SetShareApp", id);
        editor.apply();
    }

    public static String getSetShareApp() {
        return preferences.getString("SetShareApp","");
    }

    public static void saveVisitingCard(String id) {
        editor.putString("VisitingCard", id);
        editor.apply();
    }

    public static String getVisitingCard() {
        return preferences.getString("VisitingCard","");
    }

    public static void saveBrochureLink(String id) {
        editor.putString("BrochureLink", id);
        editor.apply();
    }

    public static String getBrochureLink() {
        return preferences.getString("BrochureLink","");
    }

    public static void saveStartTime(String id) {
        editor.putString("StartTime", id);
        editor.apply();
    }

    public static String getStartTime() {
        return preferences.getString("StartTime","");
    }

    public static void saveStartDate(String id) {
        editor.putString("StartDate", id);
        editor.apply();
    }

    public static String getStartDate() {
        return preferences.getString("StartDate","");
    }

    public static void saveMemberId(String id) {
        editor.putString("MemberId", id);
        editor.apply();
    }

    public static String getMemberId() {
        return preferences.getString("MemberId","");
    }

    public static void saveMemberName(String id) {
        editor.putString("MemberName", id);
        editor.apply();
    }

    public static String getMemberName() {
        return preferences.getString("MemberName","");
    }

    public static void saveMemberPhone(String id) {
        editor.putString("MemberPhone", id);
        editor.apply();
    }

    public static String getMemberPhone() {
        return preferences.getString("MemberPhone","");
    }

    public static void saveMemberShopName(String id) {
        editor.putString("MemberShopName", id);
        editor.apply();
    }

    public static String getMemberShopName() {
        return preferences.getString("MemberShopName","");
    }

    public static void saveReminderID(String id) {
        editor.putString("ReminderID", id);
        editor.apply();
    }

    public static String getReminderID() {
        return preferences.getString("ReminderID","");
    }


    public static void saveMeeting(String value) {
        editor.putString("Meeting", value);
        editor.apply();
    }

    public static String getMeeting() {
        return preferences.getString("Meeting","");
    }

    public static void hideKeyboard(Activity activity) {
        // Hiding the keyboard needs the window token of a view in the activity.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flags 0 hides the keyboard however it was opened, whether by the user or implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
