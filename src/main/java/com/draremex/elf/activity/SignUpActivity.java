/*
 * Collects a new account's details, checks them on the device and posts them to register/add.
 * onClick handles both the sign-up button and the sign-in link. Validation runs top to bottom and
 * stops at the first failing field, which shows one snackbar. When every check passes, addRegister
 * sends the five fields as typed, with no API key; on a success of "1" it shows the server's
 * message and moves to LoginActivity. Without a network it adds the non-cancelable
 * NoInternetDialog, whose Retry calls addRegister again.
 */
package com.draremex.elf.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.draremex.elf.dialog.ViewGifDialog;
import com.draremex.elf.helper.Const;
import com.draremex.elf.helper.GoTo;
import com.draremex.elf.helper.SessionManager;
import com.draremex.elf.helper.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edit_name,edit_company,edit_number,edit_email,edit_address;
    private LinearLayout ll_main;
    private ViewGifDialog viewGifDialog;
    private Utility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        utility=new Utility(this);
        viewGifDialog=new ViewGifDialog(SignUpActivity.this);
        initUI();
    }

    private void initUI(){
        edit_name=findViewById(R.id.edit_name);
        edit_company=findViewById(R.id.edit_company);
        edit_number=findViewById(R.id.edit_number);
        edit_email=findViewById(R.id.edit_email);
        edit_address=findViewById(R.id.edit_address);
        ll_main=findViewById(R.id.ll_main);
        Button btn_signUp=findViewById(R.id.btn_signUp);
        LinearLayout ll_signIn=findViewById(R.id.ll_signIn);
        // The activity is the listener for both tappable views, so onClick tells them apart by
        // view id.
        btn_signUp.setOnClickListener(this);
        ll_signIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId=v.getId();
        if (vId==R.id.btn_signUp){
            // The keyboard is hidden first, whatever the outcome of the checks below.
            SessionManager.hideKeyboard(SignUpActivity.this);
            // Order matters: with both name and email empty, only "Enter User Name" appears, and
            // the email message shows only once the name is filled.
            if (edit_name.getText().toString().isEmpty()){
                Utility.showSnackBar(ll_main,"Enter User Name");
            }else if (edit_company.getText().toString().isEmpty()){
                Utility.showSnackBar(ll_main,"Enter Company Name");
            }else if (edit_number.getText().toString().isEmpty()){
                Utility.showSnackBar(ll_main,"Enter Mobile Number");
            }else if (edit_number.getText().length()!=10){
                Utility.showSnackBar(ll_main,"Enter Valid Number");
            }else if (edit_email.getText().toString().isEmpty()){
                Utility.showSnackBar(ll_main,"Enter Email Address");
            }else if (!Utility.isValidEmail(edit_email.getText().toString())){
                Utility.showSnackBar(ll_main,"Enter Valid Email");
            }else if (edit_address.getText().toString().isEmpty()){
                Utility.showSnackBar(ll_main,"Enter Address");
            }else {
                addRegister();
            }
        }
        if (vId==R.id.ll_signIn){
            GoTo.startWithFinish(SignUpActivity.this,LoginActivity.class);
        }
    }

    /**
     * The fields are read when this runs, so a Retry from the offline dialog sends whatever is
     * typed at that moment.
     */
    private void addRegister(){
        if (utility.isNetworkConnected()) {
            viewGifDialog.showDialog();
            AndroidNetworking.post(Const.BASE_URL + "register/add")
                    .addBodyParameter("name", edit_name.getText().toString())
                    .addBodyParameter("business_name", edit_company.getText().toString())
                    .addBodyParameter("phone", edit_number.getText().toString())
                    .addBodyParameter("email", edit_email.getText().toString())
                    .addBodyParameter("address", edit_address.getText().toString())
                    .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("SignUpRes:::",String.valueOf(response));
                            viewGifDialog.hideDialog();
                            try {
                                if (response.getString("success").equalsIgnoreCase("1")){
                                    // On success, the server's "response" text is shown as a long
                                    // toast before the login screen opens.
                                    Toast.makeText(SignUpActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                                    GoTo.startWithFinish(SignUpActivity.this,LoginActivity.class);
                                }else {
                                    // Any other success value shows the server's "error" text and
                                    // keeps the form as filled.
                                    Utility.showSnackBar(ll_main,response.getString("error"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A failed request only hides the loading dialog; no message is shown
                            // and the form keeps its contents.
                            viewGifDialog.hideDialog();
                        }
                    });
        } else {
            NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                        addRegister();
                        dialog.dismiss();
                }

                @Override
                public void onExit() {
                    dialog.dismiss();
                }
            });
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "noInternet");
            // Allowing state loss lets the dialog be added even after state has been saved, where
            // a plain commit would throw.
            ft.commitAllowingStateLoss();
        }
    }
}
