/*
 * Shows a list of meetings fetched from the server with the session API key, lets the user narrow
 * it by meeting status, by today's date or by a search text, and opens a meeting screen or places
 * a call from each row. onCreate builds the filter dialog and the list, then starts two
 * independent requests: one fills the status choices in the filter dialog, the other fills the
 * meeting list for the status taken from the launching intent. allMeetingList is the very list the
 * meeting adapter draws from, so a load, a drag or a filter changes it in place. loadedMeetingList
 * keeps a copy of the last load's shown rows and is what the search box searches, so searching
 * never narrows an already narrowed list.
 */
package com.draremex.elf.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.draremex.elf.R;
import com.draremex.elf.dialog.NoInternetDialog;
import com.draremex.elf.dialog.ViewGifDialog;
import com.draremex.elf.helper.Const;
import com.draremex.elf.helper.GoTo;
import com.draremex.elf.helper.SessionManager;
import com.draremex.elf.helper.Utility;
import com.draremex.elf.model.AllMeetingModel;
import com.draremex.elf.model.BusinessTypeModel;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back and filter icons both route their taps to onClick below; rows and dialog items set
 * their own listeners.
 */
public class AllMeetingActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_noData, tv_filter_name;
    /**
     * Created in filterDialog(), so filterDialog() has to run before the status request can answer
     * and notify it.
     */
    private DashboardAdapter dashboardAdapter;
    private RecyclerView recyclerView;
    private AllMeetingAdapter meetingAdapter;
    private Utility utility;
    private ViewGifDialog viewGifDialog;
    private Dialog filterDialog;

    private List<BusinessTypeModel> dashList = new ArrayList<>();
    /**
     * Same object that meetingAdapter holds, so every clear, add or swap here changes what the
     * list shows without handing the adapter a new list.
     */
    private List<AllMeetingModel> allMeetingList = new ArrayList<>();
    /** The rows that the last load showed: what the search box searches. */
    private List<AllMeetingModel> loadedMeetingList = new ArrayList<>();

    /**
     * Written by a row's call button and read later, when the permission result arrives, to build
     * the tel: URI.
     */
    private String phoneNumber = "";
    /**
     * Status value sent with the meeting request when no intent filter is given and for the Today
     * view.
     */
    private String meetingStatus = "0";
    /**
     * Shown by updateList whenever a search or the today filter leaves no rows.
     */
    private String noFilterMsg = "";
    /**
     * Holds the FILTER intent extra; while it equals "Today" the next successful load is narrowed
     * to today's date, and todayFilter clears it so later loads from the filter dialog are not
     * narrowed.
     */
    private String sFILTER = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_meeting);
        noFilterMsg = "Sorry! You Have't Any Meeting";
        utility = new Utility(this);
        viewGifDialog = new ViewGifDialog(this);

        // filterDialog() and initUI() must come before the requests below, because both response
        // handlers use the adapters and views they create.
        filterDialog();
        initUI();

        getTotalCallHistorys();

        Bundle bundle = GoTo.getIntent(this);

        // Without extras the activity shows every meeting for the default status under the title
        // "All Meetings".
        if (bundle != null) {
            sFILTER = bundle.getString("FILTER");
            String sFILTERNAME = bundle.getString("FILTERNAME");

            // Today sends the default status and leaves sFILTER as "Today", so the response
            // handler narrows the rows to today's date afterwards.
            if (sFILTER.equalsIgnoreCase("Today")) {
                getAllMeetings(meetingStatus);
                tv_filter_name.setText("Today Meeting");
            } else {
                // Any other FILTER value is sent to the server as the status itself, and
                // FILTERNAME supplies the heading.
                getAllMeetings(sFILTER);
                tv_filter_name.setText(sFILTERNAME);
            }

        } else {
            getAllMeetings(meetingStatus);
            tv_filter_name.setText("All Meetings");
        }

    }


    private void initUI() {
        tv_noData = findViewById(R.id.tv_noData);
        tv_filter_name = findViewById(R.id.tv_filter_name);
        ImageView iv_back = findViewById(R.id.iv_back);
        ImageView iv_filter = findViewById(R.id.iv_filter);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed allMeetingList itself rather than a copy, which is what lets
        // updateList and the drag callback act on the activity's list.
        meetingAdapter = new AllMeetingAdapter(this, allMeetingList);
        recyclerView.setAdapter(meetingAdapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        EditText edit_search = findViewById(R.id.edit_search);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; an empty text matches every row, so clearing the box
                // brings back all loaded rows.
                filter(s.toString());
            }
        });

        iv_back.setOnClickListener(this);
        iv_filter.setOnClickListener(this);

    }

    /**
     * Drag is allowed in all four directions while the swipe flags are 0, so rows can be reordered
     * but never swiped away and onSwiped has nothing to handle.
     */
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // The swap changes allMeetingList, which the adapter draws from, so the row taps stay
            // in step with what is drawn; loadedMeetingList is not swapped, so the next search
            // shows rows in load order again.
            Collections.swap(allMeetingList, fromPosition, toPosition);
            recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
            // The move was already reported to the adapter above; returning false only means
            // ItemTouchHelper does not go on to call onMoved.
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
        if (id == R.id.iv_filter) {
            filterDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Matches the text case-insensitively against name, phone and shop name; for example typing
     * "98" keeps every loaded row whose phone contains 98, and the result replaces the adapter's
     * rows through updateList.
     */
    private void filter(String text) {
        List<AllMeetingModel> temp = new ArrayList<>();
        for (AllMeetingModel d : loadedMeetingList) {

            if (d.getName().toLowerCase().contains(text.toLowerCase())
                    || d.getPhone().toLowerCase().contains(text.toLowerCase())
                    || d.getShop_name().toLowerCase().contains(text.toLowerCase())
            ) {
                temp.add(d);
            }
        }
        //update recyclerview
        meetingAdapter.updateList(temp);
    }

    /**
     * Keeps rows whose shedule_date contains the given date text, so a value that also carries a
     * time after the date still matches.
     */
    private void todayFilter(String dates) {
        List<AllMeetingModel> temp = new ArrayList<>();
        for (AllMeetingModel d : allMeetingList) {

            if (d.getShedule_date().toLowerCase().contains(dates.toLowerCase())) {
                temp.add(d);
            }
        }

        // updateList clears allMeetingList, which is also the list just iterated; that is harmless
        // because temp was filled first as a separate list.
        meetingAdapter.updateList(temp);
        // Clearing sFILTER limits the today narrowing to the load that was started for it.
        sFILTER = "";
    }

    /**
     * Fetches the meeting statuses with their totals for the filter dialog; when offline it shows
     * a retry dialog instead of sending.
     */
    private void getTotalCallHistorys() {
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "meeting/totalmeetinghistorys")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                Log.e("AllStatus::", String.valueOf(jsonObject));
                                String success = jsonObject.getString("success");
                                if (success.equalsIgnoreCase("1")) {
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    JSONArray status = response.getJSONArray("Status");
                                    // Cleared before refilling, so a repeated call replaces the
                                    // statuses instead of adding them twice.
                                    dashList.clear();
                                    for (int i = 0; i < status.length(); i++) {
                                        BusinessTypeModel model = new BusinessTypeModel();
                                        JSONObject statusObject = status.getJSONObject(i);
                                        model.setId(statusObject.getString("id"));
                                        model.setName(statusObject.getString("name"));
                                        model.setTotal(statusObject.getString("Total"));
                                        dashList.add(model);
                                    }
                                    // The dialog's adapter holds dashList itself, so this notify
                                    // is enough to redraw the status choices.
                                    dashboardAdapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A failed request only shows the raw error response and code;
                            // dashList keeps whatever it held.
                            Toast.makeText(AllMeetingActivity.this, anError.getResponse() + "\n" + anError.getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            NoInternetDialog dialog = new NoInternetDialog();
            // Not cancelable, so the user has to pick retry or exit.
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                    // Retry sends the request again before dismissing; if the device is still
                    // offline, that call adds a new dialog first.
                    getTotalCallHistorys();
                    dialog.dismiss();
                }

                @Override
                public void onExit() {
                    dialog.dismiss();
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "noInternet");
            // commitAllowingStateLoss lets the dialog be added even after the activity's state has
            // been saved, accepting that it may not be restored.
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * The parameter hides the field of the same name; it is the status sent to the server, whether
     * the default, an intent extra or a status id from the filter dialog.
     */
    private void getAllMeetings(String meetingStatus) {
        if (utility.isNetworkConnected()) {
            // The loading dialog is hidden in both callbacks; without a connection this method
            // does nothing at all, with no dialog and no message.
            viewGifDialog.showDialog();
            AndroidNetworking.post(Const.BASE_URL + "meeting/getmeeting")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .addBodyParameter("status", meetingStatus)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            viewGifDialog.hideDialog();
                            try {
                                Log.e("AllMeetingRes::", String.valueOf(jsonObject));
                                String success = jsonObject.getString("success");
                                if (success.equalsIgnoreCase("1")) {
                                    // Cleared only on success, so a failed or error response
                                    // leaves the previous rows in place.
                                    allMeetingList.clear();
                                    JSONArray response = jsonObject.getJSONArray("response");
                                    for (int i = 0; i < response.length(); i++) {
                                        AllMeetingModel model = new AllMeetingModel();
                                        // Each getString throws JSONException when a key is
                                        // absent, which jumps to the catch below and leaves the
                                        // list partly refilled and not yet notified.
                                        JSONObject meetingObject = response.getJSONObject(i);
                                        model.setIs_cold(meetingObject.getString("is_cold"));
                                        model.setMember_id(meetingObject.getString("member_id"));
                                        model.setTeam_id(meetingObject.getString("team_id"));
                                        model.setReminder_id(meetingObject.getString("reminder_id"));
                                        model.setShedule_date(meetingObject.getString("shedule_date"));
                                        model.setMeeting_time(meetingObject.getString("meeting_time"));
                                        model.setNote(meetingObject.getString("note"));
                                        model.setName(meetingObject.getString("name"));
                                        model.setAddress(meetingObject.getString("address"));
                                        model.setPhone(meetingObject.getString("phone"));
                                        model.setShop_name(meetingObject.getString("shop_name"));
                                        model.setStatus(meetingObject.getString("status"));
                                        model.setStatus_n(meetingObject.getString("status_n"));
                                        model.setStatus_n_name(meetingObject.getString("status_n_name"));
                                        model.setLatitude(meetingObject.getString("latitude"));
                                        model.setLongitude(meetingObject.getString("longitude"));
                                        model.setPhoto1(meetingObject.getString("photo1"));
                                        model.setPhoto2(meetingObject.getString("photo2"));

                                        allMeetingList.add(model);
                                    }
                                    meetingAdapter.notifyDataSetChanged();
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tv_noData.setVisibility(View.GONE);

                                    // Today's date is taken from the device clock in its default
                                    // time zone and formatted as yyyy-MM-dd before the substring
                                    // match.
                                    if (sFILTER.equalsIgnoreCase("Today")) {
                                        Date c = Calendar.getInstance().getTime();
                                        // English digits, whatever the device's locale: the value
                                        // must match the server's shedule_date text for the
                                        // substring test to find today's rows.
                                        SimpleDateFormat mDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                        String todayDate = mDate.format(c);
                                        todayFilter(todayDate);
                                        Log.e("Today Date::", todayDate);
                                    }
                                    // Copied after the today narrowing, so the search box only
                                    // ever searches the rows this load actually shows.
                                    loadedMeetingList = new ArrayList<>(allMeetingList);
                                } else {
                                    // The server's error text is shown in place of the list, while
                                    // allMeetingList and loadedMeetingList keep the previous
                                    // load's rows, so a later search still searches them.
                                    recyclerView.setVisibility(View.GONE);
                                    tv_noData.setVisibility(View.VISIBLE);
                                    tv_noData.setText(jsonObject.getString("error"));
                                }
                            } catch (JSONException e) {
                                // A parse error leaves the spinner hidden and the views as they
                                // were before the response.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network or server failure only removes the spinner; the list and
                            // the no-data text stay unchanged.
                            viewGifDialog.hideDialog();
                        }
                    });
        }

    }

    /**
     * Every path out of this dialog ends the activity: Retry opens this app's system settings page
     * and finishes, Cancel finishes straight away.
     */
    private void openPermissionDialog(String Title, String msg) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(Title)
                .setMessage(msg)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task, so it
                        // stays open after finish() closes this activity.
                        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myAppSettings);
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    // Set up Filter Dialog For Search in Meeting List
    private void filterDialog() {
        // Built once in onCreate and reused; each show() displays the same dialog with whatever
        // dashList currently holds.
        filterDialog = new Dialog(this);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.dialog_filter);
        filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back and outside taps do not close it; only the close icon or picking a status does.
        filterDialog.setCancelable(false);

        RecyclerView recyclerFilter = filterDialog.findViewById(R.id.recyclerFilter);
        recyclerFilter.setLayoutManager(new LinearLayoutManager(this));
        // Bound to dashList, which stays empty until getTotalCallHistorys succeeds, so the dialog
        // shows no choices before then.
        dashboardAdapter = new DashboardAdapter(this, dashList);
        recyclerFilter.setAdapter(dashboardAdapter);

        ImageView iv_close = filterDialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.dismiss();
            }
        });

        // The width and height are applied after setContentView, copying the window's current
        // attributes, so the dialog spans the screen width and is only as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(filterDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        filterDialog.getWindow().setAttributes(lp);
    }


    /**
     * Draws meetings from the list it is given, which is allMeetingList, and offers open and call
     * actions per row.
     */
    private class AllMeetingAdapter extends RecyclerView.Adapter<AllMeetingAdapter.ViewHolder> {

        private Context context;
        private List<AllMeetingModel> allList;

        public AllMeetingAdapter(Context context, List<AllMeetingModel> allList) {
            this.context = context;
            this.allList = allList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_all_meeting, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            holder.tv_name.setText(allList.get(position).getName());
            holder.tv_phone_number.setText(allList.get(position).getPhone());
            holder.tv_date_time.setText(allList.get(position).getShedule_date() + " " + allList.get(position).getMeeting_time());
            // The status name comes from status_n_name and is shown in brackets after the other
            // fields.
            holder.tv_meeting_status.setText("(" + allList.get(position).getStatus_n_name() + ")");
            holder.tv_shop_name.setText(allList.get(position).getShop_name());


            // An is_cold value of "1" marks a cold meeting; any other value, including an empty
            // one, is shown as hot.
            if (allList.get(position).getIs_cold().equalsIgnoreCase("1")) {
                holder.tv_meeting_type.setText("Cold Meeting");
                holder.tv_meeting_type.setTextColor(Color.parseColor("#84DFDF"));
            } else {
                holder.tv_meeting_type.setText("Hot Meeting");
                holder.tv_meeting_type.setTextColor(Color.parseColor("#FF6F64"));
            }

            holder.iv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's position now: a drag moves rows without binding them again.
                    int position = holder.getAdapterPosition();
                    Bundle bundle = new Bundle();
                    bundle.putString("MemberId", allList.get(position).getMember_id());
                    bundle.putString("NAME", allList.get(position).getName());
                    bundle.putString("PHONE", allList.get(position).getPhone());
                    bundle.putString("SHOPNAME", allList.get(position).getShop_name());
                    // An empty reminder id is passed on each time from this screen.
                    bundle.putString("REMINDERID","");

                    // The same is_cold test as in binding decides which meeting screen opens, so
                    // the label and the target screen always agree.
                    if (allList.get(position).getIs_cold().equalsIgnoreCase("1")) {
                        GoTo.startWithExtra(AllMeetingActivity.this, AddColdMeetingActivity.class, bundle);
                    } else {
                        GoTo.startWithExtra(AllMeetingActivity.this, AddHotMeetingActivity.class, bundle);
                    }
                }
            });

            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken at tap time for the same reason as in the open button: the drag moves
                    // rows without rebinding them.
                    int position = holder.getAdapterPosition();
                    phoneNumber = allList.get(position).getPhone();
                    // Storage and phone call permissions are requested together; the call only
                    // goes ahead when every one of them is granted.
                    Dexter.withContext(AllMeetingActivity.this)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CALL_PHONE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    /* check for permanent denial of any permission*/
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        // permission is denied permanently, offer to open the app settings
                                        openPermissionDialog("Permissions", "All Permission Required");
                                    } else if (!report.areAllPermissionsGranted()) {
                                        openPermissionDialog("Permissions", "All Permission Required");
                                    } else if (report.areAllPermissionsGranted()) {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                        // Checked again just before the call intent, because
                                        // ACTION_CALL needs CALL_PHONE; if it is missing the tap
                                        // does nothing.
                                        if (ActivityCompat.checkSelfPermission(AllMeetingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                                    // Continues straight to the system permission prompt without
                                    // showing any explanation of its own first.
                                    token.continuePermissionRequest();
                                }
                            }).check();
                }
            });


        }


        @Override
        public int getItemCount() {
            // Counts the shared list, so the count follows any change made through allMeetingList.
            return allList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_name, tv_date_time, tv_phone_number, tv_meeting_type, tv_meeting_status, tv_shop_name;
            private ImageView iv_call, iv_next;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_date_time = itemView.findViewById(R.id.tv_date_time);
                tv_phone_number = itemView.findViewById(R.id.tv_phone_number);
                tv_meeting_type = itemView.findViewById(R.id.tv_meeting_type);
                tv_meeting_status = itemView.findViewById(R.id.tv_meeting_status);
                tv_shop_name = itemView.findViewById(R.id.tv_shop_name);

                iv_call = itemView.findViewById(R.id.iv_call);
                iv_next = itemView.findViewById(R.id.iv_next);
            }
        }

        /**
         * allList is the same list object as the activity's allMeetingList, because initUI passes
         * that field in. Clearing and refilling it here therefore also replaces what todayFilter()
         * searches on its next call; filter() searches loadedMeetingList, which this leaves as is.
         */
        public void updateList(List<AllMeetingModel> list) {
            allList.clear();
            allList.addAll(list);
            notifyDataSetChanged();

            // An empty result, such as a search with no match, hides the list and shows
            // noFilterMsg instead.
            if (allList.size() == 0) {
                tv_noData.setText(noFilterMsg);
                tv_noData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                tv_noData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists the statuses from dashList inside the filter dialog; tapping one reloads meetings for
     * that status.
     */
    private class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ViewHolder> {

        private Context context;
        private List<BusinessTypeModel> dList;

        public DashboardAdapter(Context context, List<BusinessTypeModel> dList) {
            this.context = context;
            this.dList = dList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            holder.tv_status_name.setText(dList.get(position).getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes first, then the meetings are fetched with the status id
                    // and the heading is set to its name.
                    filterDialog.dismiss();
                    // Uses the bind-time position; dList is only replaced as a whole and redrawn
                    // by notifyDataSetChanged, so that position still points at the tapped status.
                    getAllMeetings(dList.get(position).getId());
                    tv_filter_name.setText(dList.get(position).getName());
                }
            });

        }

        @Override
        public int getItemCount() {
            return dList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_status_name;
            private ImageView iv_close;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The status name is shown in the layout's tv_call_type view.
                tv_status_name = itemView.findViewById(R.id.tv_call_type);
                iv_close = itemView.findViewById(R.id.iv_close);
            }
        }
    }

}
