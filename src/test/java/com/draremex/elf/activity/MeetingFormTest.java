/*
 * Runs the hot and cold meeting forms end to end, with the test playing the device. Before each
 * test a media store provider and shared storage are set up. A geocoder result and a location fix
 * are fed in by locate. The camera is played by photograph, which writes a JPEG to the form's
 * output uri, and the spinner and date and time dialogs are worked through their own views. Helper
 * open waits until a form's six statuses, its visitingcard field and its hidden third selection
 * are in place. Saved meetings and reminders are then read back from the backend's tables, and
 * share rows are checked through the intents they start.
 */
package com.draremex.elf.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draremex.elf.R;
import com.draremex.elf.customSpinner.CustomSpinner;
import com.draremex.elf.helper.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** The hot and cold meeting forms. */
public class MeetingFormTest extends AppTestCase {

    /** Shared storage, the same for every test, as FileProvider keeps its roots for the process. */
    private static final Path STORAGE = temporaryFolder();

    /**
     * Called once, from the static field initializer. An IOException is rethrown as an
     * AssertionError, because a checked exception cannot leave that initializer.
     */
    private static Path temporaryFolder() {
        try {
            return Files.createTempDirectory("external-storage");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void playTheDevice() throws Exception {
        // Runs before each test and registers MediaStoreProvider under MediaStore's authority, so
        // image inserts and opens reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The public Pictures folder lies in shared storage, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
        // Because STORAGE is shared by all tests, createDirectories leaves the Pictures folder
        // alone if an earlier test already made it.
        Files.createDirectories(STORAGE.resolve(Environment.DIRECTORY_PICTURES));
    }

    private <T extends Activity> T open(Class<T> form, String memberId, String name, String phone) throws Exception {
        // A null memberId gives an empty intent, as the cold form and the unbound hot form use.
        // Otherwise the extras carry the member's id, name and phone, plus an empty shop name and
        // reminder id.
        Intent intent = memberId == null ? new Intent()
                : extras("MemberId", memberId, "NAME", name, "PHONE", phone, "SHOPNAME", "", "REMINDERID", "");
        T activity = Robolectric.buildActivity(form, intent).setup().get();
        RecyclerView statuses = activity.findViewById(R.id.rView);
        // visitingcard is a private field, read by reflection. The wait needs it to be non-empty.
        waitFor(() -> statuses.getAdapter().getItemCount() == 6 && !ReflectionHelpers.<String>getField(activity, "visitingcard").isEmpty()
                && activity.findViewById(R.id.rl_selection3).getVisibility() == View.GONE);
        return activity;
    }

    /** The device's one location fix, and the address that its geocoder finds there, if any. */
    private static void locate(Activity activity, boolean withAddress) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "12 MG Road, Pune");
        // Sets the results on the activity's own geocoder, read from its private field; an empty
        // list plays a place that has no address.
        shadowOf((Geocoder) ReflectionHelpers.getField(activity, "geocoder")).setFromLocation(withAddress ? List.of(address) : List.of());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.52);
        location.setLongitude(73.85);
        // Delivers the fix at 18.52, 73.85 through the location manager. The one-second idle then
        // lets the form run the work that follows.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a photo slot and plays the camera, which writes a JPEG of this size to the given uri. */
    private static void photograph(Activity activity, int slot, int width, int height) throws Exception {
        activity.findViewById(slot).performClick();
        Intent camera = nextStarted(activity);
        // The capture uri must come from the app's file provider.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.draremex.elf.provider", output.getAuthority());
        // Writes through the content resolver, so the JPEG lands where the form will read it.
        // RESULT_OK with an empty intent then ends the capture.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks the spinner's row at this position after searching for the text. */
    private static void choose(CustomSpinner spinner, String search, int row) {
        spinner.performClick();
        // The spinner's search dialog is the latest one shown. Its search box and list are found
        // by type, through SpinnerDialog.
        SpinnerDialog finder = new SpinnerDialog(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        finder.edit.setText(search);
        // The position counts within the list as the search has filtered it.
        shadowOf(finder.list).performItemClick(row);
    }

    /** Finds the search box and the list in the spinner's dialog. */
    private static class SpinnerDialog {
        EditText edit;
        ListView list;

        SpinnerDialog(View view) {
            visit(view);
        }

        /**
         * A depth-first walk of the tree. If it holds more than one EditText or ListView, the last
         * one visited is kept.
         */
        private void visit(View view) {
            if (view instanceof EditText) edit = (EditText) view;
            if (view instanceof ListView) list = (ListView) view;
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                visit(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void setReminder(Dialog share, int day) {
        share.findViewById(R.id.btn_setReminder).performClick();
        Dialog reminder = dialogWith(R.id.btn_saveReminder);
        reminder.findViewById(R.id.edit_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December, and day 24 is saved as "24-12-2026".
        date.updateDate(2026, 11, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each idle lets the picker's callback fill its field before the next field is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        reminder.findViewById(R.id.edit_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:05 is shown and saved on the twelve-hour clock as "2:05 PM".
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        reminder.findViewById(R.id.btn_saveReminder).performClick();
        // The reminder dialog closes only once both fields are filled and saved.
        assertFalse(reminder.isShowing());
    }

    private static Intent nextShare(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // File shares start only after a download, so this polls until an intent appears; the
        // one-element array lets the lambda hand it out.
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    private static byte[] read(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aHotMeetingForAGroupMemberIsFilledPhotographedSharedRemindedAndUploaded() throws Exception {
        logIn();
        installWhatsApp();
        // Share app "0" sends to the package com.whatsapp, as checked below; the cold test stores
        // "1" and gets com.whatsapp.w4b.
        SessionManager.saveSetShareApp("0");
        meeting("11", "Anil Kumar", "9811111111", "3", "0", "01-12-2026", null);
        AddHotMeetingActivity form = open(AddHotMeetingActivity.class, "11", "Anil Kumar", "9811111111");
        // Opening the form marks HOT as the kind of the open meeting.
        assertEquals("HOT", SessionManager.getMeeting());
        locate(form, true);
        // The number belongs to a member with an earlier meeting, so the info button appears. Its
        // dialog gives that meeting's date, and status "3" shows there as Call Later.
        fill(form, R.id.edit_cusNumber, "9811111111");
        waitFor(() -> form.findViewById(R.id.iv_user_info).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.iv_user_info).performClick();
        Dialog info = dialogWith(R.id.tv_last_meeting_date);
        assertEquals("01-12-2026", ((TextView) info.findViewById(R.id.tv_last_meeting_date)).getText().toString());
        assertEquals("Call Later", ((TextView) info.findViewById(R.id.tv_status_name)).getText().toString());
        info.findViewById(R.id.iv_note_close).performClick();

        fill(form, R.id.edit_cusShopName, "Kumar General Store");
        fill(form, R.id.edit_note, "Wants a demo");
        // Row 4 of the status grid is saved below as status_n "5".
        row(form.findViewById(R.id.rView), 4).performClick();
        choose(form.findViewById(R.id.customSpiner1), "cof", 0);
        choose(form.findViewById(R.id.customSpiner2), "", 3);
        // The shop photo is landscape at 400 by 300 and the card is portrait at 300 by 400; the
        // upload checks below find both at 300 by 400.
        photograph(form, R.id.iv_shopPhoto, 400, 300);
        photograph(form, R.id.iv_vCard, 300, 400);
        form.findViewById(R.id.btn_done).performClick();
        Dialog share = dialogWith(R.id.rl_video);

        share.findViewById(R.id.rl_video).performClick();
        // The ten-digit 9811111111 goes out as 919811111111, with 91 put in front. The
        // twelve-digit number in a later test goes out unchanged.
        Intent video = nextStarted(form);
        assertEquals("com.whatsapp", video.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=919811111111&text=https%3A%2F%2Fwww.youtube.com%2Fwatch%3Fv%3Delf-demo-video",
                video.getDataString());
        share.findViewById(R.id.rl_links).performClick();
        assertTrue(nextStarted(form).getDataString().endsWith("text=https%3A%2F%2Fexample.com%2Feasy-calling.apk"));
        int[] files = {R.id.rl_thanku, R.id.rl_brochure, R.id.rl_visiting_card};
        String[] names = {"thankyou.jpg", "brochure.pdf", "visitingcard.jpg"};
        // Each file row shares a file that is byte for byte the one in stubs/backend, addressed to
        // the member through the jid extra.
        for (int i = 0; i < files.length; i++) {
            share.findViewById(files[i]).performClick();
            Intent sent = nextShare(form);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("919811111111@s.whatsapp.net", sent.getStringExtra("jid"));
            assertArrayEquals(Files.readAllBytes(Path.of("stubs/backend", names[i])),
                    read(form, sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        }
        setReminder(share, 24);
        share.findViewById(R.id.btn_ok).performClick();
        // OK saves the meeting, toasts, finishes the form and clears the saved meeting kind,
        // member id and start time.
        waitFor(form::isFinishing);
        assertEquals("Meeting saved", ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionManager.getMeeting());
        assertEquals("", SessionManager.getMemberId());
        assertEquals("", SessionManager.getStartTime());

        Map<String, String> saved = lastMeeting();
        assertEquals("11", saved.get("member_id"));
        assertEquals("0", saved.get("is_cold"));
        assertEquals("5", saved.get("status_n"));
        assertEquals("3", saved.get("select1"));
        assertEquals("4", saved.get("select2"));
        assertEquals("", saved.get("select3"));
        // sharing_status here matches the five share rows tapped; the cold test taps one row and
        // saves "1".
        assertEquals("5", saved.get("sharing_status"));
        assertEquals("Wants a demo", saved.get("note"));
        assertEquals("12 MG Road, Pune", saved.get("address"));
        assertEquals("18.52", saved.get("latitude"));
        assertEquals("73.85", saved.get("longitude"));
        // The landscape shop photo was turned portrait; the portrait card was kept as it was.
        for (String photo : new String[]{"photo1", "photo2"}) {
            // photo1 and photo2 hold URLs that the test downloads and decodes.
            BufferedImage uploaded = ImageIO.read(new URL(saved.get(photo)));
            assertEquals(300, uploaded.getWidth());
            assertEquals(400, uploaded.getHeight());
        }
        Map<String, String> reminder = backend.tables.get("reminder").get(0);
        assertEquals("11", reminder.get("member_id"));
        assertEquals("24-12-2026", reminder.get("shedule_date"));
        assertEquals("2:05 PM", reminder.get("shedule_time"));
        // The server now finds a meeting with status "5".
        assertEquals("1", post("meeting/getmeeting", "apikey", SessionManager.getApiKey(), "status", "5").getString("success"));

        // Where the geocoder finds no address, the form stays open and the meeting is saved without one.
        AddHotMeetingActivity second = open(AddHotMeetingActivity.class, "13", "Mohan Das", "9833333333");
        // With no address found, the private address field stays empty and the meeting is still
        // saved, with an empty address.
        locate(second, false);
        assertEquals("", ReflectionHelpers.getField(second, "address"));
        fill(second, R.id.edit_cusShopName, "Das Kirana");
        row(second.findViewById(R.id.rView), 0).performClick();
        photograph(second, R.id.iv_shopPhoto, 300, 400);
        photograph(second, R.id.iv_vCard, 300, 400);
        second.findViewById(R.id.btn_done).performClick();
        dialogWith(R.id.rl_video).findViewById(R.id.btn_ok).performClick();
        waitFor(second::isFinishing);
        assertEquals("13", lastMeeting().get("member_id"));
        assertEquals("", lastMeeting().get("address"));
    }

    @Test
    public void aColdMeetingForANewNumberIsFilledPhotographedSharedRemindedAndUploaded() throws Exception {
        logIn();
        installWhatsApp();
        SessionManager.saveSetShareApp("1");
        AddColdMeetingActivity form = open(AddColdMeetingActivity.class, null, null, null);
        assertEquals("COLD", SessionManager.getMeeting());
        locate(form, true);
        // A number with no earlier meeting fills tv_time. The half-second idle gives the form time
        // to finish before the test checks that the info button stayed hidden.
        fill(form, R.id.edit_cusNumber, "9700000055");
        waitFor(() -> !((TextView) form.findViewById(R.id.tv_time)).getText().toString().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, form.findViewById(R.id.iv_user_info).getVisibility());
        fill(form, R.id.edit_cusName, "Irfan Ali");
        fill(form, R.id.edit_cusShopName, "Ali Bakery");
        row(form.findViewById(R.id.rView), 2).performClick();
        CustomSpinner products = form.findViewById(R.id.customSpiner1);
        assertEquals("Select Product", products.getHint().toString());
        // Searching "tea" and taking row 0 sets Tea. Taking row 0 of the unfiltered list puts the
        // Select Product text back, and select1 is saved empty.
        choose(products, "tea", 0);
        assertEquals("Tea", products.getText().toString());
        choose(products, "", 0);
        assertEquals("Select Product", products.getText().toString());
        photograph(form, R.id.iv_shopPhoto, 300, 400);
        photograph(form, R.id.iv_vCard, 400, 300);
        form.findViewById(R.id.btn_done).performClick();
        Dialog share = dialogWith(R.id.rl_video);
        share.findViewById(R.id.rl_video).performClick();
        Intent video = nextStarted(form);
        assertEquals("com.whatsapp.w4b", video.getPackage());
        assertTrue(video.getDataString().startsWith("https://api.whatsapp.com/send?phone=919700000055&text="));
        setReminder(share, 28);
        share.findViewById(R.id.btn_ok).performClick();
        waitFor(form::isFinishing);
        assertEquals("", SessionManager.getMeeting());
        // A new cold form opened after the save starts with empty number, name and shop fields.
        AddColdMeetingActivity next = open(AddColdMeetingActivity.class, null, null, null);
        for (int field : new int[]{R.id.edit_cusNumber, R.id.edit_cusName, R.id.edit_cusShopName}) {
            assertEquals("", ((TextView) next.findViewById(field)).getText().toString());
        }

        Map<String, String> saved = lastMeeting();
        assertEquals("1", saved.get("is_cold"));
        assertEquals("3", saved.get("status_n"));
        assertEquals("", saved.get("select1"));
        assertEquals("1", saved.get("sharing_status"));
        assertEquals("12 MG Road, Pune", saved.get("address"));
        Map<String, String> reminder = backend.tables.get("reminder").get(0);
        // For a cold contact, the reminder's group_id is "0", its groupname is the customer's
        // name, and its member_id matches the saved meeting's.
        assertEquals("0", reminder.get("group_id"));
        assertEquals("Irfan Ali", reminder.get("groupname"));
        assertEquals("28-12-2026", reminder.get("shedule_date"));
        assertEquals(saved.get("member_id"), reminder.get("member_id"));
    }

    @Test
    public void theFormChecksRunInOrderAndACropFillsTheSlotThatWasTapped() throws Exception {
        logIn();
        AddHotMeetingActivity form = open(AddHotMeetingActivity.class, null, null, null);
        File cropped = new File(form.getCacheDir(), "cropped.jpg");
        // The checks fire in this order: number, name, shop name, shop photo, visiting card,
        // status. A five-digit number is enough to pass the first one.
        tapShows(form, R.id.btn_done, "Enter Mobile Number");
        fill(form, R.id.edit_cusNumber, "98765");
        tapShows(form, R.id.btn_done, "Enter Customer Name");
        fill(form, R.id.edit_cusName, "Walk-in");
        tapShows(form, R.id.btn_done, "Enter Shop Name");
        fill(form, R.id.edit_cusShopName, "Corner Shop");
        tapShows(form, R.id.btn_done, "Select Shop Photo");
        // A capture cancelled in the camera fills no slot.
        form.findViewById(R.id.iv_shopPhoto).performClick();
        // A cancelled result with no data leaves the shop slot empty, so the same message shows
        // again.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_CANCELED, null);
        tapShows(form, R.id.btn_done, "Select Shop Photo");
        form.findViewById(R.id.iv_shopPhoto).performClick();
        // Result code 203 with a file uri fills the slot tapped last: fileShop after the shop
        // photo, fileVCard after the card.
        form.onActivityResult(203, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        assertEquals(cropped, ReflectionHelpers.getField(form, "fileShop"));
        tapShows(form, R.id.btn_done, "Select Visiting Card");
        form.findViewById(R.id.iv_vCard).performClick();
        form.onActivityResult(203, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        assertEquals(cropped, ReflectionHelpers.getField(form, "fileVCard"));
        tapShows(form, R.id.btn_done, "Select Meeting Status");
        row(form.findViewById(R.id.rView), 0).performClick();
        form.findViewById(R.id.btn_done).performClick();
        assertTrue(dialogWith(R.id.rl_video).isShowing());

        // A download that fails, here with the server gone, shares nothing and lets the loading dialog go.
        backend.stop();
        // Clears the camera intents started earlier, so the final null check sees only what the
        // brochure tap starts.
        shadowOf(form).clearNextStartedActivities();
        dialogWith(R.id.rl_video).findViewById(R.id.rl_brochure).performClick();
        waitFor(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog sits inside the form's viewGifDialog and is reached by reflection.
        assertFalse(ReflectionHelpers.<Dialog>getField(ReflectionHelpers.getField(form, "viewGifDialog"), "dialog").isShowing());
        assertNull(nextStarted(form));
    }

    @Test
    public void theStatusGridKeepsOneChoiceAndATapOnItClearsIt() throws Exception {
        logIn();
        AddHotMeetingActivity form = open(AddHotMeetingActivity.class, null, null, null);
        RecyclerView statuses = form.findViewById(R.id.rView);
        // Tapping row 1 and then row 4 leaves only row 4 checked, with callStatus "5". A second
        // tap on row 4 unchecks it and sets callStatus to "".
        row(statuses, 1).performClick();
        row(statuses, 4).performClick();
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 4, ((CheckBox) row(statuses, i).findViewById(R.id.checkbox)).isChecked());
        }
        assertEquals("5", ReflectionHelpers.getField(form, "callStatus"));
        row(statuses, 4).performClick();
        assertFalse(((CheckBox) row(statuses, 4).findViewById(R.id.checkbox)).isChecked());
        assertEquals("", ReflectionHelpers.getField(form, "callStatus"));
    }

    /** Fills the form for this number, with both photos taken, and opens its share dialog. */
    private static Dialog shareDialog(Activity form, String number) throws Exception {
        // Row 0 of the status grid is enough to pass the status check.
        fill(form, R.id.edit_cusNumber, number);
        fill(form, R.id.edit_cusName, "Irfan Ali");
        fill(form, R.id.edit_cusShopName, "Ali Bakery");
        row(form.findViewById(R.id.rView), 0).performClick();
        photograph(form, R.id.iv_shopPhoto, 300, 400);
        photograph(form, R.id.iv_vCard, 300, 400);
        form.findViewById(R.id.btn_done).performClick();
        return dialogWith(R.id.rl_video);
    }

    @Test
    public void otherLengthsGoAsTypedAndAFileShareWithoutWhatsAppSaysSo() throws Exception {
        logIn();
        SessionManager.saveSetShareApp("0");
        AddColdMeetingActivity form = open(AddColdMeetingActivity.class, null, null, null);
        // 919700000055 has twelve digits and goes out as typed, with no 91 added.
        Dialog share = shareDialog(form, "919700000055");
        share.findViewById(R.id.rl_links).performClick();
        // Without WhatsApp installed, the link row starts nothing, and a file row toasts that
        // WhatsApp is missing.
        assertNull(nextStarted(form));
        share.findViewById(R.id.rl_thanku).performClick();
        waitFor(() -> "whatsapp not install please install whatsapp".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(form));

        installWhatsApp();
        share.findViewById(R.id.rl_links).performClick();
        // Once WhatsApp is installed, the same link row opens the send link.
        assertTrue(nextStarted(form).getDataString().startsWith("https://api.whatsapp.com/send?phone=919700000055&text="));
        // With the server gone, the brochure's download fails and nothing is shared.
        backend.stop();
        share.findViewById(R.id.rl_brochure).performClick();
        waitFor(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(form));
    }

    @Test
    public void theReminderNeedsADateAndATimeShownOnATwelveHourClock() throws Exception {
        logIn();
        AddColdMeetingActivity form = open(AddColdMeetingActivity.class, null, null, null);
        shareDialog(form, "9700000055").findViewById(R.id.btn_setReminder).performClick();
        Dialog reminder = dialogWith(R.id.btn_saveReminder);
        // Saving checks the date first and the time second, each with its own toast.
        reminder.findViewById(R.id.btn_saveReminder).performClick();
        assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());
        ((EditText) reminder.findViewById(R.id.edit_date)).setText("24-12-2026");
        reminder.findViewById(R.id.btn_saveReminder).performClick();
        assertEquals("Please Select Time", ShadowToast.getTextOfLatestToast());
        // The clock shows 0:07 as 12:07 AM, 12:30 as 12:30 PM and 23:59 as 11:59 PM.
        int[][] times = {{0, 7}, {12, 30}, {23, 59}};
        String[] shown = {"12:07 AM", "12:30 PM", "11:59 PM"};
        for (int i = 0; i < times.length; i++) {
            reminder.findViewById(R.id.edit_time).performClick();
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(times[i][0], times[i][1]);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], ((EditText) reminder.findViewById(R.id.edit_time)).getText().toString());
        }
        // Only the time picked last, 11:59 PM, is kept, with the typed date, in schedule_date and
        // schedule_time.
        reminder.findViewById(R.id.btn_saveReminder).performClick();
        assertEquals("24-12-2026", ReflectionHelpers.getField(form, "schedule_date"));
        assertEquals("11:59 PM", ReflectionHelpers.getField(form, "schedule_time"));
    }
}
