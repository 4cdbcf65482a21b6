/*
 * Checks that screens opened offline show a "noInternet" dialog fragment. Retry shows it again
 * while still offline, and once online the screen loads. Exit closes the dialog on each of the
 * listed screens. The network is switched by changing the active network info held by the
 * Robolectric connectivity shadow.
 */
package com.draremex.elf.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.draremex.elf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Every screen offers Retry and Exit when the network is down. */
public class OfflineTest extends AppTestCase {

    /**
     * Idling the main looper first runs any queued fragment transactions. A null result means no
     * dialog is showing.
     */
    private static DialogFragment noInternet(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("noInternet");
    }

    @Test
    public void retryAsksAgainAndLoadsOnceOnlineAndExitCloses() throws Exception {
        logIn();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network info, the screens see the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        HotCallActivity hotCall = Robolectric.buildActivity(HotCallActivity.class).setup().get();
        DialogFragment first = noInternet(hotCall);
        first.getDialog().findViewById(R.id.btn_retry).performClick();
        DialogFragment second = noInternet(hotCall);
        assertNotNull(second);
        // Retry while still offline shows a new dialog instance, not the same one.
        assertNotSame(first, second);

        shadowOf(manager).setActiveNetworkInfo(online);
        second.getDialog().findViewById(R.id.btn_retry).performClick();
        TextView groups = hotCall.findViewById(R.id.tv_total_group);
        // Once online, Retry loads the screen's data, and the group count from the backend
        // appears.
        waitFor(() -> groups.getText().toString().equals("3"));
        assertNull(noInternet(hotCall));

        shadowOf(manager).setActiveNetworkInfo(null);
        List<Class<? extends AppCompatActivity>> screens = List.of(MainActivity.class, ReminderActivity.class, AllMeetingActivity.class, QuickShareActivity.class,
                AddColdMeetingActivity.class);
        for (Class<? extends AppCompatActivity> screen : screens) {
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            DialogFragment dialog = noInternet(activity);
            dialog.getDialog().findViewById(R.id.btn_exit).performClick();
            // Idling again lets the dismissal commit before isAdded is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // The screen's class name is the assertion message, naming the screen that failed.
            assertFalse(screen.getName(), dialog.isAdded());
        }
    }
}
