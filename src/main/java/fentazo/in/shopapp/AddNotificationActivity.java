/*
 * Lets a shop compose a notification with up to four image slots and send it either to all
 * customers or to one chosen group. On creation it reads the shop ID from shared preferences and
 * asks the server, through PostNotification, for a new notification ID. Image uploads and the text
 * post both depend on that ID. Each picked image is previewed in its slot and uploaded at once,
 * tagged with the ID and the slot name. Send posts the first slot's text through
 * PostNotification1; on success a dialog picks the audience, and PostfirebaseNotification delivers
 * it, either directly for "All" or after SelectGroupActivity returns a group code.
 */
package fentazo.in.shopapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import fentazo.in.shopapp.API.APICall;

public class AddNotificationActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mainLayout;
    /**
     * Shared between UI callbacks and the AsyncTasks: notificationid stays empty until
     * PostNotification succeeds, gid holds the audience, and choosenimage names the slot ("image1"
     * to "image4") that the next picked image belongs to; it is cleared after each upload attempt.
     */
    private String shopid, fdate, fdate1, stitle1, sdesc1, sprice1, notificationid, gid, choosenimage, stitle2, sdesc2, sprice2, stitle3, sdesc3, sprice3, stitle4, sdesc4, sprice4, svalid;
    /**
     * Request code for the image chooser; onActivityResult uses it to tell image picks apart from
     * the group-selection result.
     */
    private int PICK_REQUEST = 1;
    private RelativeLayout addLayout, addLayout2, addLayout3, addLayout4, SendLayout;
    private EditText edittitle1, editdesc1, editprice1, editdate, edittitle2, editdesc2, editprice2, edittitle3, editdesc3, editprice3, edittitle4, editdesc4, editprice4;
    private ImageView imageview1, imageview2, imageview3, imageview4;
    private Button btnSend;
    private LayoutInflater inflater;
    private LinearLayout llayout1, llayout2, llayout3, llayout4;
    private TextView txtstart, txtend, txtload1, txtload2, txtload3, txtloadmore1, txtloadmore2, txtloadmore3;
    private String load1, load2, load3;
    /**
     * Used in two roles: as the storage permission request code and as the startActivityForResult
     * code for SelectGroupActivity, which onActivityResult checks to read the group code.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    private Uri filePath;
    AlertDialog alertDialog1, alertDialog2;
    /**
     * Audience choices for the send dialog; index 0 maps to gid "All" and index 1 opens group
     * selection, matching the switch in PostNotification1.
     */
    CharSequence[] values = {" All Customers ", " Select Group "};
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The logged-in shop's ID is stored under "UserIDKey"; an empty string is the default when
        // nothing is stored.
        SharedPreferences sp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        shopid = sp.getString("UserIDKey", "");
        if (shopid != "") {
            Date cdate = new Date();
            // The pattern gives a 14-digit stamp of day, month, year, hour, minute and second,
            // sent to the server when the notification record is created.
            fdate = new SimpleDateFormat("ddMMyyyyHHmmss").format(cdate);
            // Until PostNotification finishes, uploads and the text post would carry this empty
            // ID.
            notificationid = "";
            new PostNotification().execute();
        }

        edittitle1 = findViewById(R.id.input_title1);
        editdesc1 = findViewById(R.id.input_desc1);
        editprice1 = findViewById(R.id.input_Price1);
        imageview1 = findViewById(R.id.imageView1);
        // Only the first slot goes through the activity's onClick; slots 2 to 4 get their own
        // listeners when they are inflated.
        imageview1.setOnClickListener(this);
        // Read access is requested up front because uploads work from file paths resolved from the
        // picked content URIs.
        requestStoragePermission();

        mainLayout = findViewById(R.id.mainlll);
        // SendLayout holds the Send button and the first "load more" link, and it is always kept
        // as the last child of mainLayout.
        SendLayout = (RelativeLayout) View.inflate(this, R.layout.item_add_image_send_layout, null);
        mainLayout.addView(SendLayout);
        // findViewById searches the whole content view, so it finds the button inside SendLayout
        // only after SendLayout has been added.
        btnSend = findViewById(R.id.buttonSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnsend();
            }
        });
        txtload1 = findViewById(R.id.txtload1);
        txtload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SendLayout is detached before the new slot is added and then re-added, so the
                // send row stays below the new slot; adding it again while it still had a parent
                // would throw.
                mainLayout.removeView(SendLayout);
                addLayout2 = (RelativeLayout) View.inflate(AddNotificationActivity.this, R.layout.item_add_image2_layout, null);
                mainLayout.addView(addLayout2);
                mainLayout.addView(SendLayout);
                // Hiding the link stops slot 2 from being inflated twice, while INVISIBLE keeps
                // its space in the layout.
                txtload1.setVisibility(View.INVISIBLE);

                // imageView2 only exists after inflation, so its listener can be attached only
                // here.
                imageview2 = findViewById(R.id.imageView2);
                imageview2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choosenimage = "image2";
                        showImageFileChooser();
                    }
                });
                // The lookup finds the same button inside SendLayout, so rebinding keeps the same
                // behaviour.
                btnSend = findViewById(R.id.buttonSend);
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnsend();
                    }
                });
                // Each slot's layout carries the link to the next slot, so slots can only be added
                // in order, 2 then 3 then 4.
                txtload2 = findViewById(R.id.txtload2);
                txtload2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainLayout.removeView(SendLayout);
                        addLayout3 = (RelativeLayout) View.inflate(AddNotificationActivity.this, R.layout.item_add_image3_layout, null);
                        mainLayout.addView(addLayout3);
                        mainLayout.addView(SendLayout);
                        txtload2.setVisibility(View.INVISIBLE);

                        imageview3 = findViewById(R.id.imageView3);
                        imageview3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                choosenimage = "image3";
                                showImageFileChooser();
                            }
                        });
                        btnSend = findViewById(R.id.buttonSend);
                        btnSend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnsend();
                            }
                        });
                        txtload3 = findViewById(R.id.txtload3);
                        txtload3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mainLayout.removeView(SendLayout);
                                // The fourth slot adds no further link, which caps the screen at
                                // four images.
                                addLayout4 = (RelativeLayout) View.inflate(AddNotificationActivity.this, R.layout.item_add_image4_layout, null);
                                mainLayout.addView(addLayout4);
                                mainLayout.addView(SendLayout);
                                txtload3.setVisibility(View.INVISIBLE);

                                imageview4 = findViewById(R.id.imageView4);
                                imageview4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        choosenimage = "image4";
                                        showImageFileChooser();
                                    }
                                });
                                btnSend = findViewById(R.id.buttonSend);
                                btnSend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        btnsend();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Only imageview1 is registered with this listener, so only the image1 branch does any work.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSend) {

        }
        if (v == imageview1) {
            choosenimage = "image1";
            showImageFileChooser();
        }
        if (v == imageview2) {
        }
        if (v == imageview3) {
        }
        if (v == imageview4) {
        }
    }

    /**
     * Opens the system chooser for any image type; choosenimage must already be set, because
     * onActivityResult uses it to route the result under PICK_REQUEST.
     */
    private void showImageFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), PICK_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STORAGE_PERMISSION_CODE
                && resultCode == RESULT_OK) {
            // The group code chosen in SelectGroupActivity becomes the audience for
            // PostfirebaseNotification.
            gid = data.getStringExtra(SelectGroupActivity.RESULT_GCODE);
            if (gid != "") {
                new PostfirebaseNotification().execute();
            }
        }
        // The four branches differ only in the target image view. A cancelled pick, missing data
        // or a cleared choosenimage matches none of them, so nothing is shown or uploaded.
        if (requestCode == PICK_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null && choosenimage == "image1") {
            filePath = data.getData();
            try {
                // The full bitmap is decoded for the preview; an IOException here is only logged,
                // and the upload is skipped.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                FilePath.getPath(this, filePath);
                imageview1.setImageBitmap(bitmap);
                // The upload reads filePath and choosenimage, which were set just above.
                uploadMultipart1();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null && choosenimage == "image2") {
            filePath = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                FilePath.getPath(this, filePath);
                imageview2.setImageBitmap(bitmap);
                uploadMultipart1();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null && choosenimage == "image3") {
            filePath = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                FilePath.getPath(this, filePath);
                imageview3.setImageBitmap(bitmap);
                uploadMultipart1();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null && choosenimage == "image4") {
            filePath = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                FilePath.getPath(this, filePath);
                imageview4.setImageBitmap(bitmap);
                uploadMultipart1();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the content URI to a file path and queues a background multipart upload through the
     * upload service. The file goes in the "myFile" field, with "nid" (notification ID) and
     * "imageid" (slot name) as parameters, up to 2 retries and a progress notification. A random
     * UUID identifies the upload. Both fields are cleared afterwards whether or not queueing
     * succeeded, so a later result without a new pick cannot reupload the same image.
     */
    public void uploadMultipart1() {
        if (filePath == null) {
            Toast.makeText(this, "Select File", Toast.LENGTH_SHORT).show();
        } else {
            String path = FilePath.getPath(this, filePath);
            try {
                String uploadId = UUID.randomUUID().toString();
                new MultipartUploadRequest(this, uploadId, "http://www.shop-uploads.example/SCApp/Add_Notification_Image.php")
                        .addFileToUpload(path, "myFile")
                        .addParameter("nid", notificationid)
                        .addParameter("imageid", choosenimage)
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload();
            } catch (Exception exc) {
                // Errors raised while building or starting the request are shown only as a toast;
                // nothing is retried here.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
            choosenimage = "";
            filePath = null;
        }
    }

    /**
     * Asks only when the permission is not yet granted; the answer arrives in
     * onRequestPermissionsResult under STORAGE_PERMISSION_CODE.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The outcome is only reported by a toast; no field changes either way.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only the first slot's title, description and price are read and posted. The title is
     * required, while description and price may be empty.
     */
    public void btnsend() {
        stitle1 = edittitle1.getText().toString().trim();
        sdesc1 = editdesc1.getText().toString().trim();
        sprice1 = editprice1.getText().toString().trim();
        if (stitle1.equals("")) {
            edittitle1.setError("Enter Title");
        } else {
            Date cdate = new Date();
            // Unlike fdate, this is a day/month/year date with no time, sent as the notification
            // date.
            fdate1 = new SimpleDateFormat("dd/MM/yyyy").format(cdate);
            new PostNotification1().execute();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Delivers the notification to the audience in gid. A reply containing "Added" confirms and
     * closes the screen, a null reply means the connection failed, and any other reply leaves the
     * screen open without a message.
     */
    private class PostfirebaseNotification extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            APICall api = new APICall();
            String result = api.postFirebaseNotification(shopid, notificationid.trim(), gid.trim());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.contains("Added")) {
                    Toast.makeText(AddNotificationActivity.this, "Notification Successfully Sent..", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                Toast.makeText(AddNotificationActivity.this, "Server Connection Error", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the first slot's text under the current notification ID; only a reply containing
     * "Added" opens the audience dialog.
     */
    private class PostNotification1 extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            APICall api = new APICall();
            String result = api.postNotification1(notificationid, stitle1, sdesc1, sprice1, fdate1);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.contains("Added")) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNotificationActivity.this);
                    builder1.setTitle("Send To");
                    builder1.setSingleChoiceItems(values, -1,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int item) {
                                    // Choice 0 sends to everyone at once. Choice 1 clears gid and
                                    // opens SelectGroupActivity; its result returns to
                                    // onActivityResult under STORAGE_PERMISSION_CODE, and that is
                                    // where the send is triggered.
                                    switch (item) {
                                        case 0: {
                                            gid = "All";
                                            if (gid != "") {
                                                new PostfirebaseNotification().execute();
                                            }
                                        }
                                        break;
                                        case 1: {
                                            gid = "";
                                            Intent intent = new Intent(AddNotificationActivity.this, SelectGroupActivity.class);
                                            startActivityForResult(intent, STORAGE_PERMISSION_CODE);
                                        }
                                        break;
                                        default:
                                            break;
                                    }
                                    // The dialog closes after any choice, so each successful post
                                    // gives one audience pick.
                                    alertDialog2.dismiss();
                                }
                            });
                    // Kept in a field so the item listener above can dismiss it.
                    alertDialog2 = builder1.create();
                    alertDialog2.show();
                }
            } else {
                Toast.makeText(AddNotificationActivity.this, "Server Connection Error", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Creates the notification record for this shop. The trimmed reply body becomes notificationid
     * unless it contains "ERROR", in which case the screen closes. On a null reply the screen
     * stays open with an empty ID.
     */
    private class PostNotification extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            APICall api = new APICall();
            String result = api.postNotification(shopid, fdate.trim());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (!result.contains("ERROR")) {
                    notificationid = result.trim();
                } else {
                    Toast.makeText(AddNotificationActivity.this, "Something went Wrong..!", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                Toast.makeText(AddNotificationActivity.this, "Server Connection Error", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
