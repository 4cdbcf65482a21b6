/*
 * Runs the app's home dashboard. On every resume it posts the stored API key to fetch call totals
 * and per-status counts, and only after that reply parses does it fetch reminders; both lists fill
 * RecyclerViews through inner adapters that share the activity's own list objects. One click
 * handler routes the dashboard buttons and drawer rows to other screens, and it blocks starting a
 * new hot or cold meeting while the session holds a non-empty meeting value. Reminder rows can
 * place a direct call after a CALL_PHONE runtime check, or open a meeting screen. Logout asks for
 * confirmation first, and after server success it clears the task and opens the login screen.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.draremex.elf.R;
import com.draremex.elf.dialog.NoInternetDialog;
import com.draremex.elf.dialog.ViewGifDialog;
import com.draremex.elf.helper.Const;
import com.draremex.elf.helper.GoTo;
import com.draremex.elf.helper.SessionManager;
import com.draremex.elf.helper.Utility;
import com.draremex.elf.model.BusinessTypeModel;
import com.draremex.elf.model.ReminderModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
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
 * Also acts as the single click listener for every button and drawer row wired in initUI, so
 * onClick tells sources apart only by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private DrawerLayout drawer_layout;
    private Utility utility;
    private TextView tv_total_call, tv_today_call, tv_noData, tv_see_more;
    /**
     * Both lists are created once and handed by reference to the adapters in initUI. The network
     * callbacks clear and refill these same objects, then notify, so reassigning either field
     * would cut the adapter off from later updates.
     */
    private List<BusinessTypeModel> dashList = new ArrayList<>();
    private List<ReminderModel> reminderList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout ll_reminder_list;
    private FloatingActionButton btn_continue;
    private ViewGifDialog viewGifDialog;
    private DashboardAdapter dashboardAdapter;
    private ReminderAdapter reminderAdapter;
    private RecyclerView recyclerDash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_drawer);
        // utility and viewGifDialog must exist before onResume runs, because the network calls
        // started there use both.
        utility = new Utility(this);
        viewGifDialog = new ViewGifDialog(this);
        // initUI has to come before onResume, which reads btn_continue and writes the count text
        // views that initUI looks up.
        initUI();

        // Runs on every creation, including recreation after a configuration change, so the
        // share-app choice dialog appears each time the activity is built.
        setShareAppDialog();
    }

    private void initUI() {
        RelativeLayout ll_today = findViewById(R.id.ll_today);
        RelativeLayout ll_total_meeting = findViewById(R.id.ll_total_meeting);
        Button btn_call_support = findViewById(R.id.btn_call_support);
        Button tv_btn_start = findViewById(R.id.tv_btn_start);
        Button btn_search_member = findViewById(R.id.btn_search_member);
        LinearLayout btn_hot_call = findViewById(R.id.btn_hot_call);
        LinearLayout btn_cold_call = findViewById(R.id.btn_cold_call);
        LinearLayout ll_share = findViewById(R.id.ll_share);
        btn_continue = findViewById(R.id.btn_continue);
        LinearLayout ll_hotCall = findViewById(R.id.ll_hotCall);
        LinearLayout ll_my_call = findViewById(R.id.ll_my_call);
        LinearLayout ll_reminder = findViewById(R.id.ll_reminder);
        LinearLayout ll_quickShare = findViewById(R.id.ll_quickShare);
        LinearLayout ll_aboutUs = findViewById(R.id.ll_aboutUs);
        ll_reminder_list = findViewById(R.id.ll_reminder_list);
        // The reminder block starts hidden and only becomes visible once getReminder gets a
        // successful reply.
        ll_reminder_list.setVisibility(View.GONE);
        drawer_layout = findViewById(R.id.drawer_layout);
        NavigationView nav_view = findViewById(R.id.nav_view);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The navigation drawer is sized to 70% of the screen width, cut down to an int. For
        // example, a 1080 px wide screen gives (int) 756.0 = 756 px.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.70);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) nav_view.getLayoutParams();
        params.width = width;
        nav_view.setLayoutParams(params);
        ImageView iv_drawer = findViewById(R.id.iv_drawer);
        tv_total_call = findViewById(R.id.tv_total_call);
        tv_today_call = findViewById(R.id.tv_today_call);
        tv_noData = findViewById(R.id.tv_noData);
        tv_see_more = findViewById(R.id.tv_see_more);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter holds the same reminderList instance that getReminder later clears and
        // refills.
        reminderAdapter = new ReminderAdapter(this,reminderList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(reminderAdapter);

        recyclerDash = findViewById(R.id.recyclerDash);
        // Status tiles are laid out two per row. Six statuses make a 3 by 2 grid.
        recyclerDash.setLayoutManager(new GridLayoutManager(this, 2));
        dashboardAdapter = new DashboardAdapter(this,dashList);
        recyclerDash.setAdapter(dashboardAdapter);

        // Every listener set below is this activity, so each of these ids needs a matching branch
        // in onClick or the tap does nothing.
        tv_btn_start.setOnClickListener(this);
        btn_search_member.setOnClickListener(this);
        btn_hot_call.setOnClickListener(this);
        btn_cold_call.setOnClickListener(this);
        iv_drawer.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        tv_see_more.setOnClickListener(this);
        ll_today.setOnClickListener(this);
        ll_total_meeting.setOnClickListener(this);
        ll_hotCall.setOnClickListener(this);
        ll_my_call.setOnClickListener(this);
        ll_reminder.setOnClickListener(this);
        ll_quickShare.setOnClickListener(this);
        ll_aboutUs.setOnClickListener(this);
        findViewById(R.id.ll_logout).setOnClickListener(this);
        btn_continue.setOnClickListener(this);
        btn_call_support.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The checks below are separate ifs, not an else-if chain. Since each view has one id, at
        // most one branch fires per tap, and the order of the checks does not matter.
        if (view.getId() == R.id.tv_btn_start) {
            GoTo.start(this, AddColdMeetingActivity.class);
        }

        if (view.getId() == R.id.ll_total_meeting) {
            GoTo.start(this, AllMeetingActivity.class);
        }
        // The "Today" filter uses the same FILTER and FILTERNAME keys that the dashboard tiles
        // use, but here it has a fixed value and an empty name instead of a status id and name.
        if (view.getId() == R.id.ll_today) {
            Bundle bundle = new Bundle();
            bundle.putString("FILTER", "Today");
            bundle.putString("FILTERNAME", "");
            GoTo.startWithExtra(this, AllMeetingActivity.class, bundle);
        }

        if (view.getId() == R.id.btn_hot_call) {
            // An empty meeting value in the session means no meeting is running. Any other value
            // blocks a new hot call and shows a toast instead.
            if (SessionManager.getMeeting().equalsIgnoreCase("")) {
                GoTo.start(this, HotCallActivity.class);
            } else {
                Toast.makeText(this, "Finish Meeting First", Toast.LENGTH_LONG).show();
            }
        }

        if (view.getId() == R.id.btn_cold_call) {
            if (SessionManager.getMeeting().equalsIgnoreCase("")) {
                GoTo.start(this, AddColdMeetingActivity.class);
            } else {
                Toast.makeText(this, "Finish Meeting First", Toast.LENGTH_LONG).show();
            }
        }

        if (view.getId() == R.id.btn_continue) {
            // Resumes the meeting type stored in the session. "HOT" and "COLD" are matched
            // case-insensitively, and any other non-empty value makes this button do nothing.
            if (SessionManager.getMeeting().equalsIgnoreCase("HOT")) {
                GoTo.start(this, AddHotMeetingActivity.class);
            }
            if (SessionManager.getMeeting().equalsIgnoreCase("COLD")) {
                GoTo.start(this, AddColdMeetingActivity.class);
            }
        }

        if (view.getId() == R.id.ll_hotCall) {
            // The drawer closes before the in-progress check, so it shuts even when navigation is
            // refused.
            drawer_layout.closeDrawer(GravityCompat.START);
            if (SessionManager.getMeeting().equalsIgnoreCase("")) {
                GoTo.start(this, HotCallActivity.class);
            } else {
                Toast.makeText(this, "Finish Meeting First", Toast.LENGTH_LONG).show();
            }
        }

        if (view.getId() == R.id.ll_my_call) {
            drawer_layout.closeDrawer(GravityCompat.START);
            GoTo.start(this, AllMeetingActivity.class);
        }

        if (view.getId() == R.id.ll_reminder) {
            drawer_layout.closeDrawer(GravityCompat.START);
            GoTo.start(this, ReminderActivity.class);
        }

        if (view.getId() == R.id.ll_quickShare) {
            drawer_layout.closeDrawer(GravityCompat.START);
            GoTo.start(this, QuickShareActivity.class);
        }

        if (view.getId() == R.id.ll_aboutUs) {
            drawer_layout.closeDrawer(GravityCompat.START);
            GoTo.start(this, AboutActivity.class);
        }

        // Logout runs only after the user confirms. The negative button has a null listener, so it
        // just dismisses the dialog.
        if (view.getId() == R.id.ll_logout) {
            new AlertDialog.Builder(this)
                    .setTitle("Logout")
                    .setMessage("Are you sure you want to Logout?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            logoutCall();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        }
        if (view.getId() == R.id.iv_drawer) {
            // One icon toggles the drawer: it opens when closed.
            if (!drawer_layout.isDrawerOpen(Gravity.START)) {
                drawer_layout.openDrawer(Gravity.START);
            } else {
                // This branch runs only while the start drawer is open, and closes it at that edge.
                drawer_layout.closeDrawer(Gravity.START);
            }
        }

        if (view.getId() == R.id.ll_share) {
            GoTo.start(this, QuickShareActivity.class);
        }

        if (view.getId() == R.id.tv_see_more) {
            GoTo.start(this, ReminderActivity.class);
        }

        if (view.getId() == R.id.btn_call_support) {
            // ACTION_DIAL only opens the dialer with the support number already filled in. Unlike
            // ACTION_CALL, it places no call and needs no CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + getResources().getString(R.string.support_number)));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes totals, status tiles and reminders every time the screen comes back into view.
        // That is why returning from a meeting screen shows updated counts.
        getTotalCallHistorys();

        // An empty meeting value means no meeting is in progress and hides the continue button.
        // Any other value makes it visible on every resume.
        if (!SessionManager.getMeeting().equalsIgnoreCase("")) {
            // The button is faded out briefly, made visible, and then faded in over two seconds,
            // so the animation replays on each resume while a meeting is pending.
            YoYo.with(Techniques.FadeOut).duration(100).playOn(btn_continue);
            btn_continue.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(2000).playOn(btn_continue);
        } else {
            btn_continue.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the totals and per-status counts, then chains into getReminder from inside the
     * response handler. The two requests therefore run one after the other, and an error reply or
     * a JSON parse failure here means reminders are not fetched at all.
     */
    private void getTotalCallHistorys() {
        if (utility.isNetworkConnected()) {
            // The loading dialog shown here is hidden in both onResponse and onError, so each path
            // closes it.
            viewGifDialog.showDialog();
            AndroidNetworking.post(Const.BASE_URL + "meeting/totalmeetinghistorys")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            viewGifDialog.hideDialog();
                            try {
                                Log.e("DashBoard:::", String.valueOf(jsonObject));
                                // If the "success" key is missing, getString throws, the catch
                                // below only prints the stack trace, and neither the counts nor
                                // the reminders are updated.
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    tv_total_call.setText(response.getString("total_calls"));
                                    tv_today_call.setText(response.getString("today_calls"));
                                    JSONArray status = response.getJSONArray("Status");
                                    // dashList is cleared and rebuilt in the server's order. The
                                    // adapter picks each tile's icon and color by position, so
                                    // that order decides how each status looks.
                                    dashList.clear();
                                    for (int i = 0; i < status.length(); i++) {
                                        BusinessTypeModel model = new BusinessTypeModel();
                                        JSONObject object = status.getJSONObject(i);
                                        model.setId(object.getString("id"));
                                        model.setName(object.getString("name"));
                                        model.setTotal(object.getString("Total"));
                                        dashList.add(model);
                                    }
                                    dashboardAdapter.notifyDataSetChanged();
                                } else {
                                    // On a non-success reply only the two counters reset to "0".
                                    // dashList is left as it was, so tiles from an earlier load
                                    // stay on screen.
                                    tv_total_call.setText("0");
                                    tv_today_call.setText("0");
                                }

                                // Runs for both the success and the non-success reply, but not
                                // when parsing throws above.
                                getReminder();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            viewGifDialog.hideDialog();
                            // The toast shows the raw error response body and the error code
                            // together.
                            Toast.makeText(MainActivity.this, anError.getResponse() + "\n" + anError.getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // With no connection a non-cancelable dialog offers retry or exit. It is added through
            // a fragment transaction, and commitAllowingStateLoss lets the commit go through even
            // after the activity's state has been saved.
            final NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                    // Retry calls the whole load again first. If the device is still offline, that
                    // call adds a fresh dialog before this one is dismissed.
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
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Loads pending reminders for the dashboard. Unlike the totals call, no loading dialog is
     * shown here, and it is reached only through getTotalCallHistorys or its own retry.
     */
    private void getReminder() {
        if (utility.isNetworkConnected()) {
             AndroidNetworking.post(Const.BASE_URL + "reminder/getreminder")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                Log.e("ReminderRes:::", String.valueOf(jsonObject));
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    JSONArray response = jsonObject.getJSONArray("response");
                                    // The list is replaced, not appended to, so repeated resumes
                                    // do not create duplicate rows.
                                    reminderList.clear();
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject object = response.getJSONObject(i);
                                        ReminderModel model = new ReminderModel();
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
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tv_noData.setVisibility(View.GONE);
                                    ll_reminder_list.setVisibility(View.VISIBLE);
                                    // The adapter still binds every reminder, and the see-more
                                    // link is just a shortcut to the full reminder screen. It
                                    // shows only above five entries: six shows it, five or fewer
                                    // hide it.
                                    if (reminderList.size() > 5) {
                                        tv_see_more.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_see_more.setVisibility(View.GONE);
                                    }
                                } else {
                                    // The non-success branch reads the server's "error" text into
                                    // the empty-state label. If that key is absent, getString
                                    // throws, and the catch leaves all views as they were.
                                    recyclerView.setVisibility(View.GONE);
                                    tv_noData.setVisibility(View.VISIBLE);
                                    tv_noData.setText(jsonObject.getString("error"));
                                    ll_reminder_list.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            Toast.makeText(MainActivity.this, anError.getResponse() + "\n" + anError.getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            final NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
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
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Only the positive button of the logout confirmation calls this method.
     */
    private void logoutCall() {

        if (utility.isNetworkConnected()) {

            viewGifDialog.showDialog();

            // The logout request sends the API key, the stored device token and the fixed device
            // type "A".
            AndroidNetworking.post(Const.BASE_URL + "login/logout")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .addBodyParameter("device_id", SessionManager.getDeviceToken())
                    .addBodyParameter("device_type", "A")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.e("LogoutRes:::", String.valueOf(jsonObject));
                            viewGifDialog.hideDialog();
                            try {
                                // The session is marked logged out only when the server reports
                                // success. A failed or errored request leaves the user logged in
                                // (an error is shown), and nothing happens when offline.
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    Toast.makeText(MainActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                                    SessionManager.setLogged(false);
                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                    // Together these flags clear the existing task, so the login
                                    // screen becomes the only activity and Back cannot return to
                                    // this dashboard. finish() also ends this instance right away.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            viewGifDialog.hideDialog();
                            Toast.makeText(MainActivity.this, anError.getResponse() + "\n" + anError.getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Binds each status entry to a tile that shows its name and total. A tap on a tile opens the
     * meeting list filtered by that status.
     */
    private class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ViewHolder> {

        private Context context;
        private List<BusinessTypeModel> dList;

        /**
         * dList is the activity's dashList itself, not a copy. Changes made by the network
         * callback show up after notifyDataSetChanged.
         */
        public DashboardAdapter(Context context, List<BusinessTypeModel> dList) {
            this.context = context;
            this.dList = dList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dashboard,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder( ViewHolder holder, final int position) {
            holder.tv_call_type.setText(dList.get(position).getName());
            holder.tv_call.setText(dList.get(position).getTotal());
            // The icon and background are chosen by row position 0 to 5, not by the status id. If
            // the server reorders or inserts statuses, the visuals move with the position and no
            // longer follow the status.
            if (position == 0 )
            {
                holder.iv_phone.setImageResource(R.drawable.ic_phone_notreceive);
                holder.rl_main.setBackgroundColor(Color.parseColor("#84DFDF"));
            }
            if (position == 1)
            {
                holder.iv_phone.setImageResource(R.drawable.ic_phone_notreachable);
                holder.rl_main.setBackgroundColor(Color.parseColor("#B78E64"));
            }
            if (position == 2)
            {
                holder.iv_phone.setImageResource(R.drawable.ic_phone_callater);
                holder.rl_main.setBackgroundColor(Color.parseColor("#FFB9BA"));
            }
            if (position == 3)
            {
                holder.iv_phone.setImageResource(R.drawable.ic_phone_notrequired);
                holder.rl_main.setBackgroundColor(Color.parseColor("#4AD038"));
            }
            if (position == 4)
            {
                holder.iv_phone.setImageResource(R.drawable.ic_phone_positive);
                holder.rl_main.setBackgroundColor(Color.parseColor("#F7B22A"));
            }
            if (position == 5)
            {
                holder.iv_phone.setImageResource(R.drawable.ic_phone_negative);
                holder.rl_main.setBackgroundColor(Color.parseColor("#8CA8D5"));
            }

            // The listener uses the position captured when the row was bound. It passes that row's
            // status id and name as FILTER and FILTERNAME.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    bundle.putString("FILTER", dList.get(position).getId());
                    bundle.putString("FILTERNAME", dList.get(position).getName());
                    GoTo.startWithExtra(MainActivity.this, AllMeetingActivity.class, bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dList.size();
        }

        /**
         * Caches the tile's views once per inflated row, so binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_call_type,tv_call;
            private ImageView iv_phone;
            private RelativeLayout rl_main;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_call_type = itemView.findViewById(R.id.tv_call_type);
                tv_call = itemView.findViewById(R.id.tv_call);
                iv_phone = itemView.findViewById(R.id.iv_phone);
                rl_main = itemView.findViewById(R.id.rl_main);
            }
        }
    }

    /**
     * Binds reminders to rows that show the group name and a "date | time" label. Each row has two
     * actions: a direct phone call, and opening a meeting screen prefilled from the reminder.
     */
    private class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {

        private Context context;
        private List<ReminderModel> rList;

        public ReminderAdapter(Context context, List<ReminderModel> rList) {
            this.context = context;
            this.rList = rList;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_reminder,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder( ViewHolder holder, final int position) {

            holder.tv_name.setText(rList.get(position).getGroupname());
            // Date and time are joined with " | ". For example, date "2" and time "10" display as
            // "2 | 10".
            holder.tv_date_time.setText(rList.get(position).getShedule_date() + " | " + rList.get(position).getShedule_time());
            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String phoneNumber = rList.get(position).getPhone();
                    // Dexter asks for CALL_PHONE at the moment of the tap. A grant places the call
                    // at once through ACTION_CALL, and a plain denial does nothing.
                    Dexter.withContext(MainActivity.this)
                            .withPermission(Manifest.permission.CALL_PHONE)
                            .withListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                    // If the permission turns out not to be held, the method
                                    // returns without starting the call.
                                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    // The settings dialog appears only after a permanent denial,
                                    // since the system will no longer show its own prompt.
                                    if (response.isPermanentlyDenied()) {
                                        openPermissionDialog("Permissions", "All Permission Required");
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                    // No rationale is shown. The request goes straight on to the
                                    // system prompt.
                                    token.continuePermissionRequest();
                                }
                            }).check();
                }
            });

            holder.iv_call_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the dashboard buttons, opening a meeting from a reminder is blocked
                    // while a meeting value is stored in the session.
                    if (SessionManager.getMeeting().equalsIgnoreCase("")) {

                        Bundle bundle = new Bundle();
                        bundle.putString("MemberId", rList.get(position).getMember_id());
                        bundle.putString("NAME", rList.get(position).getGroupname());
                        bundle.putString("PHONE", rList.get(position).getPhone());
                        bundle.putString("SHOPNAME", "");
                        // The reminder id travels with the bundle, and SHOPNAME is always sent
                        // empty from here.
                        bundle.putString("REMINDERID", rList.get(position).getReminder_id());

                        // A group id of "0" sends the reminder to the cold meeting screen. Any
                        // other group id sends it to the hot meeting screen.
                        if (rList.get(position).getGroup_id().equalsIgnoreCase("0")) {
                            GoTo.startWithExtra(MainActivity.this, AddColdMeetingActivity.class, bundle);
                        } else {
                            GoTo.startWithExtra(MainActivity.this, AddHotMeetingActivity.class, bundle);
                        }

                    } else {
                        Toast.makeText(context, "Finish Meeting First", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return rList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_name,tv_date_time;
            private ImageView iv_call, iv_call_list;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_date_time = itemView.findViewById(R.id.tv_date_time);
                iv_call = itemView.findViewById(R.id.iv_call);
                iv_call_list = itemView.findViewById(R.id.iv_call_list);
            }
        }
    }


    /**
     * Builds and shows a title-less dialog with a transparent window background, where the user
     * picks which share app setting to store. The stored value is "0" or "1" in the session.
     */
    private void setShareAppDialog(){
        final Dialog sDialog = new Dialog(this);
        sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sDialog.setContentView(R.layout.dialog_set_share);
        sDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final RadioGroup radio_group = sDialog.findViewById(R.id.radio_group);
        RadioButton radio_normal = sDialog.findViewById(R.id.radio_normal);
        RadioButton radio_business = sDialog.findViewById(R.id.radio_business);
        Button btn_ok = sDialog.findViewById(R.id.btn_ok);

        // Pre-checks the radio button that matches the saved value. If the saved value is neither
        // "0" nor "1", nothing is checked.
        radio_normal.setChecked(SessionManager.getSetShareApp().equalsIgnoreCase("0"));
        radio_business.setChecked(SessionManager.getSetShareApp().equalsIgnoreCase("1"));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so the lookup finds
                // no view. The dialog then stays open and shows a toast.
                int selectedId = radio_group.getCheckedRadioButtonId();
                RadioButton radioButton = sDialog.findViewById(selectedId);
                if (radioButton != null) {
                    // The checked button's label text is compared with a fixed string. A match
                    // saves "0", and any other checked button saves "1".
                    if (radioButton.getText().toString().equalsIgnoreCase("Normal WhatsApp")) {
                        SessionManager.saveSetShareApp("0");
                    } else {
                        SessionManager.saveSetShareApp("1");
                    }
                    sDialog.dismiss();
                }else {
                    Toast.makeText(MainActivity.this, "Select AtLeast One Option", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The existing window attributes are copied and then widened to fill the screen width
        // while keeping the content's height. They are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(sDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        sDialog.show();
        sDialog.getWindow().setAttributes(lp);

    }



    /**
     * Offers a way to the app's system settings after the call permission has been permanently
     * denied. The dialog cannot be cancelled, so the user has to choose Retry or Cancel.
     */
    private void openPermissionDialog(String Title, String msg) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Permission")
                .setMessage("This Permission is require for Phone Call.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, found by its package
                        // name, in a new task.
                        Intent myAppSettings = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                                .parse("package:" + getPackageName()));
                        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myAppSettings);
                        // Both buttons finish this activity. Whether the user goes to settings or
                        // cancels, the dashboard closes.
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
