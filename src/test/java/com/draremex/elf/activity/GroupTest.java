/*
 * Checks HotCallActivity's list of groups and GroupSubActivity's list of a group's members against
 * seeded meetings: their counts, row order and text, search filters, row colours, and the intents
 * that rows and icons start. Helper openGroup builds a group screen with its id and name as extras
 * and waits for its first rows, so each member test starts from a loaded list. The last test
 * pauses and resumes that screen to check that a reload shows new data while the search text still
 * narrows it.
 */
package com.draremex.elf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draremex.elf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Hot call's groups and a group's members. */
public class GroupTest extends AppTestCase {

    @Test
    public void hotCallListsGroupsReversedSearchesByNameAndOpensAGroup() throws Exception {
        logIn();
        meeting("12", "Sunita Patil", "9822222222", "3", "0", TODAY, null);
        meeting("13", "Mohan Das", "9833333333", "3", "0", "01-12-2026", null);
        HotCallActivity hotCall = Robolectric.buildActivity(HotCallActivity.class).setup().get();
        TextView groups = hotCall.findViewById(R.id.tv_total_group);
        // A group count of "3" marks the list as loaded; the six members are spread across those
        // three groups.
        waitFor(() -> groups.getText().toString().equals("3"));
        assertEquals("6", ((TextView) hotCall.findViewById(R.id.tv_total_member)).getText().toString());
        RecyclerView list = hotCall.findViewById(R.id.recyclerView);
        // The rows come out reversed: Pharmacies, with one member, is first, and Retail Shops is
        // third.
        assertEquals("Pharmacies", text(row(list, 0), R.id.tv_name));
        assertEquals("Member (1)", text(row(list, 0), R.id.tv_member));
        assertEquals("Retail Shops", text(row(list, 2), R.id.tv_name));
        // Its latest meeting, not the last member's.
        assertEquals("Last Update (" + TODAY + ")", text(row(list, 2), R.id.tv_lastUpdate));

        ((EditText) hotCall.findViewById(R.id.edit_search)).setText("WHOLE");
        // "WHOLE" matches only Wholesalers despite the case difference. Tapping that row sends its
        // id "2" and its name to GroupSubActivity.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent group = nextStarted(hotCall);
        assertEquals(GroupSubActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("2", group.getBundleExtra("EXTRA_BUNDLE").getString("GROUPID"));
        assertEquals("Wholesalers", group.getBundleExtra("EXTRA_BUNDLE").getString("GROUPNAME"));
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the screen
     * later.
     */
    private ActivityController<GroupSubActivity> openGroup(String id, String name) throws Exception {
        ActivityController<GroupSubActivity> group = Robolectric.buildActivity(GroupSubActivity.class,
                extras("GROUPID", id, "GROUPNAME", name)).setup();
        RecyclerView list = group.get().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return group;
    }

    @Test
    public void membersShowCallColoursAndCallOrOpenTheHotForm() throws Exception {
        logIn();
        meeting("11", "Anil Kumar", "9811111111", "5", "2", TODAY, null);
        meeting("12", "Sunita Patil", "9822222222", "3", "0", TODAY, null);
        // Retail Shops, group "1", has three members and two of them have meetings, so calls done
        // reads "2".
        GroupSubActivity group = openGroup("1", "Retail Shops").get();
        assertEquals("Retail Shops", ((TextView) group.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("2", ((TextView) group.findViewById(R.id.tv_call_done)).getText().toString());
        assertEquals("3", ((TextView) group.findViewById(R.id.tv_total_member)).getText().toString());
        RecyclerView list = group.findViewById(R.id.recyclerView);
        // Each row's card colour is set by its call state. Row 0 is Anil with status "5", labelled
        // " (Positive)"; row 2 has no meeting and gets an empty label.
        int[] colours = {0xFFBFE0DC, 0xFFFFFFFF, 0xFFD8D8D8};
        for (int i = 0; i < 3; i++) {
            assertEquals(colours[i], ((CardView) row(list, i).findViewById(R.id.cardView)).getCardBackgroundColor().getDefaultColor());
        }
        assertEquals(" (Positive)", text(row(list, 0), R.id.tv_call_type));
        assertEquals("", text(row(list, 2), R.id.tv_call_type));

        View anil = row(list, 0);
        // The call icon uses ACTION_CALL, which places the call at once, unlike the dashboard's
        // support button that only dials.
        anil.findViewById(R.id.iv_call).performClick();
        Intent call = nextStarted(group);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9811111111", call.getDataString());
        // The record icon opens the hot form with the member's id, name and phone in EXTRA_BUNDLE.
        anil.findViewById(R.id.iv_record).performClick();
        Bundle form = nextStarted(group).getBundleExtra("EXTRA_BUNDLE");
        assertEquals("11", form.getString("MemberId"));
        assertEquals("Anil Kumar", form.getString("NAME"));
        assertEquals("9811111111", form.getString("PHONE"));
    }

    @Test
    public void memberSearchMatchesNameCompanyContactAndCallStatus() throws Exception {
        logIn();
        meeting("12", "Sunita Patil", "9822222222", "3", "0", TODAY, null);
        ActivityController<GroupSubActivity> controller = openGroup("1", "Retail Shops");
        GroupSubActivity group = controller.get();
        EditText search = group.findViewById(R.id.edit_search);
        RecyclerView list = group.findViewById(R.id.recyclerView);
        // Only Sunita has a meeting, so the others' call status is "0", which no name or phone holds.
        String[][] searches = {{"anil", "Anil Kumar", "1"}, {"KIRANA", "Mohan Das", "1"}, {"98111", "Anil Kumar", "1"},
                {"0", "Anil Kumar", "2"}};
        for (String[] query : searches) {
            search.setText(query[0]);
            assertEquals(query[0], Integer.parseInt(query[2]), list.getAdapter().getItemCount());
            assertEquals(query[1], text(row(list, 0), R.id.tv_name));
        }
        // Clearing the box brings back all three members.
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());

        // Back from a call, the reload shows the fresh rows, still narrowed by the search box.
        search.setText("das");
        // Mohan's new status "5" meeting lands while the screen is away. On resume it reloads,
        // calls done rises to "2" (Sunita and Mohan), and "das" still leaves only Mohan, now shown
        // as Positive.
        meeting("13", "Mohan Das", "9833333333", "5", "1", TODAY, null);
        controller.pause().resume();
        waitFor(() -> ((TextView) group.findViewById(R.id.tv_call_done)).getText().toString().equals("2"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(" (Positive)", text(row(list, 0), R.id.tv_call_type));
    }
}
