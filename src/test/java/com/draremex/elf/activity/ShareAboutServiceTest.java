/*
 * Covers three separate features: Quick Share sending the brochure link through WhatsApp, the
 * About screen's texts and back button, and the foreground service's notification. The share test
 * waits for the brochure link to load before tapping, then checks the refused and the sent cases.
 * The About test finds its texts with a recursive search of the view tree. The service test reads
 * the notification through Robolectric shadows.
 */
package com.draremex.elf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draremex.elf.R;
import com.draremex.elf.fcm.MyForeGroundService;
import com.draremex.elf.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;

/** Quick share, About, and the foreground service. */
public class ShareAboutServiceTest extends AppTestCase {

    @Test
    public void quickShareSendsALinkToATypedNumberAndRefusesAnEmptyOne() throws Exception {
        logIn();
        installWhatsApp();
        SessionManager.saveSetShareApp("0");
        QuickShareActivity share = Robolectric.buildActivity(QuickShareActivity.class).setup().get();
        // The brochure link is read by reflection from the "brochurelink" field. A non-empty value
        // means the backend has answered.
        waitFor(() -> !ReflectionHelpers.<String>getField(share, "brochurelink").isEmpty());
        tapShows(share, R.id.rl_brochure, "Enter Mobile Number");
        // With an empty number, the screen only shows the message and starts no intent.
        assertNull(nextStarted(share));

        ((EditText) share.findViewById(R.id.edit_number)).setText("9811111111");
        share.findViewById(R.id.rl_brochure).performClick();
        Intent sent = nextStarted(share);
        assertEquals("com.whatsapp", sent.getPackage());
        String brochure = "http://127.0.0.1:" + backend.port() + "/ef/files/brochure.pdf";
        // The number gets a "91" prefix, so 9811111111 is sent as 919811111111. The brochure URL
        // goes in the text parameter in encoded form.
        assertEquals("https://api.whatsapp.com/send?phone=919811111111&text=" + URLEncoder.encode(brochure, "UTF-8"),
                sent.getDataString());
        share.findViewById(R.id.iv_back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void aboutShowsTheAppsNameAndVersionAndGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertNotNull(findText(about.getWindow().getDecorView(), "Easy Calling"));
        assertNotNull(findText(about.getWindow().getDecorView(), "Version 1.0"));
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * A depth-first, pre-order search that returns the first TextView whose text equals the
     * argument exactly. It returns null if there is none.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        // The instanceof check in the loop condition stops plain views from entering the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theStartedServicePostsItsOngoingNotificationThatOpensTheLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws if the service is not declared in the app's manifest, so this
        // checks the declaration.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, MyForeGroundService.class), 0));
        // startCommand passes flags 0 and start id 1.
        MyForeGroundService service = Robolectric.buildService(MyForeGroundService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Easy Calling", shadowOf(notification).getContentTitle());
        // The ongoing flag means the user can't swipe the notification away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification channel must exist after the service starts, under this exact id.
        assertNotNull(manager.getNotificationChannel("com.draremex.elc"));
    }
}
