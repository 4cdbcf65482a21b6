/*
 * Loads five share strings from Customer/share once on create and keeps them in fields. Each of
 * five rows then sends its string to the typed number through a WhatsApp send link. The answer
 * arrives on a callback, so the fields stay empty until it does, and a tap before then sends empty
 * text. Without a network, a no-internet dialog offers a retry that repeats the request.
 */
package com.draremex.elf.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.draremex.elf.R;
import com.draremex.elf.dialog.NoInternetDialog;
import com.draremex.elf.helper.Const;
import com.draremex.elf.helper.SessionManager;
import com.draremex.elf.helper.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the share items of Customer/share to a typed number as WhatsApp text links, by the rule of
 * the meeting forms' share dialog.
 */
public class QuickShareActivity extends AppCompatActivity implements View.OnClickListener {

    private Utility utility;
    private LinearLayout ll_main;
    private EditText edit_number;
    private String thankYImgUrl = "", youtube_url = "", appdownloadlink = "", brochurelink = "", visitingcard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_share);
        utility = new Utility(this);
        ll_main = findViewById(R.id.ll_main);
        edit_number = findViewById(R.id.edit_number);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_video).setOnClickListener(this);
        findViewById(R.id.rl_links).setOnClickListener(this);
        findViewById(R.id.rl_thanku).setOnClickListener(this);
        findViewById(R.id.rl_brochure).setOnClickListener(this);
        findViewById(R.id.rl_visiting_card).setOnClickListener(this);
        getShareContent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is checked first so it works with the number field empty; every other row needs a
        // number.
        if (id == R.id.iv_back) {
            finish();
        } else if (edit_number.getText().toString().isEmpty()) {
            Utility.showSnackBar(ll_main, "Enter Mobile Number");
        } else {
            // Any id not matched earlier falls to visitingcard. With the listeners set in
            // onCreate, that case is only rl_visiting_card.
            shareText(id == R.id.rl_video ? "https://www.youtube.com/watch?v=" + youtube_url
                    : id == R.id.rl_links ? appdownloadlink
                    : id == R.id.rl_thanku ? thankYImgUrl
                    : id == R.id.rl_brochure ? brochurelink : visitingcard);
        }
    }

    private void shareText(String textMsg) {
        String phoneNumber = edit_number.getText().toString();
        // A ten-digit number gets 91 in front; the stored share-app choice "0" picks WhatsApp,
        // anything else WhatsApp Business.
        String toNumber = phoneNumber.length() == 10 ? "91" + phoneNumber : phoneNumber;
        try {
            // URLEncoder uses form encoding, so the text cannot break the query: "a b&c" goes out
            // as "a+b%26c".
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + toNumber
                    + "&text=" + URLEncoder.encode(textMsg, "UTF-8")));
            i.setPackage(SessionManager.getSetShareApp().equalsIgnoreCase("0") ? "com.whatsapp" : "com.whatsapp.w4b");
            // When the chosen WhatsApp package is not installed, nothing resolves and the tap does
            // nothing, with no message.
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivity(i);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void getShareContent() {
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "Customer/share")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // A missing "success" or "response" key throws JSONException,
                                // which is caught below, and the fields keep their old values.
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    // Keys are read in order with getString. If one is missing,
                                    // the throw leaves the earlier fields set and the later ones
                                    // unchanged.
                                    thankYImgUrl = response.getString("image");
                                    youtube_url = response.getString("youtube_url");
                                    appdownloadlink = response.getString("appdownloadlink");
                                    brochurelink = response.getString("brochurelink");
                                    visitingcard = response.getString("visitingcard");
                                } else {
                                    Toast.makeText(QuickShareActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // The toast shows the error's response and code joined by a line
                            // break; the share fields stay as they were.
                            Toast.makeText(QuickShareActivity.this, anError.getResponse() + "\n" + anError.getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                    // Retry runs the whole check again: if the device is still offline, a new
                    // dialog is added before this one is dismissed.
                    getShareContent();
                    dialog.dismiss();
                }

                @Override
                public void onExit() {
                    // Exit only closes the dialog; the activity stays open with empty share
                    // strings.
                    dialog.dismiss();
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "noInternet");
            // commitAllowingStateLoss lets the add go through even after the activity's state is
            // saved, where commit would throw; the dialog may then be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }
}
