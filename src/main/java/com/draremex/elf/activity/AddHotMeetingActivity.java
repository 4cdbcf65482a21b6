/*
 * Records a HOT meeting with a customer. It collects contact details, a meeting status, up to
 * three optional custom selections, two camera photos, the device location and an optional
 * reminder, then sends them as one multipart upload. Member details and the meeting start time are
 * kept in SessionManager, so reopening the screen resumes the same meeting until a successful
 * upload clears them. onCreate asks for location permission and starts five server lookups; Done
 * validates the form and opens a share dialog whose OK button submits. Share taps send links or
 * downloaded files to the customer's number through WhatsApp, and each tap is counted in the
 * upload.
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
import com.canhub.cropper.CropImage;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the Done, back, photo and info views, while spinners,
 * dialogs and cards use anonymous listeners. Most form state lives in the fields below and is read
 * only when addHotMeeting builds the upload, so a value set anywhere on the screen reaches the
 * server only through those fields.
 */
public class AddHotMeetingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the shop-photo capture. onActivityResult tells the two capture flows apart
     * only by this value and CAMERA_REQUESTV, so the two must stay distinct from each other and
     * from the crop request code 203 checked there.
     */
    private static final int CAMERA_REQUEST = 9;
    private static final int CAMERA_REQUESTV = 8;
    /**
     * Held as a field so addHotMeeting can dismiss it after a successful upload. shareDialog()
     * assigns a new Dialog each time Done passes validation.
     */
    private Dialog shareDialog;
    private Utility utility;
    private ViewGifDialog viewGifDialog;
    private Geocoder geocoder;
    /**
     * Filled by the delayed geocoding task, which keeps only the first address line.
     */
    private List<Address> addresses;
    /**
     * Both stay 0.0 until the one-shot location fix arrives. If the user submits before then, or
     * location permission was refused, 0.0 is sent for latitude and longitude.
     */
    private double latitudes = 0.0, longitudes = 0.0;
    private BusinessAdapter businessAdapter;
    private SimpleDraweeView iv_shopPhoto, iv_vCard;
    private ImageView iv_user_info;
    private RelativeLayout rl_main, rl_selection1, rl_selection2, rl_selection3;
    private EditText edit_cusName, edit_cusShopName, edit_note, edit_cusNumber;
    private TextView tv_time, tv_areaName;
    private CustomSpinner customSpiner1, customSpiner2, customSpiner3;
    /**
     * photoFile is the camera's output target. Both capture flows share it and each capture
     * overwrites it. fileShop and fileVCard are the files actually uploaded, and Done refuses to
     * continue while either is null.
     */
    private File photoFile = null, fileShop = null, fileVCard = null;
    /**
     * imageType names which image view a capture or crop result belongs to. callStatus holds the
     * chosen business-type id, custom1 to custom3 the chosen selection ids, and the share fields
     * hold values from getShareContent. name through status_name cache the last number lookup for
     * meetingInfoDialog. Every value starts as an empty string, and that is what the upload sends
     * for anything never chosen.
     */
    private String imageType = "", callStatus = "", custom1 = "", custom2 = "", custom3 = "", meetingEndTime = "",
            meetingDate = "", meetingTime = "", address = "", memberID = "", memberShopName = "", memberName = "",
            memberPhone = "", phoneNumber = "", PATH = "", schedule_date = "", schedule_time = "", reminderID = "",
            visitingcard = "", thankYImgUrl = "", youtube_url = "", appdownloadlink = "", brochurelink = "", name = "",
            phone = "", note = "", last_meeting_date = "", shop_name = "", status_name = "";
    /**
     * Incremented by every share tap, repeats included, and sent as sharing_status. Tapping the
     * same item twice adds two.
     */
    private int sharing_count = 0;
    /**
     * Backing list for BusinessAdapter, which reads it directly. It is cleared and refilled in
     * place rather than replaced, so the adapter keeps seeing the same list object.
     */
    private List<BusinessTypeModel> businessArray = new ArrayList<>();
    private List<CustomModel> customList1 = new ArrayList<>();
    private List<CustomModel> customList2 = new ArrayList<>();
    private List<CustomModel> customList3 = new ArrayList<>();
    /**
     * Spinner rows built from customList1 to customList3 by the setCustomAdapter methods. Each
     * list is cleared before it is refilled, so a repeated fetch does not duplicate rows.
     */
    private ArrayList<StringModel> stringModelList1 = new ArrayList<>();
    private ArrayList<StringModel> stringModelList2 = new ArrayList<>();
    private ArrayList<StringModel> stringModelList3 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hot_meeting);

        // A non-null bundle means the screen was opened with member details. They are written to
        // SessionManager so that a later open without extras, handled by the else branch, resumes
        // the same member, shop and reminder.
        Bundle bundle = GoTo.getIntent(this);
        if (bundle != null) {
            // A key missing from the bundle gives null for that field, and that null is what gets
            // stored and shown.
            memberID = bundle.getString("MemberId");
            memberName = bundle.getString("NAME");
            memberPhone = bundle.getString("PHONE");
            memberShopName = bundle.getString("SHOPNAME");
            reminderID = bundle.getString("REMINDERID");

            SessionManager.saveMemberId(memberID);
            SessionManager.saveMemberName(memberName);
            SessionManager.saveMemberPhone(memberPhone);
            SessionManager.saveMemberShopName(memberShopName);
            SessionManager.saveReminderID(reminderID);

        } else {
            memberID = SessionManager.getMemberId();
            memberName = SessionManager.getMemberName();
            memberPhone = SessionManager.getMemberPhone();
            memberShopName = SessionManager.getMemberShopName();
            reminderID = SessionManager.getReminderID();
        }

        // Created before any location callback can fire, because the delayed geocoding task reads
        // this field.
        geocoder = new Geocoder(this, Locale.getDefault());
        utility = new Utility(this);
        viewGifDialog = new ViewGifDialog(this);

        // initUI must run before the fetches below, since their callbacks use the adapter,
        // spinners and selection rows it looks up.
        initUI();

        // Location is requested only when both location permissions are granted. A denial of
        // either opens openPermissionDialog, and both of its buttons close the screen.
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // Permanent and ordinary denials get the same dialog; the screen ends
                            // either way once the dialog is answered.
                            openPermissionDialog("Permissions", "All Permission Required");
                        } else if (!report.areAllPermissionsGranted()) {
                            openPermissionDialog("Permissions", "All Permission Required");
                        } else if (report.areAllPermissionsGranted()) {

                            // oneFix asks for a single update, so latitude, longitude and address
                            // are set at most once per open of the screen.
                            SmartLocation.with(AddHotMeetingActivity.this).location()
                                    .oneFix()
                                    .start(new OnLocationUpdatedListener() {
                                        @Override
                                        public void onLocationUpdated(Location location) {
                                            latitudes = location.getLatitude();
                                            longitudes = location.getLongitude();

                                            // Geocoding is posted one second later on the main
                                            // looper. The first returned address line becomes the
                                            // address sent with the meeting; it stays empty when
                                            // the lookup returns nothing or throws.
                                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Asking for one result is enough, since only the
                                                        // first line of the first address is kept.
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

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing without a rationale lets the system permission prompt appear
                        // straight away.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();

        // The five requests run concurrently and each fills its own fields, so their completion
        // order does not matter. Only getShareContent and getBusinessType react to being offline.
        getBusinessType();
        getCustomSelect1();
        getCustomSelect2();
        getCustomSelect3();
        getShareContent();
    }

    /**
     * Binds the views, fills the customer fields from the member values set in onCreate, fixes the
     * meeting start time and wires every listener.
     */
    private void initUI() {
        Button btn_done = findViewById(R.id.btn_done);
        ImageView iv_back = findViewById(R.id.iv_back);

        iv_user_info = findViewById(R.id.iv_user_info);

        // The start date and time are taken once, when SessionManager holds none, and reused on
        // every later open until a successful upload clears them. The hh:mm a pattern turns 14:30
        // into 02:30 PM, and the date uses dd-MM-yyyy.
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

        // Marks the stored meeting as HOT; addHotMeeting resets this to empty on success.
        SessionManager.saveMeeting("HOT");

        tv_time = findViewById(R.id.tv_time);
        // tv_time and tv_areaName show the fixed start time and date. They are not refreshed while
        // the screen stays open.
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
        // Two columns of business-type cards. The adapter starts empty and fills when
        // getBusinessType succeeds.
        rView.setLayoutManager(new GridLayoutManager(this, 2));
        businessAdapter = new BusinessAdapter(this);
        rView.setAdapter(businessAdapter);

        rl_main = findViewById(R.id.rl_main);
        rl_selection1 = findViewById(R.id.rl_selection1);
        rl_selection2 = findViewById(R.id.rl_selection2);
        rl_selection3 = findViewById(R.id.rl_selection3);

        customSpiner1 = findViewById(R.id.customSpiner1);
        // The keyboard is hidden before the spinner's own select() opens its list, so the list is
        // not covered.
        customSpiner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.hideKeyboard(AddHotMeetingActivity.this);
                customSpiner1.select();
            }
        });

        customSpiner2 = findViewById(R.id.customSpiner2);
        customSpiner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.hideKeyboard(AddHotMeetingActivity.this);
                customSpiner2.select();
            }
        });

        customSpiner3 = findViewById(R.id.customSpiner3);
        customSpiner3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.hideKeyboard(AddHotMeetingActivity.this);
                customSpiner3.select();
            }
        });

        // The watcher is added after the phone field is prefilled, so a ten-digit number passed in
        // does not trigger a lookup until the user edits it. Only afterTextChanged acts: each time
        // the text becomes exactly ten characters, the number is checked. Editing one ten-digit
        // number into another therefore triggers a new lookup, while other lengths trigger none.
        edit_cusNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 10) {
                    checkMobileNumber(s.toString());
                }
            }
        });

        btn_done.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_shopPhoto.setOnClickListener(this);
        iv_vCard.setOnClickListener(this);
        iv_user_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids are compared in separate if blocks rather than else-if; they belong to different
        // views, so at most one block runs per click.
        int id = v.getId();

        if (id == R.id.btn_done) {

            // The checks run in this order and stop at the first failure, so the snackbar names
            // one missing item at a time. The note, the reminder and the three custom selections
            // are optional and are not checked.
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
                SessionManager.hideKeyboard(this);
                // phoneNumber is captured only here, and the share methods build the recipient
                // from it. Later edits to the field do not reach them until Done is pressed again.
                phoneNumber = edit_cusNumber.getText().toString();
                // The share dialog is where submission happens; Done itself uploads nothing.
                shareDialog();
            }

        }

        if (id == R.id.iv_back) {
            finish();
        }

        // Camera and storage permissions must all be granted before imageType is set. A refused
        // request leaves the previous imageType and photo unchanged and opens the dialog that
        // closes the screen.
        if (id == R.id.iv_shopPhoto) {
            Dexter.withContext(this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                openPermissionDialog("Permission of Storage", "This Permission is required for Storage");
                            } else if (!report.areAllPermissionsGranted()) {
                                openPermissionDialog("Permission of Storage", "This Permission is required for Storage");
                            } else if (report.areAllPermissionsGranted()) {
                                // imageType must be set before the capture starts, because the
                                // delayed preview and the crop branch in onActivityResult both
                                // check it.
                                imageType = "shopPhoto";
                                takePhoto();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();
        }

        if (id == R.id.iv_vCard) {
            Dexter.withContext(this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                openPermissionDialog("Permission of Storage", "This Permission is required for Storage");
                            } else if (!report.areAllPermissionsGranted()) {
                                openPermissionDialog("Permission of Storage", "This Permission is required for Storage");
                            } else if (report.areAllPermissionsGranted()) {
                                imageType = "vCard";
                                takePhoto1();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();
        }

        if (id == R.id.iv_user_info) {
            // The icon is visible only after a successful lookup, so this dialog shows values
            // cached by checkMobileNumber.
            meetingInfoDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 203: crop activity request, 204: crop error result
        if (requestCode == 203) {
            // The crop result is routed by imageType, so whichever view was chosen last receives
            // the cropped image and its file.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                if (imageType.equalsIgnoreCase("shopPhoto")) {
                    iv_shopPhoto.setImageURI(resultUri);
                    // fileShop now points at the cropped file, replacing any earlier capture in
                    // the upload.
                    fileShop = new File(resultUri.getPath());
                }
                if (imageType.equalsIgnoreCase("vCard")) {
                    iv_vCard.setImageURI(resultUri);
                    fileVCard = new File(resultUri.getPath());
                }
            } else if (resultCode == 204) {
                result.getError();
            }
        }

        // The camera wrote the full-size image into photoFile through EXTRA_OUTPUT, so the image is
        // decoded from that path rather than from the result intent.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            final Uri resultUri;

            // A landscape frame is turned 90 degrees so each stored photo is portrait. A 4000 by
            // 3000 capture becomes 3000 by 4000, while a portrait or square one is kept as
            // decoded.
            if (photo.getWidth() > photo.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                // Both branches insert the bitmap into the MediaStore as a new image. The returned
                // content Uri is used for the path lookup and for the preview.
                resultUri = getImageUri(getApplicationContext(), photo);
            } else {
                resultUri = getImageUri(getApplicationContext(), photo);
            }

            // The rotated bitmap goes into the MediaStore and its file path is read back for
            // ImageCompression. fileShop is then pointed at the compressed output, which is the
            // file that gets uploaded.
            ImageCompression imageCompression = new ImageCompression(this);
            String fileShopPhoto = imageCompression.compressImage(getRealPathFromURI(resultUri));
            // The compressed path is scanned, then fileShop is built from it and scanned again
            // under its absolute path, so the gallery lists the compressed file.
            scanMedia(fileShopPhoto);
            fileShop = new File(fileShopPhoto);
            scanMedia(fileShop.getAbsolutePath());

            // The preview is set one second later, and only if imageType is still shopPhoto. It
            // shows the MediaStore copy, not the compressed file that will be uploaded.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imageType.equalsIgnoreCase("shopPhoto")) {
                        iv_shopPhoto.setImageURI(resultUri);
                    }
                }
            }, 1000);
        }

        // Same steps as the shop-photo branch, but the result goes to fileVCard and the
        // visiting-card preview.
        if (requestCode == CAMERA_REQUESTV && resultCode == RESULT_OK) {
            Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            final Uri resultUri;

            if (photo.getWidth() > photo.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                resultUri = getImageUri(getApplicationContext(), photo);
            } else {
                resultUri = getImageUri(getApplicationContext(), photo);
            }

            ImageCompression imageCompression = new ImageCompression(this);
            String fileVisitCard = imageCompression.compressImage(getRealPathFromURI(resultUri));
            scanMedia(fileVisitCard);
            fileVCard = new File(fileVisitCard);
            scanMedia(fileVCard.getAbsolutePath());

            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imageType.equalsIgnoreCase("vCard")) {
                        iv_vCard.setImageURI(resultUri);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Loads the image URL, video id and links that the share dialog sends. Until this request
     * returns, or if it fails, those fields keep their empty defaults.
     */
    private void getShareContent() {
        if (utility.isNetworkConnected()) {
            // Every request in this activity posts the apikey from SessionManager as a form field.
            AndroidNetworking.post(Const.BASE_URL + "Customer/share")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String success = response.getString("success");
                                // The server signals success with the string 1. Any other value is
                                // followed by its error text, shown as a toast.
                                if (success.equalsIgnoreCase("1")) {
                                    JSONObject jsonObt = response.getJSONObject("response");

                                    // The keys are read in order. A missing key throws into the
                                    // catch, and the keys after it keep their earlier values.
                                    thankYImgUrl = jsonObt.getString("image");
                                    youtube_url = jsonObt.getString("youtube_url");
                                    appdownloadlink = jsonObt.getString("appdownloadlink");
                                    brochurelink = jsonObt.getString("brochurelink");
                                    visitingcard = jsonObt.getString("visitingcard");

                                } else {
                                    Toast.makeText(AddHotMeetingActivity.this, response.getString("error"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A failure shows the response body and error code in a toast and
                            // leaves the share fields as they were.
                            Toast.makeText(AddHotMeetingActivity.this, anError.getResponse() + "\n" +
                                    anError.getErrorCode(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // When offline, a non-cancelable dialog is added. Retry calls this method again, which
            // adds a fresh dialog if still offline, and then dismisses the current one.
            // getBusinessType adds its own dialog under the same tag, so an offline start shows
            // one dialog per method.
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
            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Fetches the meeting-status list shown as cards. Each entry's id is what becomes callStatus
     * and is sent as status_n.
     */
    private void getBusinessType() {
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "Businesstype/getlist")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String success = response.getString("success");
                                if (success.equalsIgnoreCase("1")) {
                                    JSONArray jsonArray = response.getJSONArray("response");
                                    // Clearing before refilling keeps a retry from doubling the
                                    // list, and notifyDataSetChanged redraws every card.
                                    businessArray.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        BusinessTypeModel model = new BusinessTypeModel();
                                        JSONObject jsonObt = jsonArray.getJSONObject(i);
                                        // id and name are required for each entry. A missing one
                                        // throws into the catch, and the adapter is then not
                                        // notified of the entries already added.
                                        model.setId(jsonObt.getString("id"));
                                        model.setName(jsonObt.getString("name"));
                                        businessArray.add(model);
                                    }
                                    businessAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(AddHotMeetingActivity.this, response.getString("error"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Toast.makeText(AddHotMeetingActivity.this, anError.getResponse() + "\n" +
                                    anError.getErrorCode(), Toast.LENGTH_SHORT).show();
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
     * Loads the first optional selection list. A non-success reply hides the whole row, leaving
     * custom1 empty. Network errors and offline starts are ignored, which leaves the row visible
     * with no options.
     */
    private void getCustomSelect1() {
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "customselect/getselect1")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("Selection1::", String.valueOf(response));
                                String success = response.getString("success");
                                if (success.equalsIgnoreCase("1")) {
                                    JSONArray jsonArray = response.getJSONArray("response");
                                    customList1.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObt = jsonArray.getJSONObject(i);
                                        CustomModel customModel = new CustomModel();
                                        // An entry shows its mainname when it has one and its
                                        // tagname otherwise.
                                        if (jsonObt.has("mainname")) {
                                            customModel.setTagname(jsonObt.getString("mainname"));
                                        } else {
                                            customModel.setTagname(jsonObt.getString("tagname"));
                                        }
                                        customModel.setId(jsonObt.getString("id"));
                                        customModel.setCompanyid(jsonObt.getString("companyid"));
                                        customList1.add(customModel);
                                    }

                                    // The spinner adapter is built only after the whole list has
                                    // been read, so a missing id or companyid in any entry leaves
                                    // the spinner without options.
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
     * Same as getCustomSelect1 for the second endpoint and row; the chosen entry feeds custom2.
     */
    private void getCustomSelect2() {
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "customselect/getselect2")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("Selection2::", String.valueOf(response));
                                String success = response.getString("success");
                                if (success.equalsIgnoreCase("1")) {
                                    JSONArray jsonArray = response.getJSONArray("response");
                                    customList2.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObt = jsonArray.getJSONObject(i);
                                        CustomModel customModel = new CustomModel();
                                        if (jsonObt.has("mainname")) {
                                            customModel.setTagname(jsonObt.getString("mainname"));
                                        } else {
                                            customModel.setTagname(jsonObt.getString("tagname"));
                                        }
                                        customModel.setId(jsonObt.getString("id"));
                                        customModel.setCompanyid(jsonObt.getString("companyid"));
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
     * Same as getCustomSelect1 for the third endpoint; it feeds custom3 and hides rl_selection3 on
     * a non-success reply.
     */
    private void getCustomSelect3() {
        if (utility.isNetworkConnected()) {
            AndroidNetworking.post(Const.BASE_URL + "customselect/getselect3")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("Selection3::", String.valueOf(response));
                                String success = response.getString("success");
                                if (success.equalsIgnoreCase("1")) {
                                    JSONArray jsonArray = response.getJSONArray("response");
                                    customList3.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObt = jsonArray.getJSONObject(i);
                                        CustomModel customModel = new CustomModel();
                                        if (jsonObt.has("mainname")) {
                                            customModel.setTagname(jsonObt.getString("mainname"));
                                        } else {
                                            customModel.setTagname(jsonObt.getString("tagname"));
                                        }
                                        customModel.setId(jsonObt.getString("id"));
                                        customModel.setCompanyid(jsonObt.getString("companyid"));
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
     * Asks the server whether the number is known. On success the info icon is shown, and the
     * name, phone, note, last meeting date, and the shop and status of the first
     * last_meeting_detail entry are cached for meetingInfoDialog. Otherwise the icon is hidden.
     * Nothing happens offline.
     */
    private void checkMobileNumber(String mNumber) {
        if (utility.isNetworkConnected()) {
            // The loading dialog shows while the lookup runs and is hidden first in both
            // callbacks, whatever the reply holds.
            viewGifDialog.showDialog();
            AndroidNetworking.post(Const.BASE_URL + "meeting/checknumber")
                    .addBodyParameter("apikey", SessionManager.getApiKey())
                    .addBodyParameter("phone", mNumber)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            viewGifDialog.hideDialog();
                            try {
                                String success = response.getString("success");
                                if (success.equalsIgnoreCase("1")) {
                                    iv_user_info.setVisibility(View.VISIBLE);
                                    JSONObject jsonObject = response.getJSONObject("response");
                                    name = jsonObject.getString("name");
                                    phone = jsonObject.getString("phone");
                                    note = jsonObject.getString("note");
                                    last_meeting_date = jsonObject.getString("last_meeting_date");

                                    JSONArray jsonArray = jsonObject.getJSONArray("last_meeting_detail");
                                    JSONObject obt = jsonArray.getJSONObject(0);

                                    shop_name = obt.getString("shop_name");
                                    status_name = obt.getString("status_name");
                                } else {
                                    // A non-success reply hides the icon but does not clear the
                                    // cached values; the next successful lookup overwrites them.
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
     * Sends the meeting as one multipart upload. It is reached only from the share dialog's OK
     * button, after onClick has validated the form, so fileShop and fileVCard are set by then.
     */
    private void addHotMeeting() {

        Log.e("HotRequest", memberID + " " + meetingDate + " " + meetingTime + " " + edit_note.getText().toString() + " " +
                edit_cusName.getText().toString() + " " + edit_cusNumber.getText().toString() + " " + edit_cusShopName.getText().toString()
                + " " + address + " " + latitudes + " " + longitudes + " " + callStatus + " " + custom1 + " " + custom2 + " "
                + custom3 + " " + sharing_count + " " + schedule_date + " " + schedule_time + " " + reminderID + " " + fileShop + " " + fileVCard);

        // When offline, the tap does nothing visible and the share dialog stays open.
        if (utility.isNetworkConnected()) {
            viewGifDialog.showDialog();
            // Anything not chosen goes as an empty string: a custom selection left on position 0,
            // a reminder never saved, or an address the geocoder did not find. end_time is stamped
            // by the OK button just before this call, and sharing_status is the tap count as text.
            AndroidNetworking.upload(Const.BASE_URL + "meeting/sethotmeeting")
                    .addMultipartParameter("apikey", SessionManager.getApiKey())
                    .addMultipartParameter("team_id", SessionManager.getLoginTeamId())
                    .addMultipartParameter("member_id", memberID)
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
                        public void onResponse(JSONObject response) {
                            viewGifDialog.hideDialog();
                            Log.e("HotMAdd::", String.valueOf(response));

                            try {
                                String success = response.getString("success");
                                // A reply other than 1 does nothing, so the share dialog stays
                                // open and OK can be pressed again.
                                if (success.equalsIgnoreCase("1")) {
                                    // Success clears every member, reminder, start-time and
                                    // meeting key this screen stored, so the next open starts a
                                    // new meeting instead of resuming this one.
                                    SessionManager.saveMemberId("");
                                    SessionManager.saveMemberName("");
                                    SessionManager.saveMemberPhone("");
                                    SessionManager.saveMemberShopName("");
                                    SessionManager.saveReminderID("");
                                    SessionManager.saveStartDate("");
                                    SessionManager.saveStartTime("");
                                    SessionManager.saveMeeting("");

                                    // The dialog is dismissed and the screen finished before msg
                                    // is read, so a reply without msg only skips the toast; the
                                    // screen still closes.
                                    shareDialog.dismiss();
                                    finish();
                                    JSONObject jsonObject = response.getJSONObject("response");
                                    Toast.makeText(AddHotMeetingActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network error only hides the loading dialog; the share dialog
                            // stays open for another try.
                            viewGifDialog.hideDialog();
                        }
                    });
        }
    }

    /**
     * Rebuilds spinner 1 from the fetched list and sets its hint to the first entry's name. With
     * an empty list the loop never runs, no hint is set and the adapter has no rows.
     */
    private void setCustomAdapter1(List<CustomModel> cList1) {

        stringModelList1.clear();
        for (int i = 0; i < cList1.size(); i++) {
            // Each row keeps id, display name and companyid, so a selection can show the name
            // while sending the id.
            StringModel stringModel = new StringModel(cList1.get(i).getId(), cList1.get(i).getTagname(), cList1.get(i).getCompanyid());
            stringModelList1.add(stringModel);
            // Sets the same hint on every pass, each time taken from index 0.
            customSpiner1.setHint(cList1.get(0).getTagname());
        }

        CustomSPAdapter<StringModel> spAdapter = new CustomSPAdapter<StringModel>(this, stringModelList1,
                new CustomSPAdapter.onSpinnerSelectListener<StringModel>() {
                    @Override
                    public void onSpinnerItemClick(StringModel item, int pos) {
                        customSpiner1.dismiss();
                        customSpiner1.setText(item.getName());
                        // When the adapter reports position 0, the selection counts as none and
                        // select1 is sent empty. Any other position, for example 2, sends that
                        // row's id.
                        if (pos == 0) {
                            custom1 = "";
                        } else {
                            custom1 = item.getId();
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

        customSpiner1.setAdapter(spAdapter);
    }

    /**
     * Same as setCustomAdapter1 for spinner 2, with its selection stored in custom2.
     */
    private void setCustomAdapter2(List<CustomModel> cList2) {

        stringModelList2.clear();
        for (int i = 0; i < cList2.size(); i++) {
            StringModel stringModel = new StringModel(cList2.get(i).getId(), cList2.get(i).getTagname(), cList2.get(i).getCompanyid());
            stringModelList2.add(stringModel);
            customSpiner2.setHint(cList2.get(0).getTagname());
        }

        CustomSPAdapter<StringModel> spAdapter = new CustomSPAdapter<StringModel>(this, stringModelList2,
                new CustomSPAdapter.onSpinnerSelectListener<StringModel>() {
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
     * Same as setCustomAdapter1 for spinner 3, with its selection stored in custom3.
     */
    private void setCustomAdapter3(List<CustomModel> cList3) {

        stringModelList3.clear();
        for (int i = 0; i < cList3.size(); i++) {
            StringModel stringModel = new StringModel(cList3.get(i).getId(), cList3.get(i).getTagname(), cList3.get(i).getCompanyid());
            stringModelList3.add(stringModel);
            customSpiner3.setHint(cList3.get(0).getTagname());
        }

        CustomSPAdapter<StringModel> spAdapter = new CustomSPAdapter<StringModel>(this, stringModelList3,
                new CustomSPAdapter.onSpinnerSelectListener<StringModel>() {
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
     * Builds the share dialog each time Done passes validation. Share items send content to the
     * customer and raise sharing_count, the reminder button opens reminderDialog, and OK stamps
     * the end time and submits. Closing the dialog keeps every entered value, so Done reopens it
     * with the same form.
     */
    private void shareDialog() {

        shareDialog = new Dialog(this);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.dialog_share);
        Objects.requireNonNull(shareDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back presses and outside taps do not close it; only iv_close or a
        // successful upload does.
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
            public void onClick(View v) {
                // The end time is taken at submit as dd-MM-yyyy hh:mm a, so unlike meeting_time it
                // carries the date. Each OK press restamps it, so a retry after a failed upload
                // sends the later time.
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
                meetingEndTime = df.format(c);
                addHotMeeting();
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
                // The reminder dialog opens on top of the share dialog, which stays open
                // underneath.
                reminderDialog();
            }
        });

        rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // youtube_url is used as the v= value of a watch link, so the server supplies only
                // the video id. The counter rises even when no chat app can be opened.
                shareText("https://www.youtube.com/watch?v=" + youtube_url);
                sharing_count += 1;
            }
        });

        rl_links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharing_count += 1;
                shareText(appdownloadlink);
            }
        });

        rl_thanku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thank-you image is cached on external storage and downloaded only when
                // needed. A changed URL, a missing app folder or a missing file starts a download
                // that shares the file when it finishes; otherwise the cached file is shared at
                // once.
                Dexter.withContext(AddHotMeetingActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for");
                                } else if (!report.areAllPermissionsGranted()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for");
                                } else if (report.areAllPermissionsGranted()) {

                                    // Counted before any download, so a tap whose download later
                                    // fails still counts.
                                    sharing_count += 1;

                                    // The cache folder is named after the app and sits at the root
                                    // of external storage, the same folder the download tasks
                                    // write into.
                                    File extStore = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
                                    if (extStore.exists()) {
                                        String dirFile = extStore + "/Welcome.jpg";

                                        // The stored URL is updated before the download starts. If
                                        // that download fails, its cleanup deletes the file, so
                                        // the next tap finds the URLs equal, fails the file check
                                        // and downloads again.
                                        if (!SessionManager.getShareImage().equalsIgnoreCase(thankYImgUrl)) {
                                            SessionManager.saveShareImage(thankYImgUrl);
                                            // The task shares the file itself when it finishes, so
                                            // nothing is shared here.
                                            new DownloadThankU().execute(thankYImgUrl);
                                        } else {
                                            File file = new File(dirFile);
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

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        // Same caching as the thank-you item, for Brochure.pdf, keyed by the stored brochure link.
        rl_brochure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withContext(AddHotMeetingActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for");
                                } else if (!report.areAllPermissionsGranted()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for");
                                } else if (report.areAllPermissionsGranted()) {

                                    sharing_count += 1;

                                    File extStore = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
                                    if (extStore.exists()) {
                                        String dirFile = extStore + "/Brochure.pdf";

                                        if (!SessionManager.getBrochureLink().equalsIgnoreCase(brochurelink)) {
                                            SessionManager.saveBrochureLink(brochurelink);
                                            new DownloadFile().execute(brochurelink);
                                        } else {
                                            File file = new File(dirFile);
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

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        // Same caching as the thank-you item, for Visiting.jpg, keyed by the stored visiting-card
        // link.
        rl_visiting_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withContext(AddHotMeetingActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for");
                                } else if (!report.areAllPermissionsGranted()) {
                                    openPermissionDialog("Permission of Storage", "This Permission is required for");
                                } else if (report.areAllPermissionsGranted()) {

                                    sharing_count += 1;

                                    File extStore = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
                                    if (extStore.exists()) {
                                        String dirFile = extStore + "/Visiting.jpg";
                                        if (!SessionManager.getVisitingCard().equalsIgnoreCase(visitingcard)) {
                                            SessionManager.saveVisitingCard(visitingcard);
                                            new DownloadVCard().execute(visitingcard);
                                        } else {
                                            File file = new File(dirFile);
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

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        // The layout params are applied after show(), so the dialog spans the full width with
        // wrapped height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(shareDialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        shareDialog.show();
        shareDialog.getWindow().setAttributes(lp);

    }

    /**
     * Collects an optional reminder date and time. Saving only stores them in schedule_date and
     * schedule_time, which go out with the meeting; the values stay until changed, even if the
     * share dialog is closed.
     */
    private void reminderDialog() {
        Dialog reminderDialog = new Dialog(this);
        reminderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reminderDialog.setContentView(R.layout.dialog_reminder);
        Objects.requireNonNull(reminderDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        EditText edit_date = reminderDialog.findViewById(R.id.edit_date);
        EditText edit_time = reminderDialog.findViewById(R.id.edit_time);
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
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // The date text is built without zero padding as day-month-year, with the month
                // shifted from zero-based. Day 5 of month index 2 becomes 5-3 followed by the
                // year.
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddHotMeetingActivity.this,
                        R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        //monthOfYear+1 because month count starts from 0
                        edit_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
                // Setting the minimum one second before now keeps today selectable while blocking
                // earlier days.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        edit_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(AddHotMeetingActivity.this, R.style.DialogTheme,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                // Converts 24-hour picker values to 12-hour text. Hour 0 becomes
                                // 12 AM, 12 stays 12 PM, and 13 to 23 drop by 12; minutes under 10
                                // get a leading zero. So 14:05 becomes 2:05 PM and 0:30 becomes
                                // 12:30 AM. The hour itself is not padded.
                                String AM_PM = " AM";
                                String mm_precede = "";
                                if (hourOfDay >= 12) {
                                    AM_PM = " PM";
                                    // hourOfDay from the picker is at most 23, so the else branch
                                    // here runs only for 12.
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
                                // Display Selected time in textbox
                                edit_time.setText(hourOfDay + ":" + mm_precede + minute + AM_PM);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();

            }
        });

        btn_saveReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be chosen; a reminder is saved only as a date and time pair.
                if (edit_date.getText().toString().isEmpty()) {
                    Toast.makeText(AddHotMeetingActivity.this, "Please Select Date", Toast.LENGTH_LONG).show();
                } else if (edit_time.getText().toString().isEmpty()) {
                    Toast.makeText(AddHotMeetingActivity.this, "Please Select Time", Toast.LENGTH_LONG).show();
                } else {
                    // The strings are sent exactly as displayed, for example 5-3 with the year and
                    // 2:05 PM.
                    schedule_date = edit_date.getText().toString();
                    schedule_time = edit_time.getText().toString();
                    reminderDialog.dismiss();
                }
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(reminderDialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        reminderDialog.show();
        reminderDialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows the values cached by the last successful number lookup. It is reachable only through
     * the info icon, which checkMobileNumber makes visible.
     */
    private void meetingInfoDialog() {
        final Dialog infDialog = new Dialog(this);
        infDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infDialog.setContentView(R.layout.dialog_last_meeting_info);
        Objects.requireNonNull(infDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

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
        lp.copyFrom(Objects.requireNonNull(infDialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        infDialog.show();
        infDialog.getWindow().setAttributes(lp);
    }

    /**
     * Neither button keeps the screen open. Retry first opens this app's page in system settings
     * so permissions can be granted, then finishes. Cancel only finishes. The dialog cannot be
     * dismissed any other way.
     */
    private void openPermissionDialog(String Title, String msg) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(Title)
                .setMessage(msg)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + AddHotMeetingActivity.this.getPackageName()));
                        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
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

    /**
     * Starts a full-size capture for the shop photo into a fresh file, which onActivityResult
     * later reads through photoFile.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The file is created before the camera starts, so the camera has somewhere to write
            // the full-size image. fileShop is set only when a capture comes back.
            photoFile = createImageFile();
        } catch (IOException ex) {
            Log.e("mylog", "Exception while creating file: " + ex.toString());
        }

        if (photoFile != null) {
            Log.e("mylog", "Photofile not null");
            // FileProvider turns the file into a content Uri the camera app can write to. The
            // authority string must match the provider declared for the app, and the same string
            // is used by every share method.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.draremex.elf.provider",
                    photoFile);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // CAMERA_REQUEST routes the result to the shop-photo branch of onActivityResult.
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }
    }

    /**
     * Same as takePhoto, but the result returns under CAMERA_REQUESTV, so it fills fileVCard.
     */
    private void takePhoto1() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // fileVCard is set only when the camera returns a capture.
            photoFile = createImageFile();
        } catch (IOException ex) {
            Log.e("mylog", "Exception while creating file: " + ex.toString());
        }

        if (photoFile != null) {
            Log.e("mylog", "Photofile not null");
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.draremex.elf.provider",
                    photoFile);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, CAMERA_REQUESTV);
        }
    }

    /**
     * Creates an empty, uniquely named JPEG in the shared Pictures folder. The name is JPEG_, a
     * yyyyMMdd_HHmmss stamp, an underscore, digits added by createTempFile, and .jpg. The added
     * digits keep two captures in the same second apart.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        String mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("mylog", "Path: " + mCurrentPhotoPath);
        return image;
    }

    /**
     * Inserts the bitmap into the MediaStore as a new image titled Title and returns its content
     * Uri parsed from the returned string. Each call adds another gallery entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file path behind a MediaStore content Uri from its DATA column, taking the first
     * row. The Uris from getImageUri point at such rows.
     */
    public String getRealPathFromURI(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    //    Asks the media scanner to index the given file
    private void scanMedia(String path) {
        Log.e("OutputPath::::;;", path);
        File file = new File(path);
        Uri fileUri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
        sendBroadcast(scanFileIntent);
    }

    /**
     * Opens a chat with the customer, prefilled with textMsg, through the api.whatsapp.com send
     * link. A ten-digit number gets 91 prefixed, so 0123456789 becomes 910123456789; other lengths
     * pass unchanged. The share-app setting picks the package: 0 selects com.whatsapp, and any
     * other value selects com.whatsapp.w4b. If the chosen package cannot handle the link, nothing
     * happens and no message is shown.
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
            // The text is URL-encoded as UTF-8, so spaces and ampersands in it stay inside the
            // text parameter; a space becomes a plus sign.
            String url = "https://api.whatsapp.com/send?phone=" + toNumber + "&text=" +
                    URLEncoder.encode(textMsg, "UTF-8");

            // The setting is read on each share, so a change takes effect at the next tap.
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

    //    Share Visiting Card
    private void shareVisitJpg(File myFile) {
        Uri uri = FileProvider.getUriForFile(this,
                "com.draremex.elf.provider",
                myFile);

        Intent share;
        if (uri != null) {
            String toNumber;
            if (phoneNumber.length() == 10) {
                toNumber = "91" + phoneNumber;
            } else {
                toNumber = phoneNumber;
            }
            share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra("jid", toNumber + "@s.whatsapp.net"); //phone number without "+" prefix
            share.putExtra(Intent.EXTRA_STREAM, uri);

            if (SessionManager.getSetShareApp().equalsIgnoreCase("0")) {
                share.setPackage("com.whatsapp");
            } else {
                share.setPackage("com.whatsapp.w4b");
            }

            if (share.resolveActivity(getPackageManager()) != null) {
                startActivity(share);
            } else {
                Toast.makeText(this, "whatsapp not install please install whatsapp", Toast.LENGTH_LONG).show();
            }
        }
    }

    //    Share Welcome JPG
    private void shareWelJpg(File myFile) {

        Uri uri = FileProvider.getUriForFile(this,
                "com.draremex.elf.provider",
                myFile);
        Intent share;
        if (uri != null) {
            String toNumber;
            if (phoneNumber.length() == 10) {
                toNumber = "91" + phoneNumber;
            } else {
                toNumber = phoneNumber;
            }
            share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra("jid", toNumber + "@s.whatsapp.net"); //phone number without "+" prefix
            share.putExtra(Intent.EXTRA_STREAM, uri);

            if (SessionManager.getSetShareApp().equalsIgnoreCase("0")) {
                share.setPackage("com.whatsapp");
            } else {
                share.setPackage("com.whatsapp.w4b");
            }

            if (share.resolveActivity(getPackageManager()) != null) {
                startActivity(share);
            } else {
                Toast.makeText(this, "whatsapp not install please install whatsapp", Toast.LENGTH_LONG).show();
            }
        }
    }

    //    Share PDF Method
    private void sharePdfFile(File myPDFFile) {
        Intent Pdfshare;
        Uri Pdfuri = FileProvider.getUriForFile(this,
                "com.draremex.elf.provider",
                myPDFFile);

        if (Pdfuri != null) {
            String toNumber;
            if (phoneNumber.length() == 10) {
                toNumber = "91" + phoneNumber;
            } else {
                toNumber = phoneNumber;
            }
            Pdfshare = new Intent();
            Pdfshare.setAction(Intent.ACTION_SEND);
            Pdfshare.setType("application/pdf");
            Pdfshare.putExtra("jid", toNumber + "@s.whatsapp.net"); //phone number without "+" prefix
            Pdfshare.putExtra(Intent.EXTRA_STREAM, Pdfuri);

            if (SessionManager.getSetShareApp().equalsIgnoreCase("0")) {
                Pdfshare.setPackage("com.whatsapp");
            } else {
                Pdfshare.setPackage("com.whatsapp.w4b");
            }

            if (Pdfshare.resolveActivity(getPackageManager()) != null) {
                startActivity(Pdfshare);
            } else {
                Toast.makeText(this, "whatsapp not install please install whatsapp", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * path is the PATH of a finished download, which ends with a slash, so appending the name
     * gives the full file path. The file is indexed and then shared.
     */
    private void scanMediaPdf(String path) {
        String file = path + "Brochure.pdf";
        File pdf = new File(file);
        Uri pdfUri = Uri.fromFile(pdf);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pdfUri);
        sendBroadcast(scanFileIntent);
        sharePdfFile(new File(file));
    }

    /**
     * Same as scanMediaPdf for Welcome.jpg, shared through shareWelJpg.
     */
    private void scanMediaThankU(String path) {
        String file = path + "Welcome.jpg";
        File jpg = new File(file);
        Uri jpgUri = Uri.fromFile(jpg);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, jpgUri);
        sendBroadcast(scanFileIntent);
        shareWelJpg(new File(file));
    }

    /**
     * Same as scanMediaPdf for Visiting.jpg, shared through shareVisitJpg.
     */
    private void scanMediaVCard(String path) {
        String file = path + "Visiting.jpg";
        File jpg = new File(file);
        Uri jpgUri = Uri.fromFile(jpg);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, jpgUri);
        sendBroadcast(scanFileIntent);
        shareVisitJpg(new File(file));
    }

    //    Async Class for Download Visiting Card
    private class DownloadVCard extends AsyncTask<String, Integer, String> {

        /**
         * Read when the task is constructed on the main thread, before doInBackground runs.
         */
        String downloadFolder = getResources().getString(R.string.app_name);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(AddHotMeetingActivity.this, "Start Downloading", Toast.LENGTH_SHORT).show();
            viewGifDialog.showDialog();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                // aurl[0] is the single URL passed to execute.
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // This fixed name is what the share dialog's cache check and scanMediaVCard look
                // for, so all three must match.
                String targetFileName = "Visiting.jpg";
                int lenghtOfFile = conexion.getContentLength();
                // PATH is an activity field that all three download tasks set to this same
                // slash-ended folder; onPostExecute reads it back to locate the file.
                PATH = Environment.getExternalStorageDirectory() + "/" + downloadFolder + "/";
                File folder = new File(PATH);
                // mkdir creates the one folder level under the storage root that PATH names.
                if (!folder.exists()) {
                    folder.mkdir();
                }
                InputStream input = new BufferedInputStream(url.openStream());
                // FileOutputStream truncates an existing file, so a fresh download replaces the
                // cached copy.
                OutputStream output = new FileOutputStream(PATH + targetFileName);

                byte data[] = new byte[1024];
                long total = 0;

                // Copies in 1024-byte chunks. Progress is the percentage received, so 512 of 2048
                // bytes reports 25, though onProgressUpdate does nothing with it.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Content length is unknown (-1) or zero for some responses
                    if (lenghtOfFile > 0) {
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }
                // The streams are closed only after the whole body is written. An exception before
                // this point goes to the catch, which returns the error text.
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
            // Hiding again here, on the main thread, closes the dialog shown in onPreExecute on
            // both outcomes.
            viewGifDialog.hideDialog();
            // A failed download shares nothing; its partial file goes, so the next tap fetches it.
            if (error != null) {
                new File(PATH + "Visiting.jpg").delete();
                Toast.makeText(AddHotMeetingActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(AddHotMeetingActivity.this, "Finish Downloading", Toast.LENGTH_SHORT).show();
            // This runs after a successful download, which then indexes the file and shares it.
            scanMediaVCard(PATH);
        }
    }

    //    Async Class for Download Jpg Photo
    private class DownloadThankU extends AsyncTask<String, Integer, String> {

        String downloadFolder = getResources().getString(R.string.app_name);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(AddHotMeetingActivity.this, "Start Downloading", Toast.LENGTH_SHORT).show();
            viewGifDialog.showDialog();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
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
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Content length is unknown (-1) or zero for some responses
                    if (lenghtOfFile > 0) {
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    }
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
                Toast.makeText(AddHotMeetingActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(AddHotMeetingActivity.this, "Finish Downloading", Toast.LENGTH_SHORT).show();
            // On success the file is indexed and shared through scanMediaThankU, with PATH as its
            // folder.
            scanMediaThankU(PATH);
        }
    }

    /**
     * Same download steps as DownloadVCard, writing Brochure.pdf from the brochure link and
     * sharing it as a PDF through scanMediaPdf.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        String downloadFolder = getResources().getString(R.string.app_name);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(AddHotMeetingActivity.this, "Start Downloading", Toast.LENGTH_SHORT).show();
            viewGifDialog.showDialog();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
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
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Content length is unknown (-1) or zero for some responses
                    if (lenghtOfFile > 0) {
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    }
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
                Toast.makeText(AddHotMeetingActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(AddHotMeetingActivity.this, "Finish Downloading", Toast.LENGTH_SHORT).show();
            scanMediaPdf(PATH);
        }
    }

    /**
     * Shows the status list as single-choice cards. The isCheckBox flag on each model drives the
     * card colour, and callStatus holds the chosen id, or empty when none is chosen.
     */
    private class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.ViewHolder> {

        private Context context;

        public BusinessAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // item_bussiness_type supplies the checkbox, name and colour layout that the
            // ViewHolder binds.
            View view = LayoutInflater.from(context).inflate(R.layout.item_bussiness_type, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tv_business_type.setText(businessArray.get(position).getName());
            // The checkbox follows the model flag and is also checked when its id equals
            // callStatus. The background colour follows the flag alone.
            holder.checkbox.setChecked(businessArray.get(position).getIsCheckBox());

            if (callStatus.equalsIgnoreCase(businessArray.get(position).getId())) {
                holder.checkbox.setChecked(true);
            }

            if (businessArray.get(position).getIsCheckBox()) {
                // Red marks the chosen card, blue the rest.
                holder.ll_checked.setBackgroundResource(R.drawable.rect_round10_red);
            } else {
                holder.ll_checked.setBackgroundResource(R.drawable.rect_round10_blue);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // callStatus is set first so the else branch keeps it. When the card was
                    // already checked, the tap clears callStatus and the flag, so a second tap
                    // turns the choice off.
                    callStatus = businessArray.get(position).getId();
                    if (holder.checkbox.isChecked()) {
                        callStatus = "";
                        holder.checkbox.setChecked(false);
                        businessArray.get(position).setCheckBox(false);
                        businessAdapter.notifyDataSetChanged();
                    } else {
                        // Clearing every flag first keeps at most one card chosen.
                        // notifyDataSetChanged then rebinds every row, so the old choice loses its
                        // colour.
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
            // Sized from businessArray, which stays empty until getBusinessType succeeds.
            return businessArray.size();
        }

        /**
         * Holds the checkbox, colour layout and name view of one card, looked up once when the row
         * is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private CheckBox checkbox;
            private LinearLayout ll_checked;
            private TextView tv_business_type;

            public ViewHolder(View itemView) {
                super(itemView);
                checkbox = itemView.findViewById(R.id.checkbox);
                tv_business_type = itemView.findViewById(R.id.tv_business_type);
                ll_checked = itemView.findViewById(R.id.ll_checked);
            }
        }
    }
}
