/*
 * Drives the meetings list and reminders screens against the fake backend and checks what reaches
 * the screen and what each tap starts. The two loader helpers build a screen and wait for its
 * asynchronous load, and each test logs in and stores meetings before loading. The meetings tests
 * check the titles, the rows, calling, opening the form, dragging rows, the status filter dialog
 * and search. The reminders tests check the call and form buttons and the history dialog.
 */
package com.draremex.elf.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draremex.elf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** All meetings and reminders. */
public class MeetingListTest extends AppTestCase {

    /**
     * A null filter starts the screen with a bare intent, which the first test shows gives the
     * "All Meetings" title. Otherwise FILTER and FILTERNAME travel as extras.
     */
    private AllMeetingActivity allMeetings(String filter, String filterName) throws Exception {
        Intent intent = filter == null ? new Intent() : extras("FILTER", filter, "FILTERNAME", filterName);
        AllMeetingActivity activity = Robolectric.buildActivity(AllMeetingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TextView noData = activity.findViewById(R.id.tv_noData);
        // Waiting for either rows or a non-empty no-data text lets a load that returns nothing
        // finish the wait as well.
        waitFor(() -> list.getAdapter().getItemCount() > 0 || noData.length() > 0);
        return activity;
    }

    /**
     * The assertions show how the fourth and fifth arguments are read. A fourth argument of "5" is
     * the "Positive" status, shared by Sunita and Anil. A fifth argument of "1" gives Anil "Hot
     * Meeting", and Zoya's "0" gives "Cold Meeting".
     */
    private void threeMeetings() throws Exception {
        logIn();
        meeting("12", "Sunita Patil", "9822222222", "5", "0", "01-12-2026", null);
        meeting(null, "Zoya Khan", "9700000001", "1", "0", TODAY, null);
        meeting("11", "Anil Kumar", "9811111111", "5", "1", TODAY, null);
    }

    @Test
    public void allMeetingsListEveryMeetingCallAndOpenTheFormOfItsKind() throws Exception {
        threeMeetings();
        AllMeetingActivity activity = allMeetings(null, null);
        assertEquals("All Meetings", ((TextView) activity.findViewById(R.id.tv_filter_name)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list puts Anil at row 0 and Zoya at row 1, ahead of Sunita's older date.
        assertEquals(3, list.getAdapter().getItemCount());
        View anil = row(list, 0);
        assertEquals("Anil Kumar", text(anil, R.id.tv_name));
        assertEquals("Hot Meeting", text(anil, R.id.tv_meeting_type));
        assertEquals("(Positive)", text(anil, R.id.tv_meeting_status));
        assertEquals("Cold Meeting", text(row(list, 1), R.id.tv_meeting_type));

        anil.findViewById(R.id.iv_call).performClick();
        assertEquals("tel:9811111111", nextStarted(activity).getDataString());
        anil.findViewById(R.id.iv_next).performClick();
        Intent hot = nextStarted(activity);
        assertEquals(AddHotMeetingActivity.class.getName(), hot.getComponent().getClassName());
        // The hot form gets its data in a bundle under EXTRA_BUNDLE, not in flat extras.
        assertEquals("Anil Kumar Shop", hot.getBundleExtra("EXTRA_BUNDLE").getString("SHOPNAME"));
        row(list, 1).findViewById(R.id.iv_next).performClick();
        assertEquals(AddColdMeetingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Dragging the first row onto the second swaps them.
        activity.simpleCallback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        // The call button of row 0 must then dial Zoya's number. This shows the adapter's data
        // moved, not just the drawn views.
        assertEquals("Zoya Khan", text(row(list, 0), R.id.tv_name));
        assertEquals("Anil Kumar", text(row(list, 1), R.id.tv_name));
        row(list, 0).findViewById(R.id.iv_call).performClick();
        assertEquals("tel:9700000001", nextStarted(activity).getDataString());
    }

    @Test
    public void aStatusFromATileOrTheFilterDialogNarrowsTheListAndNoneShowsTheServersText() throws Exception {
        threeMeetings();
        // Filter "5" keeps two of the three meetings, and the FILTERNAME extra becomes the title.
        AllMeetingActivity activity = allMeetings("5", "Positive");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("Positive", ((TextView) activity.findViewById(R.id.tv_filter_name)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.iv_filter).performClick();
        Dialog filter = dialogWith(R.id.recyclerFilter);
        RecyclerView statuses = filter.findViewById(R.id.recyclerFilter);
        // The dialog lists six statuses. Row 0 is "Not Received", which matches only Zoya's status
        // "1".
        assertEquals(6, statuses.getAdapter().getItemCount());
        row(statuses, 0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Zoya Khan", text(row(list, 0), R.id.tv_name));
        assertEquals("Not Received", ((TextView) activity.findViewById(R.id.tv_filter_name)).getText().toString());

        activity.findViewById(R.id.iv_filter).performClick();
        row(statuses, 5).performClick();
        TextView noData = activity.findViewById(R.id.tv_noData);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // When the filter leaves no rows, the screen shows the backend's own message and hides the
        // list.
        assertEquals("No meeting found", noData.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void todayKeepsTodaysMeetingsAndSearchMatchesNamePhoneAndShop() throws Exception {
        threeMeetings();
        AllMeetingActivity activity = allMeetings("Today", "");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The "Today" filter sets its own title and ignores the empty FILTERNAME. It keeps Zoya
        // and Anil, the two meetings dated TODAY.
        assertEquals("Today Meeting", ((TextView) activity.findViewById(R.id.tv_filter_name)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // A search with no match, then a cleared box, shows again what the load showed: today's rows.
        ((EditText) activity.findViewById(R.id.edit_search)).setText("nobody");
        ((EditText) activity.findViewById(R.id.edit_search)).setText("");
        // The count returns to 2, not 3, so clearing the search box restores the set loaded for
        // this filter.
        assertEquals(2, list.getAdapter().getItemCount());

        // Each search starts on a new screen, so no earlier query narrows the rows it searches.
        activity = allMeetings(null, null);
        list = activity.findViewById(R.id.recyclerView);
        EditText search = activity.findViewById(R.id.edit_search);
        // Lowercase "zoya" matches "Zoya Khan", so the name match ignores case.
        search.setText("zoya");
        assertEquals(1, list.getAdapter().getItemCount());
        activity = allMeetings(null, null);
        list = activity.findViewById(R.id.recyclerView);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("98222");
        // "98222" is only the start of Sunita's number, so a partial phone number matches.
        assertEquals("Sunita Patil", text(row(list, 0), R.id.tv_name));
        activity = allMeetings(null, null);
        list = activity.findViewById(R.id.recyclerView);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("kumar shop");
        // "kumar shop" matches only Anil's shop name, "Anil Kumar Shop".
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.edit_search)).setText("nobody");
        // A search with no match shows this fixed local text, not the backend's message seen in
        // the filter test.
        assertEquals("Sorry! You Have't Any Meeting", ((TextView) activity.findViewById(R.id.tv_noData)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_search)).setText("");
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * The wait passes only on a non-empty list, so every test using this needs at least one
     * reminder stored.
     */
    private ReminderActivity reminders() throws Exception {
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void remindersListCallAndOpenTheColdFormForGroupZeroElseTheHotForm() throws Exception {
        logIn();
        // The seventh argument is the reminder date shown in each row.
        meeting("11", "Anil Kumar", "9811111111", "3", "0", TODAY, "20-12-2026");
        meeting(null, "Zoya Khan", "9700000001", "3", "0", TODAY, "21-12-2026");
        ReminderActivity activity = reminders();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("20-12-2026 | 11:00 AM", text(row(list, 0), R.id.tv_date_time));
        row(list, 0).findViewById(R.id.iv_call).performClick();
        assertEquals("tel:9811111111", nextStarted(activity).getDataString());
        row(list, 0).findViewById(R.id.iv_call_list).performClick();
        Intent hot = nextStarted(activity);
        assertEquals(AddHotMeetingActivity.class.getName(), hot.getComponent().getClassName());
        // The id sent to the form must equal the reminder_id of the first row in the backend's
        // reminder table.
        assertEquals(backend.tables.get("reminder").get(0).get("reminder_id"), hot.getBundleExtra("EXTRA_BUNDLE").getString("REMINDERID"));
        row(list, 1).findViewById(R.id.iv_call_list).performClick();
        assertEquals(AddColdMeetingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void tappingAReminderShowsThatMembersCallHistory() throws Exception {
        logIn();
        // Only the second meeting has a reminder date, so the list has a single row. Its history
        // still holds both of Anil's calls, and Sunita's call is left out.
        meeting("11", "Anil Kumar", "9811111111", "3", "0", "01-12-2026", null);
        meeting("11", "Anil Kumar", "9811111111", "3", "0", TODAY, "20-12-2026");
        meeting("12", "Sunita Patil", "9822222222", "3", "0", TODAY, null);
        ReminderActivity activity = reminders();
        row(activity.findViewById(R.id.recyclerView), 0).performClick();
        waitFor(() -> dialogWith(R.id.recyclerCall) != null);
        Dialog history = dialogWith(R.id.recyclerCall);
        assertEquals("Anil Kumar", ((TextView) history.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView calls = history.findViewById(R.id.recyclerCall);
        assertEquals(2, calls.getAdapter().getItemCount());
        assertEquals("01-12-2026", text(row(calls, 0), R.id.tv_date));
        // The tv_duration field of a history row holds a clock time.
        assertEquals("10:00 AM", text(row(calls, 0), R.id.tv_duration));
    }
}
