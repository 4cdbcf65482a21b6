/*
 * Lists the user's groups, fetched once in onCreate from group/getgroup, with total counts, a name
 * search and a card for resuming an ongoing meeting. getGroup fills groupList in reversed server
 * order and notifies GroupAdapter; filter builds a subset from groupList and swaps it into the
 * adapter. Tapping a group opens GroupSubActivity with its id and name. onResume shows or hides
 * the continue card from the session's meeting value, and onClick sends a card tap to the hot or
 * cold meeting screen.
 */
package com.draremex.elf.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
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
import com.draremex.elf.model.GroupModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotCallActivity extends AppCompatActivity implements View.OnClickListener {

    private Utility utility;
    private ViewGifDialog viewGifDialog;
    /**
     * Full list from the last successful reply, in reversed order; filter reads from it while the
     * adapter may hold a filtered copy.
     */
    private final List<GroupModel> groupList = new ArrayList<>();
    private RecyclerView recyclerView;
    private GroupAdapter groupAdapter;
    private TextView tv_total_group, tv_total_member, tv_no_data;
    private TextView tv_meeting_name, tv_meeting_number;
    /**
     * Visible only while the session holds a meeting value, as set in onResume.
     */
    private CardView cardView_continue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_call);
        utility = new Utility(this);
        viewGifDialog = new ViewGifDialog(this);
        initUI();
        // Groups are loaded only here, so returning to this screen does not refetch them; onResume
        // refreshes only the continue card.
        getGroup();
    }

    private void initUI() {
        EditText edit_search = findViewById(R.id.edit_search);
        tv_no_data = findViewById(R.id.tv_no_data);
        tv_total_group = findViewById(R.id.tv_total_group);
        tv_total_member = findViewById(R.id.tv_total_member);
        tv_meeting_name = findViewById(R.id.tv_meeting_name);
        tv_meeting_number = findViewById(R.id.tv_meeting_number);
        cardView_continue = findViewById(R.id.cardView_continue);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(HotCallActivity.this));
        groupAdapter = new GroupAdapter(HotCallActivity.this, groupList);
        recyclerView.setAdapter(groupAdapter);
        ImageView iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(this);
        cardView_continue.setOnClickListener(this);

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
        // A non-empty meeting value in the session shows the continue card; an empty one hides it.
        if (!SessionManager.getMeeting().equalsIgnoreCase("")) {
            // Both animations are started on the card: a 100 ms fade-out and a 2000 ms fade-in.
            YoYo.with(Techniques.FadeOut).duration(100).playOn(cardView_continue);
            cardView_continue.setVisibility(View.VISIBLE);
            // Name and phone come from the session and are shown under the continue prompt.
            tv_meeting_name.setText("Continue Meeting with " + SessionManager.getMemberName());
            tv_meeting_number.setText(SessionManager.getMemberPhone());
            YoYo.with(Techniques.FadeIn).duration(2000).playOn(cardView_continue);
        } else {
            cardView_continue.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are checked with separate ifs; a view has one id, so at most one branch runs.
        if (id == R.id.iv_back) {
            finish();
        }
        if (id == R.id.cardView_continue) {
            // The meeting type is matched ignoring case; a value other than HOT or COLD makes the
            // card tap do nothing.
            if (SessionManager.getMeeting().equalsIgnoreCase("HOT")) {
                GoTo.start(HotCallActivity.this, AddHotMeetingActivity.class);
            }
            if (SessionManager.getMeeting().equalsIgnoreCase("COLD")) {
                GoTo.start(HotCallActivity.this, AddColdMeetingActivity.class);
            }
        }
    }

    /**
     * Keeps groups whose name contains the text, ignoring case, and an empty text keeps all of
     * them; results keep groupList's reversed order.
     */
    private void filter(String text) {
        List<GroupModel> temp = new ArrayList();
        for (GroupModel model : groupList) {
            if (model.getName().toLowerCase().contains(text.toLowerCase())) {
                temp.add(model);
            }
        }
        //update recyclerview
        groupAdapter.updateList(temp);
    }

    private void getGroup() {
        if (utility.isNetworkConnected()) {
            viewGifDialog.showDialog();
            // Posts only the API key; the reply carries the totals and the group rows.
            AndroidNetworking.post(Const.BASE_URL + "group/getgroup")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    viewGifDialog.hideDialog();
                    try {
                        // success "1", compared as a string ignoring case, fills the list;
                        // anything else hides it and shows the reply's error text.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            JSONObject response = jsonObject.getJSONObject("response");
                            tv_total_group.setText(response.getString("total_group"));
                            tv_total_member.setText(response.getString("total_member"));
                            JSONArray data = response.getJSONArray("data");
                            // Cleared before parsing so a reload replaces rows instead of
                            // duplicating them.
                            groupList.clear();
                            for (int i = 0; i < data.length(); i++) {
                                GroupModel groupModel = new GroupModel();
                                JSONObject object = data.getJSONObject(i);
                                groupModel.setGroupid(object.getString("groupid"));
                                groupModel.setName(object.getString("name"));
                                groupModel.setTotal_contact(object.getString("total_contact"));
                                groupModel.setCalls_done(object.getString("calls_done"));
                                groupModel.setLast_call_date(object.getString("last_call_date"));
                                groupList.add(groupModel);
                            }
                            // Reverses the server's order, so rows sent as A, B, C display as C,
                            // B, A.
                            Collections.reverse(groupList);
                            // The adapter is notified directly, without reapplying the current
                            // search text.
                            groupAdapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            tv_no_data.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText(jsonObject.getString("error"));
                        }
                    } catch (JSONException e) {
                        // The loader is already hidden, and the adapter is not notified, so a
                        // malformed reply leaves the earlier content on screen.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // A failed request only hides the loader; the counts and the list stay as they
                    // were.
                    viewGifDialog.hideDialog();
                }
            });
        } else {
            // Retry calls getGroup again, which rechecks connectivity; Exit only closes the dialog
            // and leaves this screen open.
            final NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                    getGroup();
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
     * Starts out holding groupList itself; updateList replaces that reference with each filtered
     * list.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
        private Context context;
        private List<GroupModel> gList;

        public GroupAdapter(Context context, List<GroupModel> gList) {
            this.context = context;
            this.gList = gList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hotcall, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            holder.tv_name.setText(gList.get(position).getName());
            holder.tv_member.setText("Member (" + gList.get(position).getTotal_contact() + ")");
            holder.tv_lastUpdate.setText("Last Update (" + gList.get(position).getLast_call_date() + ")");

            // The listener reads gList at tap time, using the position captured when the row was
            // bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // These keys match the ones GroupSubActivity reads in onCreate.
                    bundle.putString("GROUPID", gList.get(position).getGroupid());
                    bundle.putString("GROUPNAME", gList.get(position).getName());
                    GoTo.startWithExtra(HotCallActivity.this, GroupSubActivity.class, bundle);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the shown list, which may be a filtered subset of groupList.
            return gList.size();
        }

        public void updateList(List<GroupModel> tempList) {
            // Swaps in the given list without copying it and redraws all rows.
            gList = tempList;
            //update recyclerview
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_name, tv_member, tv_lastUpdate;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_member = itemView.findViewById(R.id.tv_member);
                tv_lastUpdate = itemView.findViewById(R.id.tv_lastUpdate);
            }
        }
    }

}
