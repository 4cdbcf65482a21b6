/*
 * Keeps a server-loaded reminder list on screen and lets the user act on each entry. onResume
 * calls getReminder, whose POST fills the activity-owned reminderList that ReminderAdapter holds
 * by reference, so rows change by clearing and refilling that list and then calling
 * notifyDataSetChanged. A row tap runs getCallHistory, which refills callHistoryList and only then
 * builds the history dialog over it. Both fetches send the session API key and use the "response"
 * array only when "success" is "1". When offline, both add a NoInternetDialog whose Retry calls
 * the same method again.
 */
package com.draremex.elf.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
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
import com.draremex.elf.model.CallHistoryModel;
import com.draremex.elf.model.ReminderModel;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's reminders, which are reloaded from the server on every resume. Each row can
 * dial the reminder's phone number or open a meeting form for it. The lint suppression covers
 * whole-list refreshes, because each fetch replaces every row. A tap on a row shows that
 * member's call history.
 */
@SuppressLint("NotifyDataSetChanged")
public class ReminderActivity extends AppCompatActivity {

    /**
     * isNetworkConnected on this helper decides whether a request is sent or the offline dialog is
     * added.
     */
    private Utility utility;
    /**
     * Shown before the reminder request and hidden in both its response and error callbacks; the
     * call-history request does not use it.
     */
    private ViewGifDialog viewGifDialog;
    /**
     * The same list instance is handed to ReminderAdapter and is only cleared and refilled in
     * place, never reassigned, so the adapter always reads the current data.
     */
    private List<ReminderModel> reminderList=new ArrayList<>();
    /**
     * Refilled on every history fetch and wrapped by each new CallHistoryAdapter; it is cleared
     * before a new member's entries are added.
     */
    private List<CallHistoryModel> callHistoryList=new ArrayList<>();
    private ReminderAdapter reminderAdapter;
    private RecyclerView recyclerView;
    private TextView tv_noData;
    /**
     * Reassigned each time recordHistoryDialog builds a dialog.
     */
    private CallHistoryAdapter callHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        utility=new Utility(ReminderActivity.this);
        viewGifDialog=new ViewGifDialog(ReminderActivity.this);
        // initUI looks views up in the layout set above, so it must run after setContentView.
        initUI();
    }
    private void initUI(){
        tv_noData=findViewById(R.id.tv_noData);
        ImageView iv_back=findViewById(R.id.iv_back);
        recyclerView=findViewById(R.id.recyclerView);
        reminderAdapter=new ReminderAdapter(this,reminderList);
        // Layout manager and adapter are attached once here; later data changes reach the screen
        // only through notifyDataSetChanged.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(reminderAdapter);
        iv_back.setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list whenever the screen comes back to
        // the front, such as after a meeting form opened from a row is closed.
        getReminder();
    }

    /**
     * Posts the API key to reminder/getreminder and, on success, replaces every row with the
     * returned entries; on a non-success reply it hides the list and shows the server's "error"
     * text in tv_noData instead.
     */
    private void getReminder(){
        if (utility.isNetworkConnected()) {
            viewGifDialog.showDialog();
            AndroidNetworking.post(Const.BASE_URL + "reminder/getreminder")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            viewGifDialog.hideDialog();
                            try {
                                // The success flag is compared as text; any value other than "1"
                                // takes the error branch.
                                if (response.getString("success").equalsIgnoreCase("1")){

                                    JSONArray jsonArray = response.getJSONArray("response");
                                    // Cleared before parsing so a reload replaces rows instead of
                                    // appending; getString throws for a missing key, which ends
                                    // the loop in the catch below and skips the refresh and
                                    // visibility changes.
                                    reminderList.clear();
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        ReminderModel model=new ReminderModel();
                                        model.setMember_id(object.getString("member_id"));
                                        model.setTeam_id(object.getString("team_id"));
                                        model.setGroup_id(object.getString("group_id"));
                                        model.setReminder_id(object.getString("reminder_id"));
                                        model.setGroupname(object.getString("groupname"));
                                        model.setShedule_date(object.getString("shedule_date"));
                                        model.setShedule_time(object.getString("shedule_time"));
                                        model.setPhone(object.getString("phone"));
                                        reminderList.add(model);
                                    }
                                    reminderAdapter.notifyDataSetChanged();
                                    // Visibility is reset here because an earlier fetch may have
                                    // left the list hidden behind the error text.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tv_noData.setVisibility(View.GONE);
                                }else {
                                    recyclerView.setVisibility(View.GONE);
                                    tv_noData.setVisibility(View.VISIBLE);
                                    tv_noData.setText(response.getString("error"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            viewGifDialog.hideDialog();
                            // The toast shows the error body and the error code on two lines, and
                            // the rows already on screen stay as they were.
                            Toast.makeText(ReminderActivity.this, anError.getResponse() + "\n" + anError.getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // The dialog is not cancelable, so the user must pick Retry or Exit; Exit only
            // dismisses it, leaving whatever rows were shown before.
            NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                        // Retry runs the whole check again; if the device is still offline, a new
                        // dialog is added before this one is dismissed.
                        getReminder();
                        dialog.dismiss();
                }

                @Override
                public void onExit() {
                    dialog.dismiss();
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "noInternet");
            // A plain commit throws IllegalStateException once state has been saved, and this path
            // runs from onResume and from retry callbacks; allowing state loss avoids that, at the
            // cost that the dialog may not be restored if the activity is recreated.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Fetches one member's call history and, when success is "1", opens a dialog titled with name
     * that lists the parsed entries; no loading dialog is shown, and a non-success reply or a
     * failed request leaves the screen unchanged.
     */
    private void getCallHistory(String memberid,String name){
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "calls/getcallhistory")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .addBodyParameter("member_id", memberid)
                    .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("success").equalsIgnoreCase("1")){
                                    JSONArray jsonArray = response.getJSONArray("response");
                                    // Cleared first so the dialog never mixes entries from an
                                    // earlier tapped member.
                                    callHistoryList.clear();
                                    for (int i=0;i<jsonArray.length();i++){
                                        CallHistoryModel model=new CallHistoryModel();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        model.setCall_date(object.getString("call_date"));
                                        model.setCall_time(object.getString("call_time"));
                                        model.setTeam_id(object.getString("team_id"));
                                        model.setMember_id(object.getString("member_id"));
                                        model.setStatus(object.getString("status"));
                                        callHistoryList.add(model);
                                    }
                                    // The dialog is built only after the whole array has parsed;
                                    // an empty array still opens it, with no rows.
                                    recordHistoryDialog(name);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                        }
                    });
        } else {
            NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                    // Retry sends the same member id and title again.
                    getCallHistory(memberid,name);
                    dialog.dismiss();
                }
                @Override
                public void onExit() {
                    dialog.dismiss();
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "noInternet");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Binds each ReminderModel to a row with three actions: the call icon dials, the whole row
     * shows call history, and the call-list icon opens a meeting form.
     */
    private class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {
        private Context context;
        private List<ReminderModel> rList;

        public ReminderAdapter(Context context, List<ReminderModel> rList) {
            this.context = context;
            this.rList = rList;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_reminder, parent, false);
            return (new ViewHolder(view));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {

            holder.tv_name.setText(rList.get(position).getGroupname());
            // Date and time are joined by a bar, so date D and time T show as "D | T".
            holder.tv_date_time.setText(rList.get(position).getShedule_date()+" | "+rList.get(position).getShedule_time());
            // The listeners read rList at the bound position when clicked; notifyDataSetChanged
            // rebinds every row, so after a reload they point at the new entries.
            holder.iv_call.setOnClickListener(view -> {
                String phoneNumber = rList.get(position).getPhone();
                // The number is read before the permission check, so the callback dials the row
                // that was tapped; Dexter asks for CALL_PHONE if needed and reports the result to
                // the listener below.
                Dexter.withContext(ReminderActivity.this)
                        .withPermission(Manifest.permission.CALL_PHONE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                // ACTION_CALL places the call directly and needs CALL_PHONE, so
                                // the permission is checked again before startActivity; without it
                                // nothing is started.
                                if (ActivityCompat.checkSelfPermission(ReminderActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(intent);
                                } else {
                                    return;
                                }
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                // A plain denial does nothing, so the next tap asks again; only a
                                // permanent denial, where the system no longer prompts, leads to
                                // the settings dialog.
                                if (response.isPermanentlyDenied()) {
                                    openPermissionDialog("Permissions", "All Permission Required");
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Continuing the token lets the system prompt appear again without
                                // an extra rationale screen first.
                                token.continuePermissionRequest();
                            }
                        }).check();


            });

            // A tap elsewhere on the row loads that member's call history, with the group name as
            // the dialog title.
            holder.itemView.setOnClickListener(view -> getCallHistory(rList.get(position).getMember_id(), rList.get(position).getGroupname()));

            holder.iv_call_list.setOnClickListener(view -> {
                // Extras for the meeting form; SHOPNAME is always empty when the form is opened
                // from this screen.
                Bundle bundle=new Bundle();
                bundle.putString("MemberId",rList.get(position).getMember_id());
                bundle.putString("NAME",rList.get(position).getGroupname());
                bundle.putString("PHONE",rList.get(position).getPhone());
                bundle.putString("SHOPNAME", "");
                bundle.putString("REMINDERID", rList.get(position).getReminder_id());
                // A group_id of "0" opens the cold-meeting form; any other value, such as "5",
                // opens the hot-meeting form.
                if (rList.get(position).getGroup_id().equalsIgnoreCase("0")){
                    GoTo.startWithExtra(ReminderActivity.this,AddColdMeetingActivity.class,bundle);
                }else {
                    GoTo.startWithExtra(ReminderActivity.this,AddHotMeetingActivity.class,bundle);
                }
            });

        }


        @Override
        public int getItemCount() {
            return rList.size();
        }

        /**
         * Holds the four views of one item_reminder row, so binding doesn't search the layout
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_name,tv_date_time;
            private ImageView iv_call,iv_call_list;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_name=itemView.findViewById(R.id.tv_name);
                tv_date_time=itemView.findViewById(R.id.tv_date_time);
                iv_call=itemView.findViewById(R.id.iv_call);
                iv_call_list=itemView.findViewById(R.id.iv_call_list);
            }
        }
    }

    /**
     * Shown after a permanent denial. Both buttons finish this activity; Retry first opens this
     * app's system settings page in a new task so the permission can be granted there.
     */
    private void openPermissionDialog(String Title, String msg) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Permission")
                .setMessage("This Permission is require for Phone Call.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myAppSettings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
                        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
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

    /**
     * Read-only list for the history dialog, showing each entry's call date and call time.
     */
    private class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.ViewHolder> {
        private Context context;
        private List<CallHistoryModel> historyList;

        public CallHistoryAdapter(Context context, List<CallHistoryModel> historyList) {
            this.context = context;
            this.historyList = historyList;
        }

        @NonNull
        @Override
        public CallHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_call_history, parent, false);
            return (new CallHistoryAdapter.ViewHolder(view));
        }
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull CallHistoryAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.tv_date.setText(historyList.get(position).getCall_date());
            // tv_duration shows the call_time value as the server sent it.
            holder.tv_duration.setText(historyList.get(position).getCall_time());
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_date,tv_duration;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_date=itemView.findViewById(R.id.tv_date);
                tv_duration=itemView.findViewById(R.id.tv_duration);
            }
        }
    }

    /**
     * Builds a new dialog on every successful history fetch, titled with name and filled from
     * callHistoryList, which the caller has just refilled.
     */
    private void recordHistoryDialog(String name) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_history);
        // The window's default background is replaced with a transparent one, so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_name=dialog.findViewById(R.id.tv_name);
        tv_name.setText(name);
        ImageView ic_close = dialog.findViewById(R.id.ic_close);
        ic_close.setOnClickListener(view -> dialog.dismiss());
        RecyclerView recyclerCall = dialog.findViewById(R.id.recyclerCall);
        recyclerCall.setLayoutManager(new LinearLayoutManager(ReminderActivity.this));
        // A new adapter for each dialog binds it to the list as it now stands.
        callHistoryAdapter = new CallHistoryAdapter(ReminderActivity.this, callHistoryList);
        recyclerCall.setAdapter(callHistoryAdapter);
        // Copies the window's current attributes and changes only the size: full screen width,
        // with height following the rows.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // The attributes are applied after show(), while the dialog's window is on screen.
        dialog.getWindow().setAttributes(lp);
    }
}
