/*
 * Shows a login form prefilled from stored credentials, checks that both fields are filled, saves
 * them, then posts them with the device token to the login endpoint. On a success flag it writes
 * the returned account fields into SessionManager, marks the session logged in and replaces itself
 * with MainActivity; otherwise it shows the server's error text. Without a network it shows a
 * non-cancelable dialog whose retry runs the login again. A layout listener hides the footer text
 * while the soft keyboard is open.
 */
package com.draremex.elf.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Anchor for every snackbar here, and the view whose layout passes are watched to detect the
     * keyboard.
     */
    private RelativeLayout ll_main;
    private EditText edit_email, edit_password;
    private TextView tv_power_by;

    private ViewGifDialog viewGifDialog;
    private Utility utility;


    /**
     * Holds the last reported keyboard state so onKeyboardVisibilityChanged fires only on a
     * change, not on every layout pass.
     */
    boolean isKeyboardShowing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_container);

        // Both helpers must exist before initUI wires the buttons, since the login handler reaches
        // them through login().
        utility = new Utility(this);
        viewGifDialog = new ViewGifDialog(this);
        initUI();
    }

    private void initUI() {
        Button btn_login, btn_signUp;
        btn_login = findViewById(R.id.btn_login);
        btn_signUp = findViewById(R.id.btn_signUp);
        ll_main = findViewById(R.id.ll_main);
        tv_power_by = findViewById(R.id.tv_power_by);

        edit_email = findViewById(R.id.edit_email);
        // Prefilled with whatever the last attempt saved, so a returning user can log in without
        // retyping.
        edit_email.setText(SessionManager.getLoginUserName());
        edit_password = findViewById(R.id.edit_password);
        edit_password.setText(SessionManager.getLoginPassword());

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManager.hideKeyboard(LoginActivity.this);

                // Checks run in order, so an empty username is reported even when the password is
                // also empty; the values are saved only once both pass.
                if (edit_email.getText().toString().isEmpty()) {
                    Utility.showSnackBar(ll_main, "Enter UserName");
                } else if (edit_password.getText().toString().isEmpty()) {
                    Utility.showSnackBar(ll_main, "Enter Password");
                } else {
                    SessionManager.saveLoginUserName(edit_email.getText().toString());
                    SessionManager.saveLoginPassword(edit_password.getText().toString());
                    login();
                }
            }
        });


        ll_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ll_main.getWindowVisibleDisplayFrame(r);
                // Example: a root height of 2000 px and a visible frame bottom of 1200 px give
                // keypadHeight 800, above the 300 px threshold, so the keyboard counts as open; a
                // 120 px navigation bar alone stays below it and counts as closed.
                int screenHeight = ll_main.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;
                        onKeyboardVisibilityChanged(true);
                    }
                } else {
                    // keyboard is closed
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                        onKeyboardVisibilityChanged(false);
                    }
                }
            }
        });

        btn_signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen, so pressing back from sign-up does not return here.
                GoTo.startWithFinish(LoginActivity.this, SignUpActivity.class);
            }
        });

    }

    /**
     * GONE rather than INVISIBLE, so the footer gives up its space while the keyboard is up.
     */
    void onKeyboardVisibilityChanged(boolean opened) {
        if (opened) {
            tv_power_by.setVisibility(View.GONE);
        } else {
            tv_power_by.setVisibility(View.VISIBLE);
        }
    }


    private void login() {
        if (utility.isNetworkConnected()) {
            // Hidden again in both onResponse and onError, so every completed request closes it.
            viewGifDialog.showDialog();

            AndroidNetworking.post(Const.BASE_URL + "login/check")
                   .addBodyParameter("login_user", edit_email.getText().toString())
                  .addBodyParameter("login_password", edit_password.getText().toString())
                    .addBodyParameter("device_id", SessionManager.getDeviceToken())
                    .addBodyParameter("device_type", "A")
                    .setPriority(Priority.HIGH)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    viewGifDialog.hideDialog();
                    // The response carries the api key, so its body is not logged.
                    Log.e("LoginRes:::", "login response received");
                    try {
                        // org.json's getString turns a numeric 1 into "1", so the flag is accepted
                        // as a number or a string.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            JSONObject response = jsonObject.getJSONObject("response");
                            // A missing key throws JSONException before setLogged runs, so the
                            // session stays not logged in and this screen remains, though fields
                            // stored before the missing one are kept.
                            SessionManager.saveApiKey(response.getString("apikey"));
                            SessionManager.saveUserName(response.getString("username"));
                            SessionManager.saveLoginTeamId(response.getString("login_id"));
                            SessionManager.saveIsItUserAdmin(response.getString("is_it_user_admin"));
                            SessionManager.savephone(response.getString("phone"));

                            SessionManager.setLogged(true);

                            // Runs only after every field is stored and the logged flag is set.
                            GoTo.startWithFinish(LoginActivity.this, MainActivity.class);
                        } else {
                            Utility.showSnackBar(ll_main, jsonObject.getString("error"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    viewGifDialog.hideDialog();
                    // Shows the raw error response and the error code on two lines.
                    Toast.makeText(LoginActivity.this, anError.getResponse() + "\n" + anError.getErrorCode(), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // Made non-cancelable so back or an outside tap cannot dismiss it; the user must pick
            // retry or exit.
            final NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                    // login runs before the dismiss, so if the network is still down a fresh
                    // dialog is added before this one closes.
                    login();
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
            // been saved, where commit would throw.
            ft.commitAllowingStateLoss();
        }
    }

}
