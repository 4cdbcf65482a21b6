/*
 * Drives MainActivity under Robolectric against meetings seeded in each test, and checks the count
 * cards, the six status tiles, the reminder list, the share-app dialog, the drawer and its
 * buttons, and the block that an open meeting puts on new calls. Each test logs in and seeds its
 * data before it builds the activity, because the dashboard loads as it is created. Helper open
 * then waits for that load to show. Each click is checked through the intent it starts, read with
 * nextStarted, and each dialog is found by a view it holds.
 */
package com.draremex.elf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draremex.elf.R;
import com.draremex.elf.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The dashboard: counts, status tiles, reminders, the share-app choice, the drawer and buttons. */
public class DashboardTest extends AppTestCase {

    /**
     * Builds a fresh MainActivity and waits twice: first until the total count leaves "0", then
     * until the reminder list is visible. Either wait also ends once the no-data text is filled,
     * so a dashboard with no reminders still gets through both waits.
     */
    private MainActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView total = main.findViewById(R.id.tv_total_call);
        waitFor(() -> !total.getText().toString().equals("0") || ((TextView) main.findViewById(R.id.tv_noData)).length() > 0);
        waitFor(() -> main.findViewById(R.id.ll_reminder_list).getVisibility() == View.VISIBLE
                || ((TextView) main.findViewById(R.id.tv_noData)).length() > 0);
        return main;
    }

    /**
     * Only Anil's meeting is dated TODAY and carries a reminder date. Today's count is therefore 1
     * and the reminder list holds only him, while Zoya's earlier meeting adds only to the total of
     * 2.
     */
    @Test
    public void theDashboardShowsCountsTilesAndRemindersAndAsksForTheShareApp() throws Exception {
        logIn();
        meeting("11", "Anil Kumar", "9811111111", "5", "1", TODAY, "20-12-2026");
        meeting(null, "Zoya Khan", "9700000001", "1", "0", "01-12-2026", null);
        MainActivity main = open();

        assertEquals("2", ((TextView) main.findViewById(R.id.tv_total_call)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_today_call)).getText().toString());
        RecyclerView tiles = main.findViewById(R.id.recyclerDash);
        assertEquals(6, tiles.getAdapter().getItemCount());
        // Row 4 of the six tiles is Positive, and its count of 1 is Anil's meeting with status
        // "5". Tapping the tile passes that same "5" as FILTER, with the label as FILTERNAME, to
        // AllMeetingActivity.
        View positive = row(tiles, 4);
        assertEquals("Positive", text(positive, R.id.tv_call_type));
        assertEquals("1", text(positive, R.id.tv_call));
        assertEquals(0xFFF7B22A, ((ColorDrawable) positive.findViewById(R.id.rl_main).getBackground()).getColor());
        assertEquals(R.drawable.ic_phone_positive,
                shadowOf(((ImageView) positive.findViewById(R.id.iv_phone)).getDrawable()).getCreatedFromResId());
        positive.performClick();
        Intent tile = nextStarted(main);
        assertEquals(AllMeetingActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("5", tile.getBundleExtra("EXTRA_BUNDLE").getString("FILTER"));
        assertEquals("Positive", tile.getBundleExtra("EXTRA_BUNDLE").getString("FILTERNAME"));
        // The today card opens the same list, but with the literal filter "Today" instead of a
        // status number.
        main.findViewById(R.id.ll_today).performClick();
        assertEquals("Today", nextStarted(main).getBundleExtra("EXTRA_BUNDLE").getString("FILTER"));

        View reminder = row(main.findViewById(R.id.recyclerView), 0);
        assertEquals("Anil Kumar", text(reminder, R.id.tv_name));
        assertEquals("20-12-2026 | 11:00 AM", text(reminder, R.id.tv_date_time));
        // With a single reminder See More stays hidden; the six-reminder test below shows it.
        assertEquals(View.GONE, main.findViewById(R.id.tv_see_more).getVisibility());
        reminder.findViewById(R.id.iv_call).performClick();
        assertEquals("tel:9811111111", nextStarted(main).getDataString());
        // The list icon opens the hot form with the member's id "11" in EXTRA_BUNDLE.
        reminder.findViewById(R.id.iv_call_list).performClick();
        Intent form = nextStarted(main);
        assertEquals(AddHotMeetingActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("11", form.getBundleExtra("EXTRA_BUNDLE").getString("MemberId"));

        // The share-app dialog is already showing on the new dashboard. OK with no option chosen
        // only toasts; choosing business then stores "1" and closes the dialog.
        Dialog share = dialogWith(R.id.radio_group);
        share.findViewById(R.id.btn_ok).performClick();
        assertEquals("Select AtLeast One Option", ShadowToast.getTextOfLatestToast());
        ((RadioButton) share.findViewById(R.id.radio_business)).setChecked(true);
        share.findViewById(R.id.btn_ok).performClick();
        assertEquals("1", SessionManager.getSetShareApp());
        assertFalse(share.isShowing());

        // The choice is asked again each time the dashboard is made.
        open();
        // The second dialog opens with business checked, which is the stored "1" read back.
        // Switching to normal stores "0".
        share = dialogWith(R.id.radio_group);
        assertTrue(((RadioButton) share.findViewById(R.id.radio_business)).isChecked());
        ((RadioButton) share.findViewById(R.id.radio_normal)).setChecked(true);
        share.findViewById(R.id.btn_ok).performClick();
        assertEquals("0", SessionManager.getSetShareApp());
    }

    /** On a phone's screen, six reminders reach below its fold. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void remindersShowTheServersTextWhenNoneAndSeeMorePastFive() throws Exception {
        // With no meetings seeded, tv_noData holds "No reminder found" and the reminder list stays
        // hidden.
        logIn();
        MainActivity main = open();
        assertEquals("No reminder found", ((TextView) main.findViewById(R.id.tv_noData)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_reminder_list).getVisibility());

        // Six meetings dated today with reminder dates from the 20th to the 25th. For example, i =
        // 0 gives "20-12-2026" and phone 9700000000, and i = 5 gives "25-12-2026" and phone
        // 9700000005.
        for (int i = 0; i < 6; i++) {
            meeting(null, "Contact " + i, "970000000" + i, "3", "0", TODAY, "2" + i + "-12-2026");
        }
        // A new activity is needed, because the first one loaded before these meetings existed.
        main = open();
        // The screen lays out every reminder row, those below its fold too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // All six rows are laid out, so the list is not cut at five; past five, See More also
        // shows and opens ReminderActivity.
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_see_more).getVisibility());
        main.findViewById(R.id.tv_see_more).performClick();
        assertEquals(ReminderActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** Plays the frames that Robolectric doesn't draw, so the drawer's slide runs to its end. */
    private static void settle(DrawerLayout drawer) {
        // Sixty frames of 20 ms advance the clock by 1.2 seconds. Calling computeScroll after each
        // frame moves the drawer's slide on one step, which drawing would otherwise do.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void theDrawerOpensAndClosesAndItsRowsAndButtonsOpenTheirScreens() throws Exception {
        logIn();
        MainActivity main = open();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The same menu button toggles the drawer: a second tap closes it once it is open.
        main.findViewById(R.id.iv_drawer).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.iv_drawer).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // rows and screens pair by index, so the two arrays must keep the same length and order.
        // Both quick share and share open QuickShareActivity, start and cold call both open the
        // cold form, and the hot call button opens HotCallActivity like the drawer row.
        int[] rows = {R.id.ll_hotCall, R.id.ll_my_call, R.id.ll_reminder, R.id.ll_quickShare, R.id.ll_aboutUs,
                R.id.ll_share, R.id.tv_btn_start, R.id.btn_hot_call, R.id.btn_cold_call};
        Class<?>[] screens = {HotCallActivity.class, AllMeetingActivity.class, ReminderActivity.class, QuickShareActivity.class,
                AboutActivity.class, QuickShareActivity.class, AddColdMeetingActivity.class, HotCallActivity.class,
                AddColdMeetingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        // Support uses ACTION_DIAL, which only fills the dialer, with the number from the
        // support_number string resource.
        main.findViewById(R.id.btn_call_support).performClick();
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.support_number), dial.getDataString());
    }

    @Test
    public void anOpenMeetingBlocksNewCallsAndTheContinueButtonsReopenIt() throws Exception {
        logIn();
        // Marks a cold meeting as open before the dashboard is made.
        SessionManager.saveMeeting("COLD");
        MainActivity main = open();
        // While a meeting is open, hot call only toasts and starts nothing. The continue button
        // shows, and it reopens the cold form, matching the saved kind.
        main.findViewById(R.id.btn_hot_call).performClick();
        assertEquals("Finish Meeting First", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_continue).getVisibility());
        main.findViewById(R.id.btn_continue).performClick();
        assertEquals(AddColdMeetingActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // With the kind switched to HOT and a name and phone saved, HotCallActivity shows its
        // continue card naming that member, and the card opens the hot form.
        SessionManager.saveMeeting("HOT");
        SessionManager.saveMemberName("Anil Kumar");
        SessionManager.saveMemberPhone("9811111111");
        HotCallActivity hotCall = Robolectric.buildActivity(HotCallActivity.class).setup().get();
        assertEquals(View.VISIBLE, hotCall.findViewById(R.id.cardView_continue).getVisibility());
        assertEquals("Continue Meeting with Anil Kumar", ((TextView) hotCall.findViewById(R.id.tv_meeting_name)).getText().toString());
        hotCall.findViewById(R.id.cardView_continue).performClick();
        assertEquals(AddHotMeetingActivity.class.getName(), nextStarted(hotCall).getComponent().getClassName());
    }
}
