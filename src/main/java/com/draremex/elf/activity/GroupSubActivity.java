/*
 * Shows the members of one group, whose id and name arrive in the extras under GROUPID and
 * GROUPNAME, and lets the user search them, record a meeting or place a phone call. Each time the
 * screen resumes, getSubGroup posts the API key and group id to member/getmember, refills subList
 * from the reply and reapplies the search text through filter, which hands a matching subset to
 * SubGroupAdapter. subList keeps every loaded row while the adapter only sees the last filtered
 * list, so a narrower search never loses data. Tapping a row's call icon stores its number in
 * phoneNumber, asks for permissions and then dials.
 */
package com.draremex.elf.activity;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import com.draremex.elf.model.GroupSubModel;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSubActivity extends AppCompatActivity {

    /**
     * Used only to check connectivity before each member request.
     */
    private Utility utility;
    /**
     * Loading indicator shown while a member request is in flight and hidden on both success and
     * error.
     */
    private ViewGifDialog viewGifDialog;
    private TextView tv_noData;
    private RecyclerView recyclerView;
    private SubGroupAdapter subGroupAdapter;
    /**
     * Every member from the last successful reply, unfiltered; filter always reads from here, so
     * clearing the search box brings back all rows.
     */
    private List<GroupSubModel> subList = new ArrayList<>();
    /**
     * Header counters filled from calls_done and total_member in the reply.
     */
    private TextView tv_call_done, tv_total_member;
    /**
     * Set once in onCreate from the caller's extras; HotCallActivity passes the id and name under
     * these same keys when a group row is tapped.
     */
    private String groupId = "";
    private String groupName = "";
    /**
     * Holds the number of the row whose call icon was tapped last, so the permission callback,
     * which runs later, knows what to dial; a second tap before that callback replaces it.
     */
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_sub);
        utility = new Utility(this);
        viewGifDialog = new ViewGifDialog(this);
        // Extras read here stay fixed for the activity's life; the member list itself is fetched
        // in onResume, not here.
        Bundle bundle = GoTo.getIntent(this);
        groupId = bundle.getString("GROUPID");
        groupName = bundle.getString("GROUPNAME");
        initUI();
    }

    private void initUI() {
        EditText edit_search = findViewById(R.id.edit_search);
        tv_call_done = findViewById(R.id.tv_call_done);
        tv_total_member = findViewById(R.id.tv_total_member);
        tv_noData = findViewById(R.id.tv_noData);
        TextView tv_group_name = findViewById(R.id.tv_group_name);
        tv_group_name.setText(groupName);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts out holding subList itself, before any search text has been applied.
        subGroupAdapter = new SubGroupAdapter(this, subList);
        recyclerView.setAdapter(subGroupAdapter);
        ImageView iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Filtering runs after every edit, so typing or deleting a character rebuilds the shown
        // list from subList at once.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes counters and call states after the user comes back
        // from a call or from the meeting screen.
        getSubGroup(groupId);
    }

    /**
     * Keeps each member whose name, company name, group contact or call status contains the text,
     * ignoring case, and gives the result to the adapter as a new list in subList's order. An
     * empty text matches every row, since any string contains the empty string; for example the
     * text "ab" keeps a member named "Abby".
     */
    private void filter(String text) {
        List<GroupSubModel> temp = new ArrayList<>();
        for (GroupSubModel model : subList) {
            if (model.getName().toLowerCase().contains(text.toLowerCase()) || model.getCompanyname().toLowerCase().contains(text.toLowerCase())
                    || model.getGroupcontact().toLowerCase().contains(text.toLowerCase()) || model.getCall_status().toLowerCase().contains(text.toLowerCase())) {
                temp.add(model);
            }
        }
        //update recyclerview
        subGroupAdapter.updateList(temp);
    }

    /**
     * Online it shows the loader and posts to member/getmember; offline it sends nothing and shows
     * a retry dialog instead.
     */
    private void getSubGroup(String groupId) {
        if (utility.isNetworkConnected()) {
            viewGifDialog.showDialog();
            AndroidNetworking.post(Const.BASE_URL + "member/getmember")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .addBodyParameter("group_id", groupId)
                    .setPriority(Priority.HIGH)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    viewGifDialog.hideDialog();
                    try {
                        // success is read as a string and compared with "1" ignoring case; any
                        // other value hides the list and shows the server's error text in its
                        // place.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            JSONObject response = jsonObject.getJSONObject("response");
                            tv_call_done.setText(response.getString("calls_done"));
                            tv_total_member.setText(response.getString("total_member"));
                            // Cleared before parsing so a reload replaces old rows rather than
                            // appending duplicates; a parse error midway leaves only the rows read
                            // before it.
                            subList.clear();
                            JSONArray data = response.getJSONArray("data");
                            // Each field is read with getString, which throws JSONException if a
                            // key is absent, ending the loop and skipping the filter and
                            // visibility changes below.
                            for (int i = 0; i < data.length(); i++) {
                                GroupSubModel model = new GroupSubModel();
                                JSONObject object = data.getJSONObject(i);
                                model.setMemberid(object.getString("memberid"));
                                model.setName(object.getString("name"));
                                model.setPhone(object.getString("phone"));
                                model.setCompanyname(object.getString("companyname"));
                                model.setGroupname(object.getString("groupname"));
                                model.setGroupcontact(object.getString("groupcontact"));
                                model.setLast_call(object.getString("last_call"));
                                model.setStatus(object.getString("status"));
                                model.setStatus_name(object.getString("status_name"));
                                model.setSharing_status(object.getString("sharing_status"));
                                model.setCall_status(object.getString("call_status"));
                                subList.add(model);
                            }
                            // The adapter shows the rows that the search box's text matches.
                            filter(((EditText) findViewById(R.id.edit_search)).getText().toString());
                            recyclerView.setVisibility(View.VISIBLE);
                            tv_noData.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tv_noData.setVisibility(View.VISIBLE);
                            tv_noData.setText(jsonObject.getString("error"));
                        }
                    } catch (JSONException e) {
                        // The loader was hidden before parsing began, so a malformed reply just
                        // leaves the views as they were.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // Network failures only hide the loader; the list and counters keep their
                    // previous content.
                    viewGifDialog.hideDialog();
                }
            });

        } else {
            // The dialog cannot be dismissed by back or an outside touch, so the user must choose
            // Retry or Exit.
            final NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                    // Retry goes back through the connectivity check, so another copy of this
                    // dialog appears if the device is still offline.
                    getSubGroup(groupId);
                    dialog.dismiss();
                }

                @Override
                public void onExit() {
                    // Exit only closes the dialog; the activity stays open with whatever list it
                    // already had.
                    dialog.dismiss();
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "noInternet");
            // Allowing state loss lets the dialog be added even after the activity state has been
            // saved, where a plain commit would throw.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Holds a reference to the list it was given, which starts out as the activity's subList.
     * updateList swaps in another list, so a reload hands on its rows through filter().
     */
    private class SubGroupAdapter extends RecyclerView.Adapter<SubGroupAdapter.ViewHolder> {

        private Context context;
        /**
         * Points at subList until the first filter call, then at each new list that filter builds.
         */
        private List<GroupSubModel> sList;

        public SubGroupAdapter(Context context, List<GroupSubModel> sList) {
            this.context = context;
            this.sList = sList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_sub, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Binds from sList at this position; the click listeners below read sList again when
            // tapped, so they use the list current at that moment.
            holder.tv_name.setText(sList.get(position).getName());
            holder.tv_company_name.setText(sList.get(position).getCompanyname());
            holder.tv_phone_number.setText(sList.get(position).getPhone());
            holder.tv_lastUpdate.setText("Last Call " + sList.get(position).getLast_call());
            // call_status "1" gives one tint, "2" a white card, and any other value, empty
            // included, a grey card; the comparison ignores case.
            if (sList.get(position).getCall_status().equalsIgnoreCase("1")) {
                holder.cardView.setCardBackgroundColor(Color.parseColor("#BFE0DC"));
            } else if (sList.get(position).getCall_status().equalsIgnoreCase("2")) {
                holder.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.cardView.setCardBackgroundColor(Color.parseColor("#D8D8D8"));
            }

            // An empty status_name leaves the label blank; otherwise it is shown in parentheses
            // after a space, so "Busy" becomes " (Busy)".
            if (sList.get(position).getStatus_name().equalsIgnoreCase("")) {
                holder.tv_call_type.setText("");
            } else {
                holder.tv_call_type.setText(" (" + sList.get(position).getStatus_name() + ")");
            }

            holder.iv_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the member id, name and phone come from the row; SHOPNAME and
                    // REMINDERID are sent as empty strings.
                    Bundle bundle = new Bundle();
                    bundle.putString("MemberId", sList.get(position).getMemberid());
                    bundle.putString("NAME", sList.get(position).getName());
                    bundle.putString("PHONE", sList.get(position).getPhone());
                    bundle.putString("SHOPNAME", "");
                    bundle.putString("REMINDERID", "");
                    GoTo.startWithExtra(GroupSubActivity.this, AddHotMeetingActivity.class, bundle);
                }
            });

            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneNumber = sList.get(position).getPhone();
                    // All four permissions are requested together, and the call is placed only
                    // when every one of them is granted.
                    Dexter.withContext(GroupSubActivity.this)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.CALL_PHONE
                            ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // Permanent and ordinary denial lead to the same dialog, which offers
                            // to open the app settings or close this screen.
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                openPermissionDialog("Permissions", "All Permission Required");
                            } else if (!report.areAllPermissionsGranted()) {
                                openPermissionDialog("Permissions", "All Permission Required");
                            } else if (report.areAllPermissionsGranted()) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                // Rechecks the call permission just before dialing; if it is not
                                // granted the tap ends without doing anything.
                                if (ActivityCompat.checkSelfPermission(GroupSubActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // Continuing the token lets the system permission prompt appear again
                            // instead of ending the request.
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();

                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the currently shown list, not subList, so the row count matches the filtered
            // result.
            return sList.size();
        }

        /**
         * Replaces the shown list as a whole and redraws every row; the list passed in is kept as
         * is, not copied.
         */
        public void updateList(List<GroupSubModel> temp) {
            sList = temp;
            //update recyclerview
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_name, tv_phone_number, tv_company_name, tv_lastUpdate, tv_call_type;
            private ImageView iv_record, iv_call;
            private CardView cardView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_record = itemView.findViewById(R.id.iv_record);
                iv_call = itemView.findViewById(R.id.iv_call);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_phone_number = itemView.findViewById(R.id.tv_phone_number);
                tv_company_name = itemView.findViewById(R.id.tv_company_name);
                tv_lastUpdate = itemView.findViewById(R.id.tv_lastUpdate);
                tv_call_type = itemView.findViewById(R.id.tv_call_type);
                cardView = itemView.findViewById(R.id.cardView);
            }
        }
    }

    /**
     * Non-cancelable, so the user must press a button, and both buttons finish this activity.
     */
    private void openPermissionDialog(String Title, String msg) {
        new AlertDialog.Builder(GroupSubActivity.this)
                .setCancelable(false)
                .setTitle(Title).setMessage(msg).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page in system settings, where permissions can be
                // granted, and then finishes this screen.
                Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +
                        getPackageName()));
                myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                // NEW_TASK starts the settings screen in its own task.
                myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myAppSettings);
                finish();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }
}
