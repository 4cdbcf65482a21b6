/*
 * Records a cold sales visit and uploads it to the server as one multipart request. On start the
 * activity fills the customer fields from launch extras or saved session values, asks for location
 * permission, takes a single location fix and looks up a street address, and loads business types,
 * three optional selection lists and share content from the server. The user must photograph a
 * shop and a visiting card and pick a meeting status; the done button then opens a share dialog,
 * and its OK button sends the upload. The start time, start date and customer fields are kept in
 * the session as they change and are cleared only when the upload succeeds. Most fields are shared
 * state: network callbacks, camera results and dialogs write them, and addColdMeeting reads them
 * at upload time.
 */
package com.draremex.elf.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.draremex.elf.R;
import com.draremex.elf.customSpinner.CustomSPAdapter;
import com.draremex.elf.customSpinner.CustomSpinner;
import com.draremex.elf.customSpinner.StringModel;
import com.draremex.elf.dialog.NoInternetDialog;
import com.draremex.elf.dialog.ViewGifDialog;
import com.draremex.elf.helper.Const;
import com.draremex.elf.helper.GoTo;
import com.draremex.elf.helper.ImageCompression;
import com.draremex.elf.helper.SessionManager;
import com.draremex.elf.helper.Utility;
import com.draremex.elf.model.BusinessTypeModel;
import com.draremex.elf.model.CustomModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method serves the done, back, shop photo, visiting card and user info views, all
 * registered in initUI. The other controls, including the three spinners, the share and reminder
 * dialogs and the business grid rows, get their own anonymous listeners.
 */
public class AddColdMeetingActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewGifDialog viewGifDialog;
    private Utility utility;
    private Geocoder geocoder;
    private TextView tv_areaName, tv_time;
    private ImageView iv_user_info;
    /**
     * Each spinner is filled by its getCustomSelect request through a setCustomAdapter method, and
     * a pick writes the matching custom1, custom2 or custom3 id that goes into the upload.
     */
    private CustomSpinner customSpiner1, customSpiner2, customSpiner3;
    /**
     * Both values stay 0 until the single location fix arrives, so an upload sent before then
     * carries "0.0" for latitude and longitude.
     */
    private double latitudes = 0;
    private double longitudes = 0;
    /**
     * Holds the reverse-geocoding result. Only the first line of the first address is copied into
     * the address field.
     */
    private List<Address> addresses;
    /**
     * Empty target file handed to the camera for the capture in progress. Both capture paths share
     * it, and each new capture replaces it, so onActivityResult always decodes the most recent
     * one.
     */
    private File photoFile = null;
    /**
     * Set only after a shop capture has been rotated and compressed. The done button refuses to go
     * on while it is null, and it is sent as the photo1 part.
     */
    private File fileShop = null;
    /**
     * Compressed visiting card image, filled the same way through the CAMERA_REQUESTV result. The
     * done button requires it, and it is sent as photo2.
     */
    private File fileVCard = null;
    /**
     * imageType chooses which preview a delayed camera result updates. callStatus is the chosen
     * business type id, and custom1 to custom3 are the spinner ids. The share URLs come from
     * getShareContent, name through status_name hold the last meeting lookup, and PATH is the
     * download folder that the background tasks write.
     */
    private String imageType = "", callStatus = "", custom1 = "", custom2 = "", custom3 = "",
            meetingEndTime = "", meetingDate = "", meetingTime = "", address = "", sharing_status = "",
            phoneNumber = "", PATH = "", reminderID = "", memberName = "", memberPhone = "",
            memberShopName = "", schedule_date = "", schedule_time = "", visitingcard = "", thankYImgUrl = "",
            youtube_url = "", appdownloadlink = "", brochurelink = "", name = "", phone = "", note = "",
            last_meeting_date = "", shop_name = "", status_name = "";
    /**
     * Counts taps on the share options. Permission failures do not count, and a tap counts even if
     * nothing is actually sent. The total is uploaded as sharing_status.
     */
    private int sharing_count = 0;
    private EditText edit_cusNumber, edit_cusName, edit_cusShopName, edit_note;
    private SimpleDraweeView iv_shopPhoto, iv_vCard;
    /**
     * The two request codes let onActivityResult tell a visiting card capture (8) from a shop
     * capture (9), since both use the same camera intent and the same photoFile.
     */
    private static final int CAMERA_REQUESTV = 8;
    private static final int CAMERA_REQUEST = 9;
    private Dialog shareDialog;
    /**
     * Backing list for the business type grid. The isCheckBox flag on each model marks the chosen
     * row, and the adapter keeps at most one flag set.
     */
    private List<BusinessTypeModel> businessArray = new ArrayList<>();
    private BusinessAdapter businessAdapter;
    private RelativeLayout rl_main, rl_selection1, rl_selection2, rl_selection3;

    /**
     * Raw server entries for the three optional selections. They are rebuilt on each response and
     * then converted into the StringModel lists the spinners display.
     */
    private List<CustomModel> customList1 = new ArrayList<>();
    private List<CustomModel> customList2 = new ArrayList<>();
    private List<CustomModel> customList3 = new ArrayList<>();
    /**
     * Display lists owned by the spinner adapters. Each is cleared and refilled by its
     * setCustomAdapter method, so a repeated response does not duplicate entries.
     */
    private ArrayList<StringModel> stringModelList1 = new ArrayList<>();
    private ArrayList<StringModel> stringModelList2 = new ArrayList<>();
    private ArrayList<StringModel> stringModelList3 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cold_meeting);
        // Extras from the caller take priority. Without them, the customer fields come from the
        // session, which is where the text watchers below keep an unfinished meeting, so reopening
        // the screen restores what was typed.
        Bundle bundle = GoTo.getIntent(AddColdMeetingActivity.this);
        if (bundle != null) {
            memberName = bundle.getString("NAME");
            memberPhone = bundle.getString("PHONE");
            memberShopName = bundle.getString("SHOPNAME");
            // A reminder id arrives only through the extras. Otherwise it is blank, and it is sent
            // unchanged as reminder_id.
            reminderID = bundle.getString("REMINDERID");
        } else {
            memberName = SessionManager.getMemberName();
            memberPhone = SessionManager.getMemberPhone();
            memberShopName = SessionManager.getMemberShopName();
            reminderID = "";
        }
        // The geocoder uses the device locale, so the street line saved as the address follows the
        // phone's language setting.
        geocoder = new Geocoder(AddColdMeetingActivity.this, Locale.getDefault());
        utility = new Utility(AddColdMeetingActivity.this);
        viewGifDialog = new ViewGifDialog(AddColdMeetingActivity.this);
        initUI();
        // Both location permissions must be granted. A permanent denial or any refusal opens
        // openPermissionDialog, and either of its buttons closes this screen, so the form cannot
        // be used without location access.
        Dexter.withContext(AddColdMeetingActivity.this)
                .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            openPermissionDialog("Permissions", "All Permission Required");
                        } else {
                            if (!report.areAllPermissionsGranted()) {
                                openPermissionDialog("Permissions", "All Permission Required");
                            } else {
                                if (report.areAllPermissionsGranted()) {
                                    // oneFix asks for a single location update and then stops
                                    // listening, so the coordinates are captured once per screen
                                    // opening and are not tracked afterwards.
                                    SmartLocation.with(AddColdMeetingActivity.this).location().oneFix()
                                            .start(new OnLocationUpdatedListener() {
                                                @Override
                                                public void onLocationUpdated(Location location) {
                                                    latitudes = location.getLatitude();
                                                    longitudes = location.getLongitude();
                                                    // The address lookup is posted to the main looper
                                                    // after a one-second delay and runs there. If the
                                                    // lookup returns nothing or throws IOException,
                                                    // address stays "" and the upload sends an empty
                                                    // address with real coordinates.
                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                    handler.postDelayed(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                addresses = geocoder.getFromLocation(latitudes, longitudes, 1);
                                                                if (addresses != null && !addresses.isEmpty()) {
                                                                    address = addresses.get(0).getAddressLine(0);
                                                                }
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, 1000);
                                                }
                                            });
                                }
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing the token lets the system permission prompt go ahead without
                        // first showing any rationale screen.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
        // All five requests start together and answer in any order. Each one fills its own fields
        // or views, so none depends on another having finished.
        getBusinessType();
        getCustomSelect1();
        getCustomSelect2();
        getCustomSelect3();
        getShareContent();
    }

    /**
     * Reads or creates the meeting start stamp, binds every view, pre-fills the customer fields
     * and attaches the listeners. It has to run before the requests in onCreate, because their
     * callbacks use the adapter, spinners and rows found here.
     */
    private void initUI() {
        Button btn_done = findViewById(R.id.btn_done);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_user_info = findViewById(R.id.iv_user_info);
        // An empty saved start time means no meeting is open, so the current moment becomes the
        // start; 2:05 in the afternoon is stored as "02:05 PM" with the date as dd-MM-yyyy.
        // Otherwise the earlier stamp is reused, so leaving and returning keeps the original
        // start.
        if (SessionManager.getStartTime().equalsIgnoreCase("")) {
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            meetingTime = df.format(c);
            SimpleDateFormat mDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            meetingDate = mDate.format(c);
            SessionManager.saveStartDate(meetingDate);
            SessionManager.saveStartTime(meetingTime);
        } else {
            meetingTime = SessionManager.getStartTime();
            meetingDate = SessionManager.getStartDate();
        }
        // Marks the open meeting type in the session. A successful upload resets it to "".
        SessionManager.saveMeeting("COLD");
        tv_time = findViewById(R.id.tv_time);
        // The time view shows the start time, and tv_areaName shows the start date.
        tv_time.setText(meetingTime);
        tv_areaName = findViewById(R.id.tv_areaName);
        tv_areaName.setText(meetingDate);
        edit_cusNumber = findViewById(R.id.edit_cusNumber);
        edit_cusNumber.setText(memberPhone);
        edit_cusName = findViewById(R.id.edit_cusName);
        edit_cusName.setText(memberName);
        edit_cusShopName = findViewById(R.id.edit_cusShopName);
        edit_cusShopName.setText(memberShopName);
        edit_note = findViewById(R.id.edit_note);
        iv_shopPhoto = findViewById(R.id.iv_shopPhoto);
        iv_vCard = findViewById(R.id.iv_vCard);
        RecyclerView rView = findViewById(R.id.rView);
        // Business types are shown two to a row. Each row is a checkable tile drawn by
        // BusinessAdapter.
        rView.setLayoutManager(new GridLayoutManager(AddColdMeetingActivity.this, 2));
        businessAdapter = new BusinessAdapter(AddColdMeetingActivity.this);
        rView.setAdapter(businessAdapter);
        rl_main = findViewById(R.id.rl_main);
        rl_selection1 = findViewById(R.id.rl_selection1);
        rl_selection2 = findViewById(R.id.rl_selection2);
        rl_selection3 = findViewById(R.id.rl_selection3);
        customSpiner1 = findViewById(R.id.customSpiner1);
        // The keyboard is hidden before the selection list opens so it does not cover the list.
        customSpiner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManager.hideKeyboard(AddColdMeetingActivity.this);
                customSpiner1.select();
            }
        });
        customSpiner2 = findViewById(R.id.customSpiner2);
        customSpiner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManager.hideKeyboard(AddColdMeetingActivity.this);
                customSpiner2.select();
            }
        });
        customSpiner3 = findViewById(R.id.customSpiner3);
        customSpiner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManager.hideKeyboard(AddColdMeetingActivity.this);
                customSpiner3.select();
            }
        });
        // Every edit to the name is written to the session at once. This is what lets onCreate
        // restore a half-filled form when the screen is opened again without extras.
        edit_cusName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SessionManager.saveMemberName(s.toString());
            }
        });
        edit_cusShopName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SessionManager.saveMemberShopName(s.toString());
            }
        });
        // The phone watcher also triggers the number lookup, and the session write follows it on
        // every change.
        edit_cusNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lookup runs whenever the text reaches exactly ten characters, including
                // after a deletion and retype. For example, typing 1234567890 sends one request;
                // removing the last digit and retyping it sends another.
                if (s.length() == 10) {
                    checkMobileNumber(s.toString());
                }
                SessionManager.saveMemberPhone(s.toString());
            }
        });
        btn_done.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_shopPhoto.setOnClickListener(this);
        iv_vCard.setOnClickListener(this);
        iv_user_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The checks run in this order, and only the first failure is shown. With a number entered
        // but no name, the user sees "Enter Customer Name" even if the photos are also missing.
        // phoneNumber is captured only here, so the share helpers use the number as it was when
        // the share dialog opened.
        if (id == R.id.btn_done) {
            if (edit_cusNumber.getText().toString().isEmpty()) {
                Utility.showSnackBar(rl_main, "Enter Mobile Number");
            } else if (edit_cusName.getText().toString().isEmpty()) {
                Utility.showSnackBar(rl_main, "Enter Customer Name");
            } else if (edit_cusShopName.getText().toString().isEmpty()) {
                Utility.showSnackBar(rl_main, "Enter Shop Name");
            } else if (fileShop == null) {
                Utility.showSnackBar(rl_main, "Select Shop Photo");
            } else if (fileVCard == null) {
                Utility.showSnackBar(rl_main, "Select Visiting Card");
            } else if (callStatus.equalsIgnoreCase("")) {
                Utility.showSnackBar(rl_main, "Select Meeting Status");
            } else {
                SessionManager.hideKeyboard(AddColdMeetingActivity.this);
                phoneNumber = edit_cusNumber.getText().toString();
                shareDialog();
            }
        }
        // These checks are separate if statements, but a view has one id, so at most one branch
        // runs per click.
        if (id == R.id.iv_back) {
            finish();
        }
        if (id == R.id.iv_shopPhoto) {
            // Storage and camera permissions are both required before capture. imageType is set
            // before the camera starts so that the delayed preview in onActivityResult goes to the
            // tile that was tapped.
            Dexter.withContext(AddColdMeetingActivity.this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                openPermissionDialog("Permission of Storage", "This Permission is required for Storage");
                            } else {
                                if (!report.areAllPermissionsGranted()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for Storage");
                                } else {
                                    imageType = "shopPhoto";
                                    takePhoto();
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();
        }
        // Same permission gate as the shop photo, but it starts takePhoto1, whose result arrives
        // under CAMERA_REQUESTV.
        if (id == R.id.iv_vCard) {
            Dexter.withContext(AddColdMeetingActivity.this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                openPermissionDialog("Permission of Storage", "This Permission is required for Storage");
                            } else {
                                if (!report.areAllPermissionsGranted()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for Storage");
                                } else {
                                    imageType = "vCard";
                                    takePhoto1();
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();
        }
        // The info icon becomes visible only after checkMobileNumber gets a success reply, so this
        // dialog shows the last looked-up customer.
        if (id == R.id.iv_user_info) {
            meetingInfoDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The camera wrote the full image into photoFile. A landscape bitmap is turned 90
            // degrees so the stored image is portrait, e.g. a 4000 x 3000 capture becomes 3000 x
            // 4000. Square and portrait images pass through unchanged.
            Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            // A wider-than-tall bitmap is turned 90 degrees.
            if (photo.getWidth() > photo.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);

            }
            // The rotated bitmap is inserted into the media store, its file path is read back
            // through the DATA column, and ImageCompression writes a compressed copy whose path
            // becomes fileShop. The upload sends that compressed copy, not the camera's raw file.
            final Uri resultUri = getImageUri(getApplicationContext(), photo);
            ImageCompression imageCompression = new ImageCompression(this);
            String fileShopPhoto = imageCompression.compressImage(getRealPathFromURI(resultUri));
            scanMedia(fileShopPhoto);
            fileShop = new File(fileShopPhoto);
            scanMedia(fileShop.getAbsolutePath());
            // The preview uses the media store image, not the compressed file, and it is set after
            // one second. It is applied only if imageType still says shopPhoto, so a visiting card
            // capture started in between does not overwrite the shop tile.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (imageType.equalsIgnoreCase("shopPhoto")) {
                        iv_shopPhoto.setImageURI(resultUri);
                    }
                }
            }, 1000);
        }
        // Mirror of the shop path for the visiting card: decode photoFile, rotate if landscape,
        // insert and compress, then set fileVCard and the delayed iv_vCard preview.
        if (requestCode == CAMERA_REQUESTV && resultCode == RESULT_OK) {
            Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            if (photo.getWidth() > photo.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);

            }
            final Uri resultUri = getImageUri(getApplicationContext(), photo);
            ImageCompression imageCompression = new ImageCompression(this);
            String fileVisitCard = imageCompression.compressImage(getRealPathFromURI(resultUri));
            scanMedia(fileVisitCard);
            fileVCard = new File(fileVisitCard);
            scanMedia(fileVCard.getAbsolutePath());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (imageType.equalsIgnoreCase("vCard")) {
                        iv_vCard.setImageURI(resultUri);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Fetches the share material: the thank-you image URL, the video id, the app link, the
     * brochure link and the visiting card URL. A reply other than "1" shows the server's error
     * text, and a JSON error leaves those fields at "".
     */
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
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    thankYImgUrl = response.getString("image");
                                    youtube_url = response.getString("youtube_url");
                                    appdownloadlink = response.getString("appdownloadlink");
                                    brochurelink = response.getString("brochurelink");
                                    visitingcard = response.getString("visitingcard");
                                } else {
                                    Toast.makeText(AddColdMeetingActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Toast.makeText(AddColdMeetingActivity.this, anError.getResponse() + "\n" + anError.getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // Offline, a non-cancelable retry dialog is added. Retry runs the request again and
            // then dismisses, so a second offline check adds another dialog.
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved.
            NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                    getShareContent();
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
     * Fills the business type grid. The list is cleared before refilling, so a retry replaces rows
     * rather than duplicating them, and notifyDataSetChanged redraws the grid after the loop.
     */
    private void getBusinessType() {
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "Businesstype/getlist")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    JSONArray response = jsonObject.getJSONArray("response");
                                    businessArray.clear();
                                    for (int i = 0; i < response.length(); i++) {
                                        BusinessTypeModel model = new BusinessTypeModel();
                                        JSONObject object = response.getJSONObject(i);
                                        model.setId(object.getString("id"));
                                        model.setName(object.getString("name"));
                                        businessArray.add(model);
                                    }
                                    businessAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(AddColdMeetingActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Toast.makeText(AddColdMeetingActivity.this, anError.getResponse() + "\n" + anError.getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            NoInternetDialog dialog = new NoInternetDialog();
            dialog.setCancelable(false);
            dialog.setListener(new NoInternetDialog.OnAcceptListener() {
                @Override
                public void onRetry() {
                    getBusinessType();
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
     * Loads the first optional selection. An entry's label is mainname when that key is present
     * and tagname otherwise. A non-success reply hides the whole row. Network errors and offline
     * state are ignored silently, leaving the row with whatever it already shows.
     */
    private void getCustomSelect1() {
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "customselect/getselect1")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                Log.e("Selection1::", String.valueOf(jsonObject));
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    JSONArray response = jsonObject.getJSONArray("response");
                                    customList1.clear();
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject object = response.getJSONObject(i);
                                        CustomModel customModel = new CustomModel();
                                        // The has check lets the server send either key name. An
                                        // entry with neither key throws JSONException, which ends
                                        // parsing and skips setCustomAdapter1.
                                        if (object.has("mainname")) {
                                            customModel.setTagname(object.getString("mainname"));
                                        } else {
                                            customModel.setTagname(object.getString("tagname"));
                                        }
                                        customModel.setId(object.getString("id"));
                                        customModel.setCompanyid(object.getString("companyid"));
                                        customList1.add(customModel);
                                    }
                                    setCustomAdapter1(customList1);
                                } else {
                                    rl_selection1.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
    }

    /**
     * Same flow as getCustomSelect1 for the second selection. It writes customList2, feeds
     * setCustomAdapter2, and hides rl_selection2 on a non-success reply.
     */
    private void getCustomSelect2() {
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "customselect/getselect2")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                Log.e("Selection2::", String.valueOf(jsonObject));
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    JSONArray response = jsonObject.getJSONArray("response");
                                    customList2.clear();
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject object = response.getJSONObject(i);
                                        CustomModel customModel = new CustomModel();
                                        if (object.has("mainname")) {
                                            customModel.setTagname(object.getString("mainname"));
                                        } else {
                                            customModel.setTagname(object.getString("tagname"));
                                        }
                                        customModel.setId(object.getString("id"));
                                        customModel.setCompanyid(object.getString("companyid"));
                                        customList2.add(customModel);
                                    }
                                    setCustomAdapter2(customList2);
                                } else {
                                    rl_selection2.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
    }

    /**
     * Same flow for the third selection. It writes customList3, feeds setCustomAdapter3, and hides
     * rl_selection3 on a non-success reply.
     */
    private void getCustomSelect3() {
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "customselect/getselect3")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                Log.e("Selection3::", String.valueOf(jsonObject));
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    JSONArray response = jsonObject.getJSONArray("response");
                                    customList3.clear();
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject object = response.getJSONObject(i);
                                        CustomModel customModel = new CustomModel();
                                        if (object.has("mainname")) {
                                            customModel.setTagname(object.getString("mainname"));
                                        } else {
                                            customModel.setTagname(object.getString("tagname"));
                                        }
                                        customModel.setId(object.getString("id"));
                                        customModel.setCompanyid(object.getString("companyid"));
                                        customList3.add(customModel);
                                    }
                                    setCustomAdapter3(customList3);
                                } else {
                                    rl_selection3.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
    }

    /**
     * Asks the server whether the ten-digit number belongs to a known customer while the loading
     * dialog is shown. A success reply reveals the info icon and stores the name, phone, note,
     * last meeting date, and the shop and status from the first entry of last_meeting_detail. Any
     * other reply hides the icon.
     */
    private void checkMobileNumber(final String mNumber) {
        if (utility.isNetworkConnected()) {
            viewGifDialog.showDialog();
            AndroidNetworking.post(Const.BASE_URL + "meeting/checknumber")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .addBodyParameter("phone", mNumber)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // The loader is hidden before parsing so that a JSON error still
                            // dismisses it.
                            viewGifDialog.hideDialog();
                            try {
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    iv_user_info.setVisibility(View.VISIBLE);
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    name = response.getString("name");
                                    phone = response.getString("phone");
                                    note = response.getString("note");
                                    last_meeting_date = response.getString("last_meeting_date");
                                    JSONArray last_meeting_detail = response.getJSONArray("last_meeting_detail");
                                    JSONObject object = last_meeting_detail.getJSONObject(0);
                                    shop_name = object.getString("shop_name");
                                    status_name = object.getString("status_name");
                                } else {
                                    iv_user_info.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            viewGifDialog.hideDialog();
                        }
                    });
        }
    }

    /**
     * Sends the full meeting as a multipart form: the start date and time, the end stamp set by
     * the OK button, the customer fields read fresh from the inputs, location, status, selections,
     * share count, optional reminder, and the two compressed photos. Offline, the method returns
     * without any message and the share dialog stays open.
     */
    private void addColdMeeting() {
        Log.e("ColdRequest", meetingDate + " " + meetingTime + " " + edit_note.getText().toString() + " " + edit_cusName.getText().toString()
                + " " + edit_cusNumber.getText().toString() + " " + edit_cusShopName.getText().toString() + " " + address + " " + latitudes
                + " " + longitudes + " " + callStatus + " " + custom1 + " " + custom2 + " " + custom3 + " " + sharing_count + " "
                + schedule_date + " " + schedule_time + " " + reminderID
                + " " + fileShop + " " + fileVCard);
        if (utility.isNetworkConnected()) {
            viewGifDialog.showDialog();
            // The multipart keys must match what the server reads, including the spellings
            // "shedule_date", "shedule_time" and "status_n". schedule_date and schedule_time stay
            // "" unless the reminder dialog was saved.
            AndroidNetworking.upload(Const.BASE_URL + "meeting/setcoldmeeting")
                    .addMultipartParameter("apikey", SessionManager.getApiKey())
                    .addMultipartParameter("team_id", SessionManager.getLoginTeamId())
                    .addMultipartParameter("meeting_date", meetingDate)
                    .addMultipartParameter("meeting_time", meetingTime)
                    .addMultipartParameter("end_time", meetingEndTime)
                    .addMultipartParameter("note", edit_note.getText().toString())
                    .addMultipartParameter("name", edit_cusName.getText().toString())
                    .addMultipartParameter("phone", edit_cusNumber.getText().toString())
                    .addMultipartParameter("shop_name", edit_cusShopName.getText().toString())
                    .addMultipartParameter("address", address)
                    .addMultipartParameter("latitude", String.valueOf(latitudes))
                    .addMultipartParameter("longitude", String.valueOf(longitudes))
                    .addMultipartParameter("status_n", callStatus)
                    .addMultipartParameter("select1", custom1)
                    .addMultipartParameter("select2", custom2)
                    .addMultipartParameter("select3", custom3)
                    .addMultipartParameter("sharing_status", "" + sharing_count)
                    .addMultipartParameter("shedule_date", schedule_date)
                    .addMultipartParameter("shedule_time", schedule_time)
                    .addMultipartParameter("reminder_id", reminderID)
                    .addMultipartFile("photo1", fileShop)
                    .addMultipartFile("photo2", fileVCard)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            viewGifDialog.hideDialog();
                            Log.e("ColdMAdd::", String.valueOf(jsonObject));
                            try {
                                // Only a success reply clears the saved start time, start date,
                                // meeting type and customer fields, so the next visit starts a new,
                                // empty meeting. The toast
                                // is shown after finish() and still appears, because finish only
                                // schedules the close. Any other reply leaves the share dialog
                                // open.
                                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                    SessionManager.saveStartTime("");
                                    SessionManager.saveStartDate("");
                                    SessionManager.saveMeeting("");
                                    SessionManager.saveMemberName("");
                                    SessionManager.saveMemberPhone("");
                                    SessionManager.saveMemberShopName("");
                                    shareDialog.dismiss();
                                    finish();
                                    JSONObject response = jsonObject.getJSONObject("response");
                                    Toast.makeText(AddColdMeetingActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a network error only the loader closes. The share dialog stays
                            // up, so OK can be pressed again.
                            viewGifDialog.hideDialog();
                        }
                    });
        }
    }

    /**
     * Converts the server entries for the first selection into spinner items and attaches a fresh
     * adapter. The hint is the first entry's label. A pick at position 0 clears custom1, so the
     * first entry acts as "nothing chosen"; for items [Select, Red with id 5], choosing Red sets
     * custom1 to "5".
     */
    private void setCustomAdapter1(List<CustomModel> cList1) {
        stringModelList1.clear();
        for (int i = 0; i < cList1.size(); i++) {
            StringModel stringModel = new StringModel(cList1.get(i).getId(), cList1.get(i).getTagname(),
                    cList1.get(i).getCompanyid());
            stringModelList1.add(stringModel);
            // This runs on every loop pass but always reads index 0, so the hint ends up as the
            // first label. It is not set when the list is empty.
            customSpiner1.setHint(cList1.get(0).getTagname());
        }
        CustomSPAdapter<StringModel> spAdapter = new CustomSPAdapter<StringModel>(AddColdMeetingActivity.this,
                stringModelList1, new CustomSPAdapter.onSpinnerSelectListener<StringModel>() {
            @Override
            public void onSpinnerItemClick(StringModel item, int pos) {
                customSpiner1.dismiss();
                customSpiner1.setText(item.getName());
                if (pos == 0) {
                    custom1 = "";
                } else {
                    custom1 = item.getId();
                }
            }
        }) {
            // Both overrides return the item name, so the spinner text and its filter both match
            // on the visible label.
            @Override
            protected String setSpinnerText(StringModel item) {
                return item.getName();
            }

            @Override
            public String onFilterWith(StringModel item) {
                return item.getName();
            }
        };
        customSpiner1.setAdapter(spAdapter);
    }

    /**
     * Same conversion and position-0 rule for the second selection; a pick writes custom2.
     */
    private void setCustomAdapter2(List<CustomModel> cList2) {
        stringModelList2.clear();
        for (int i = 0; i < cList2.size(); i++) {
            StringModel stringModel = new StringModel(cList2.get(i).getId(), cList2.get(i).getTagname(),
                    cList2.get(i).getCompanyid());
            stringModelList2.add(stringModel);
            customSpiner2.setHint(cList2.get(0).getTagname());
        }
        CustomSPAdapter<StringModel> spAdapter = new CustomSPAdapter<StringModel>(AddColdMeetingActivity.this,
                stringModelList2, new CustomSPAdapter.onSpinnerSelectListener<StringModel>() {
            @Override
            public void onSpinnerItemClick(StringModel item, int pos) {
                customSpiner2.dismiss();
                customSpiner2.setText(item.getName());
                if (pos == 0) {
                    custom2 = "";
                } else {
                    custom2 = item.getId();
                }
            }
        }) {
            @Override
            protected String setSpinnerText(StringModel item) {
                return item.getName();
            }

            @Override
            public String onFilterWith(StringModel item) {
                return item.getName();
            }
        };
        customSpiner2.setAdapter(spAdapter);
    }

    /**
     * Same conversion and position-0 rule for the third selection; a pick writes custom3.
     */
    private void setCustomAdapter3(List<CustomModel> cList3) {
        stringModelList3.clear();
        for (int i = 0; i < cList3.size(); i++) {
            StringModel stringModel = new StringModel(cList3.get(i).getId(), cList3.get(i).getTagname(),
                    cList3.get(i).getCompanyid());
            stringModelList3.add(stringModel);
            customSpiner3.setHint(cList3.get(0).getTagname());
        }
        CustomSPAdapter<StringModel> spAdapter = new CustomSPAdapter<StringModel>(AddColdMeetingActivity.this,
                stringModelList3, new CustomSPAdapter.onSpinnerSelectListener<StringModel>() {
            @Override
            public void onSpinnerItemClick(StringModel item, int pos) {
                customSpiner3.dismiss();
                customSpiner3.setText(item.getName());
                if (pos == 0) {
                    custom3 = "";
                } else {
                    custom3 = item.getId();
                }
            }
        }) {
            @Override
            protected String setSpinnerText(StringModel item) {
                return item.getName();
            }

            @Override
            public String onFilterWith(StringModel item) {
                return item.getName();
            }
        };
        customSpiner3.setAdapter(spAdapter);
    }

    /**
     * Builds a new non-cancelable share dialog on each valid done press. It offers five share
     * actions and a reminder button. OK stamps the end time and uploads, and the close icon
     * dismisses without uploading, keeping the form and the share count.
     */
    private void shareDialog() {
        shareDialog = new Dialog(AddColdMeetingActivity.this);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.dialog_share);
        shareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        shareDialog.setCancelable(false);
        TextView tv_call_name = shareDialog.findViewById(R.id.tv_call_name);
        tv_call_name.setText("Share");
        RelativeLayout rl_video = shareDialog.findViewById(R.id.rl_video);
        RelativeLayout rl_links = shareDialog.findViewById(R.id.rl_links);
        RelativeLayout rl_thanku = shareDialog.findViewById(R.id.rl_thanku);
        RelativeLayout rl_brochure = shareDialog.findViewById(R.id.rl_brochure);
        RelativeLayout rl_visiting_card = shareDialog.findViewById(R.id.rl_visiting_card);
        Button btn_setReminder = shareDialog.findViewById(R.id.btn_setReminder);
        Button btn_ok = shareDialog.findViewById(R.id.btn_ok);
        ImageView iv_close = shareDialog.findViewById(R.id.iv_close);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end time includes the date, unlike the start time; a press at 2:30 PM stores
                // "dd-MM-yyyy 02:30 PM" with today's date. It is stamped on every OK press, so a
                // retry after a failed upload records the later moment.
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
                meetingEndTime = df.format(c);
                addColdMeeting();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        btn_setReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderDialog();
            }
        });
        // The video share builds a watch link from the stored video id and sends it as text
        // through shareText. The counter goes up whether or not WhatsApp opens.
        rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareText("https://www.youtube.com/watch?v=" + youtube_url);
                sharing_count++;
            }
        });
        // Sends the app download link as text. The count is raised first here, but the result is
        // the same as for the video option.
        rl_links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharing_count++;
                shareText(appdownloadlink);
            }
        });
        rl_thanku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thank-you image is cached as Welcome.jpg in an app-named folder on external
                // storage. The image is downloaded when the folder is missing, when the URL saved
                // in the session differs from the current one, or when the file is missing;
                // otherwise the cached file is shared directly.
                Dexter.withContext(AddColdMeetingActivity.this)
                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for");
                                } else {
                                    if (!report.areAllPermissionsGranted()) {
                                        openPermissionDialog("Permission of Storage", "This Permission is required for");
                                    } else {
                                        sharing_count++;
                                        File dir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
                                        if (dir.exists()) {
                                            String imgFile = dir + "/Welcome.jpg";
                                            // The new URL is saved before the download finishes.
                                            // If that download fails, the next tap sees matching
                                            // URLs and a deleted file, so it takes the
                                            // missing-file branch and downloads again.
                                            if (!SessionManager.getShareImage().equalsIgnoreCase(thankYImgUrl)) {
                                                SessionManager.saveShareImage(thankYImgUrl);
                                                new DownloadThankU().execute(thankYImgUrl);
                                            } else {
                                                File file = new File(imgFile);
                                                if (file.exists()) {
                                                    shareWelJpg(file);
                                                } else {
                                                    new DownloadThankU().execute(thankYImgUrl);
                                                }
                                            }
                                        } else {
                                            SessionManager.saveShareImage(thankYImgUrl);
                                            new DownloadThankU().execute(thankYImgUrl);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        }).check();
            }
        });
        // The brochure follows the same cache rule with Brochure.pdf and the saved brochure link.
        // A completed download is shared through scanMediaPdf.
        rl_brochure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withContext(AddColdMeetingActivity.this)
                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for");
                                } else {
                                    if (!report.areAllPermissionsGranted()) {
                                        openPermissionDialog("Permission of Storage", "This Permission is required for");
                                    } else {
                                        sharing_count++;
                                        File dir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
                                        if (dir.exists()) {
                                            String pdfFile = dir + "/Brochure.pdf";
                                            if (!SessionManager.getBrochureLink().equalsIgnoreCase(brochurelink)) {
                                                SessionManager.saveBrochureLink(brochurelink);
                                                new DownloadFile().execute(brochurelink);
                                            } else {
                                                File file = new File(pdfFile);
                                                if (file.exists()) {
                                                    sharePdfFile(file);
                                                } else {
                                                    new DownloadFile().execute(brochurelink);
                                                }
                                            }
                                        } else {
                                            SessionManager.saveBrochureLink(brochurelink);
                                            new DownloadFile().execute(brochurelink);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        }).check();
            }
        });
        // The visiting card follows the same cache rule with Visiting.jpg and the saved visiting
        // card URL. A completed download is shared through scanMediaVCard.
        rl_visiting_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withContext(AddColdMeetingActivity.this)
                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for");
                                } else {
                                    if (!report.areAllPermissionsGranted()) {
                                        openPermissionDialog("Permission of Storage", "This Permission is required for");
                                    } else {
                                        sharing_count++;
                                        File dir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
                                        if (dir.exists()) {
                                            String imgFile = dir + "/Visiting.jpg";
                                            if (!SessionManager.getVisitingCard().equalsIgnoreCase(visitingcard)) {
                                                SessionManager.saveVisitingCard(visitingcard);
                                                new DownloadVCard().execute(visitingcard);
                                            } else {
                                                File file = new File(imgFile);
                                                if (file.exists()) {
                                                    shareVisitJpg(file);
                                                } else {
                                                    new DownloadVCard().execute(visitingcard);
                                                }
                                            }
                                        } else {
                                            SessionManager.saveVisitingCard(visitingcard);
                                            new DownloadVCard().execute(visitingcard);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        }).check();
            }
        });
        // The width and height attributes are applied after show, so the dialog spans the full
        // screen width and wraps its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(shareDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        shareDialog.show();
        shareDialog.getWindow().setAttributes(lp);
    }


    /**
     * Collects an optional follow-up date and time. Save accepts them only when both fields are
     * filled and copies them into schedule_date and schedule_time. Closing with the icon keeps
     * whatever an earlier save stored.
     */
    private void reminderDialog() {
        final Dialog reminderDialog = new Dialog(AddColdMeetingActivity.this);
        reminderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reminderDialog.setContentView(R.layout.dialog_reminder);
        reminderDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final EditText edit_date = reminderDialog.findViewById(R.id.edit_date);
        final EditText edit_time = reminderDialog.findViewById(R.id.edit_time);
        Button btn_saveReminder = reminderDialog.findViewById(R.id.btn_saveReminder);
        ImageView iv_note_close = reminderDialog.findViewById(R.id.iv_note_close);
        iv_note_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderDialog.dismiss();
            }
        });
        edit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddColdMeetingActivity.this, R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // set day of month , month and year value in the edit text
                                edit_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                // Setting the minimum one second before now blocks past days while keeping today
                // selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });
        edit_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(AddColdMeetingActivity.this, R.style.DialogTheme,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                /*set time in 12 hr*/
                                String AM_PM = " AM";
                                String mm_precede = "";
                                // Converts the 24-hour picker value to 12-hour text. Hour 0
                                // becomes 12 AM, hour 12 stays 12 PM, and 13 to 23 lose 12, so
                                // 13:07 shows "1:07 PM". Only minutes get a leading zero, so 9:05
                                // shows "9:05 AM".
                                if (hourOfDay >= 12) {
                                    AM_PM = " PM";
                                    if (hourOfDay >= 13 && hourOfDay < 24) {
                                        hourOfDay -= 12;
                                    } else {
                                        hourOfDay = 12;
                                    }
                                } else if (hourOfDay == 0) {
                                    hourOfDay = 12;
                                }
                                if (minute < 10) {
                                    mm_precede = "0";
                                }
                                edit_time.setText(hourOfDay + ":" + mm_precede + minute + AM_PM);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });
        btn_saveReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_date.getText().toString().isEmpty()) {
                    Toast.makeText(AddColdMeetingActivity.this, "Please Select Date", Toast.LENGTH_LONG).show();
                } else if (edit_time.getText().toString().isEmpty()) {
                    Toast.makeText(AddColdMeetingActivity.this, "Please Select Time", Toast.LENGTH_LONG).show();
                } else {
                    schedule_date = edit_date.getText().toString();
                    schedule_time = edit_time.getText().toString();
                    reminderDialog.dismiss();
                }
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(reminderDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        reminderDialog.show();
        reminderDialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows the customer data stored by the last successful checkMobileNumber. All six values
     * start as "" and are replaced only by a success reply.
     */
    private void meetingInfoDialog() {
        final Dialog infDialog = new Dialog(AddColdMeetingActivity.this);
        infDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infDialog.setContentView(R.layout.dialog_last_meeting_info);
        infDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_name = infDialog.findViewById(R.id.tv_name);
        TextView tv_phone_number = infDialog.findViewById(R.id.tv_phone_number);
        TextView tv_shop_name = infDialog.findViewById(R.id.tv_shop_name);
        TextView tv_status_name = infDialog.findViewById(R.id.tv_status_name);
        TextView tv_note = infDialog.findViewById(R.id.tv_note);
        TextView tv_last_meeting_date = infDialog.findViewById(R.id.tv_last_meeting_date);
        ImageView iv_note_close = infDialog.findViewById(R.id.iv_note_close);
        tv_name.setText(name);
        tv_phone_number.setText(phone);
        tv_shop_name.setText(shop_name);
        tv_status_name.setText(status_name);
        tv_note.setText(note);
        tv_last_meeting_date.setText(last_meeting_date);
        iv_note_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infDialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(infDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        infDialog.show();
        infDialog.getWindow().setAttributes(lp);
    }

    /**
     * Both buttons end this screen. Retry first opens this app's system settings page in a new
     * task so the user can grant the permission, and coming back later starts the form again
     * through onCreate.
     */
    private void openPermissionDialog(String Title, String msg) {
        new AlertDialog.Builder(AddColdMeetingActivity.this)
                .setCancelable(false)
                .setTitle(Title)
                .setMessage(msg)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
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
     * photoFile is a new empty file made before the camera opens, and that file's content URI is
     * passed to the camera as the output target; fileShop is set only when a capture comes back.
     * The authority string must match the FileProvider declared for the app, or getUriForFile
     * throws.
     */
    private void takePhoto() {
        // The intent is built first, but it is started only after a file exists to give the camera
        // as its output target.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            Log.e("mylog", "Exception while creating file: " + ex.toString());
        }
        if (photoFile != null) {
            Log.e("mylog", "Photofile not null");
            Uri photoURI = FileProvider.getUriForFile(AddColdMeetingActivity.this,
                    "com.draremex.elf.provider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Same flow as takePhoto for the visiting card, filling fileVCard through CAMERA_REQUESTV.
     */
    private void takePhoto1() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            Log.e("mylog", "Exception while creating file: " + ex.toString());
        }
        if (photoFile != null) {
            Log.e("mylog", "Photofile not null");
            Uri photoURI = FileProvider.getUriForFile(AddColdMeetingActivity.this,
                    "com.draremex.elf.provider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, CAMERA_REQUESTV);
        }
    }

    /**
     * Creates an empty JPEG in the public Pictures folder. Its name is "JPEG_", a yyyyMMdd_HHmmss
     * stamp and "_", followed by the random digits that createTempFile adds and ".jpg", so two
     * captures in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        String mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("mylog", "Path: " + mCurrentPhotoPath);
        return image;
    }

    /**
     * Stores the bitmap in the media store as a new image titled "Title" and returns the content
     * URI that insertImage reports. That URI is used both for the preview and to find the file
     * path.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file path in the DATA column of the first row for the given content URI. The
     * compression step needs a path on disk, not a URI.
     */
    public String getRealPathFromURI(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Broadcasts a media scan for the file so the gallery indexes it.
     */
    private void scanMedia(String path) {
        Log.e("OutputPath::::;;", path);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
    }

    /**
     * Opens a WhatsApp chat link for the customer number with the text URL-encoded. A ten-digit
     * number gets "91" in front, so 1234567890 becomes 911234567890; any other length is used as
     * is. A session value of "0" selects com.whatsapp and anything else com.whatsapp.w4b. If
     * neither app can handle the link, nothing happens.
     */
    private void shareText(String textMsg) {
        String toNumber;
        if (phoneNumber.length() == 10) {
            toNumber = "91" + phoneNumber;
        } else {
            toNumber = phoneNumber;
        }
        try {
            PackageManager packageManager = getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone=" + toNumber + "&text=" + URLEncoder.encode(textMsg, "UTF-8");
            if (SessionManager.getSetShareApp().equalsIgnoreCase("0")) {
                i.setPackage("com.whatsapp");
            } else {
                i.setPackage("com.whatsapp.w4b");
            }
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void shareVisitJpg(File myFile) {
        Uri contentUri = FileProvider.getUriForFile(AddColdMeetingActivity.this, "com.draremex.elf.provider", myFile);
        if (contentUri != null) {
            String toNumber;
            if (phoneNumber.length() == 10) {
                toNumber = "91" + phoneNumber;
            } else {
                toNumber = phoneNumber;
            }
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra("jid", toNumber + "@s.whatsapp.net");
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            if (SessionManager.getSetShareApp().equalsIgnoreCase("0")) {
                share.setPackage("com.whatsapp");
            } else {
                share.setPackage("com.whatsapp.w4b");
            }
            if (share.resolveActivity(getPackageManager()) != null) {
                startActivity(share);
            } else {
                Toast.makeText(AddColdMeetingActivity.this, "whatsapp not install please install whatsapp", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Same as shareVisitJpg, used for the downloaded or cached Welcome.jpg.
     */
    private void shareWelJpg(File myFile) {
        Uri contentUri = FileProvider.getUriForFile(AddColdMeetingActivity.this, "com.draremex.elf.provider", myFile);
        if (contentUri != null) {
            String toNumber;
            if (phoneNumber.length() == 10) {
                toNumber = "91" + phoneNumber;
            } else {
                toNumber = phoneNumber;
            }
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra("jid", toNumber + "@s.whatsapp.net");
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            if (SessionManager.getSetShareApp().equalsIgnoreCase("0")) {
                share.setPackage("com.whatsapp");
            } else {
                share.setPackage("com.whatsapp.w4b");
            }
            if (share.resolveActivity(getPackageManager()) != null) {
                startActivity(share);
            } else {
                Toast.makeText(AddColdMeetingActivity.this, "whatsapp not install please install whatsapp", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same send flow for the brochure, marked as application/pdf so the receiving app treats it as
     * a document.
     */
    private void sharePdfFile(File myPDFFile) {
        Uri contentUri = FileProvider.getUriForFile(AddColdMeetingActivity.this, "com.draremex.elf.provider", myPDFFile);
        if (contentUri != null) {
            String toNumber;
            if (phoneNumber.length() == 10) {
                toNumber = "91" + phoneNumber;
            } else {
                toNumber = phoneNumber;
            }
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("application/pdf");
            share.putExtra("jid", toNumber + "@s.whatsapp.net");
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            if (SessionManager.getSetShareApp().equalsIgnoreCase("0")) {
                share.setPackage("com.whatsapp");
            } else {
                share.setPackage("com.whatsapp.w4b");
            }
            if (share.resolveActivity(getPackageManager()) != null) {
                startActivity(share);
            } else {
                Toast.makeText(AddColdMeetingActivity.this, "whatsapp not install please install whatsapp", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * PATH ends with a slash, so appending the file name gives the full path. The file is scanned
     * into the media index and then shared straight away.
     */
    private void scanMediaPdf(String path) {
        String pdfFile = path + "Brochure.pdf";
        File file = new File(pdfFile);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
        sharePdfFile(file);
    }

    /**
     * Joins PATH with Welcome.jpg, scans the file into the media index, then shares it through
     * shareWelJpg.
     */
    private void scanMediaThankU(String path) {
        String imgFile = path + "Welcome.jpg";
        File file = new File(imgFile);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
        shareWelJpg(file);
    }

    /**
     * Joins PATH with Visiting.jpg, scans the file into the media index, then shares it through
     * shareVisitJpg.
     */
    private void scanMediaVCard(String path) {
        String imgFile = path + "Visiting.jpg";
        File file = new File(imgFile);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
        shareVisitJpg(file);
    }

    /**
     * Downloads the visiting card image on a background thread. doInBackground returns null on
     * success or the exception text on failure, and onPostExecute uses that result to choose
     * between sharing and cleanup. The loading dialog is shown in onPreExecute.
     */
    private class DownloadVCard extends AsyncTask<String, Integer, String> {
        String downloadFolder = getResources().getString(R.string.app_name);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(AddColdMeetingActivity.this, "Start Downloading", Toast.LENGTH_SHORT).show();
            viewGifDialog.showDialog();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                long total = 0;
                String targetFileName = "Visiting.jpg";
                int lenghtOfFile = conexion.getContentLength();
                // PATH is written on the worker thread and read by onPostExecute after the task
                // ends. The folder is created only if missing, with mkdir, so its parent storage
                // root must already exist.
                PATH = Environment.getExternalStorageDirectory() + "/" + downloadFolder + "/";
                File folder = new File(PATH);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(PATH + targetFileName);
                byte data[] = new byte[1024];
                // The body is copied in 1024-byte chunks until read returns -1. The published
                // progress is bytes so far times 100 over the reported length, so 512 of 2048
                // bytes gives 25. The progress handler below ignores it.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                viewGifDialog.hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String error) {
            viewGifDialog.hideDialog();
            // A failed download shares nothing; its partial file goes, so the next tap fetches it.
            if (error != null) {
                new File(PATH + "Visiting.jpg").delete();
                Toast.makeText(AddColdMeetingActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(AddColdMeetingActivity.this, "Finish Downloading", Toast.LENGTH_SHORT).show();
            scanMediaVCard(PATH);
        }
    }

    /**
     * Same download flow for the thank-you image, saved as Welcome.jpg. On success it hands off to
     * scanMediaThankU.
     */
    private class DownloadThankU extends AsyncTask<String, Integer, String> {
        String downloadFolder = getResources().getString(R.string.app_name);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(AddColdMeetingActivity.this, "Start Downloading", Toast.LENGTH_SHORT).show();
            viewGifDialog.showDialog();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                long total = 0;
                String targetFileName = "Welcome.jpg";
                int lenghtOfFile = conexion.getContentLength();
                PATH = Environment.getExternalStorageDirectory() + "/" + downloadFolder + "/";
                File folder = new File(PATH);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(PATH + targetFileName);
                byte data[] = new byte[1024];
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                viewGifDialog.hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String error) {
            viewGifDialog.hideDialog();
            // A failed download shares nothing; its partial file goes, so the next tap fetches it.
            if (error != null) {
                new File(PATH + "Welcome.jpg").delete();
                Toast.makeText(AddColdMeetingActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(AddColdMeetingActivity.this, "Finish Downloading", Toast.LENGTH_SHORT).show();
            scanMediaThankU(PATH);
        }
    }

    /**
     * Same download flow for the brochure, saved as Brochure.pdf. On success it hands off to
     * scanMediaPdf.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        String downloadFolder = getResources().getString(R.string.app_name);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(AddColdMeetingActivity.this, "Start Downloading", Toast.LENGTH_SHORT).show();
            viewGifDialog.showDialog();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                long total = 0;
                String targetFileName = "Brochure.pdf";
                int lenghtOfFile = conexion.getContentLength();
                PATH = Environment.getExternalStorageDirectory() + "/" + downloadFolder + "/";
                File folder = new File(PATH);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(PATH + targetFileName);
                byte data[] = new byte[1024];
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                viewGifDialog.hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String error) {
            viewGifDialog.hideDialog();
            // A failed download shares nothing; its partial file goes, so the next tap fetches it.
            if (error != null) {
                new File(PATH + "Brochure.pdf").delete();
                Toast.makeText(AddColdMeetingActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(AddColdMeetingActivity.this, "Finish Downloading", Toast.LENGTH_SHORT).show();
            scanMediaPdf(PATH);
        }
    }

    /**
     * Shows the business types as checkable tiles. Its item clicks write the activity's
     * callStatus, which the done button requires before the share dialog can open.
     */
    private class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.ViewHolder> {
        private Context context;

        public BusinessAdapter(Context context) {
            this.context = context;
        }

        @Override
        public BusinessAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bussiness_type, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BusinessAdapter.ViewHolder holder, final int position) {
            // A tile is red when its model flag is set and blue otherwise. The extra check also
            // ticks the box when callStatus equals this row's id.
            holder.tv_business_type.setText(businessArray.get(position).getName());
            holder.checkbox.setChecked(businessArray.get(position).getIsCheckBox());
            if (businessArray.get(position).getIsCheckBox()) {
                holder.ll_checked.setBackgroundResource(R.drawable.rect_round10_red);
            } else {
                holder.ll_checked.setBackgroundResource(R.drawable.rect_round10_blue);
            }
            if (callStatus.equalsIgnoreCase(businessArray.get(position).getId())) {
                holder.checkbox.setChecked(true);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // callStatus is set to this row first and then cleared if the box was already
                    // ticked, so tapping the chosen tile deselects it. Otherwise every flag is
                    // reset before this one is set, which keeps at most one tile selected; tapping
                    // A and then B leaves only B chosen. notifyDataSetChanged rebinds every tile
                    // with the new colors.
                    callStatus = businessArray.get(position).getId();
                    if (holder.checkbox.isChecked()) {
                        callStatus = "";
                        holder.checkbox.setChecked(false);
                        businessArray.get(position).setCheckBox(false);
                        businessAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < businessArray.size(); i++) {
                            businessArray.get(i).setCheckBox(false);
                        }
                        holder.checkbox.setChecked(true);
                        businessArray.get(position).setCheckBox(true);
                        businessAdapter.notifyDataSetChanged();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return businessArray.size();
        }

        /**
         * Holds the checkbox, label and background container of one tile, looked up once when the
         * row view is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkbox;
            private TextView tv_business_type;
            private LinearLayout ll_checked;

            public ViewHolder(View itemView) {
                super(itemView);
                checkbox = itemView.findViewById(R.id.checkbox);
                tv_business_type = itemView.findViewById(R.id.tv_business_type);
                ll_checked = itemView.findViewById(R.id.ll_checked);
            }
        }
    }
}
