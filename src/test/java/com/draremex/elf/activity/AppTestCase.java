package com.draremex.elf.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draremex.elf.helper.Const;
import com.draremex.elf.helper.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Runs the app under Robolectric against the backend stand-in, started afresh on 127.0.0.1 for
 * each test, with the permissions that the app asks for granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Each test is a new start of the app, but Robolectric keeps a library's statics: the
        // snackbar queue would still wait on the last test's snackbar.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"),
                "snackbarManager", null);
        backend = Backend.start(0);
        Const.BASE_URL = "http://127.0.0.1:" + backend.port() + "/ef/api/";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Installs WhatsApp and WhatsApp Business: each opens send links and takes images and PDFs. */
    protected static void installWhatsApp() throws Exception {
        for (String app : new String[]{"com.whatsapp", "com.whatsapp.w4b"}) {
            ComponentName component = new ComponentName(app, app + ".Main");
            IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
            view.addCategory(Intent.CATEGORY_DEFAULT);
            view.addDataScheme("https");
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
            send.addCategory(Intent.CATEGORY_DEFAULT);
            send.addDataType("image/*");
            send.addDataType("application/pdf");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, view);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, send);
        }
    }

    /** Posts a form to the stand-in as the app does and returns its answer. */
    protected JSONObject post(String endpoint, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(Const.BASE_URL + endpoint).post(form.build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Logs the seed user in and keeps the session as LoginActivity does. */
    protected void logIn() throws Exception {
        JSONObject user = post("login/check", "login_user", "ravi@example.com", "login_password", "ravi123").getJSONObject("response");
        SessionManager.saveApiKey(user.getString("apikey"));
        SessionManager.saveLoginTeamId(user.getString("login_id"));
        SessionManager.setLogged(true);
    }

    /**
     * Stores a meeting through the stand-in as the meeting forms upload it: a hot one for a member
     * id, a cold one when memberId is null; remindOn, when given, sets a reminder at 11:00 AM.
     */
    protected void meeting(String memberId, String name, String phone, String status, String sharing, String date,
                           String remindOn) throws Exception {
        String[] fields = {"apikey", SessionManager.getApiKey(), "team_id", "1", "meeting_date", date,
                "meeting_time", "10:00 AM", "end_time", date + " 10:30 AM", "note", "Asked for a price list", "name", name,
                "phone", phone, "shop_name", name + " Shop", "address", "", "latitude", "0.0", "longitude", "0.0",
                "status_n", status, "select1", "", "select2", "", "select3", "", "sharing_status", sharing,
                "shedule_date", remindOn == null ? "" : remindOn, "shedule_time", remindOn == null ? "" : "11:00 AM",
                "reminder_id", "", "member_id", memberId == null ? "" : memberId};
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) {
            body.addFormDataPart(fields[i], fields[i + 1]);
        }
        body.addFormDataPart("photo1", "shop.jpg", RequestBody.create(new byte[]{1, 2, 3}, null));
        body.addFormDataPart("photo2", "card.jpg", RequestBody.create(new byte[]{4, 5, 6}, null));
        Request request = new Request.Builder().post(body.build())
                .url(Const.BASE_URL + (memberId == null ? "meeting/setcoldmeeting" : "meeting/sethotmeeting")).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    protected static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

    /** The newest shown dialog that holds a view with this id. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Runs the main thread, its clock moving on a little each time, until the condition holds:
     * answers come from OkHttp's threads.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the newest snackbar shown in the activity, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return newestSnackbar(activity.getWindow().getDecorView());
    }

    private static String newestSnackbar(View view) {
        String found = view.getId() == com.google.android.material.R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inChild = newestSnackbar(((ViewGroup) view).getChildAt(i));
            found = inChild != null ? inChild : found;
        }
        return found;
    }

    /** The row view at a position of a list, after laying it out. */
    protected static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Lets the shown snackbar time out and slide away. A snackbar asked for while another shows
     * waits for it, held only weakly, so the garbage collector may drop it before its turn.
     */
    protected static void clearSnackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Taps the button and checks the snackbar that it shows. */
    protected static void tapShows(Activity activity, int button, String message) {
        clearSnackbar();
        activity.findViewById(button).performClick();
        assertEquals(message, snackbar(activity));
    }

    /** An intent that carries these strings as the app's screens pass them, in EXTRA_BUNDLE. */
    protected static Intent extras(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Intent().putExtra("EXTRA_BUNDLE", bundle);
    }

    protected Map<String, String> lastMeeting() {
        List<Map<String, String>> meetings = backend.tables.get("meeting");
        return meetings.get(meetings.size() - 1);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
