package fentazo.in.shopapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

import fentazo.in.shopapp.API.APICall;
import fentazo.in.shopapp.POJO.AllNotification;
import fentazo.in.shopapp.POJO.Notification;

/**
 * Shows one notification, given as the extra "nid", and lets the shop delete it or send it again.
 */
public class ViewNotificationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int GROUP_REQUEST = 123;
    private String nid, shopid, gid;
    private TextView txttitle, txtdesc, txtprice, txtdate;
    private ImageView[] images;
    private Button btndelete, btnresend;
    AlertDialog alertDialog1;
    CharSequence[] values = {" All Customers ", " Select Group "};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notification);

        nid = getIntent().getStringExtra("nid");
        shopid = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("UserIDKey", "");

        txttitle = findViewById(R.id.txt_title);
        txtdesc = findViewById(R.id.txt_desc);
        txtprice = findViewById(R.id.txt_price);
        txtdate = findViewById(R.id.txt_date);
        images = new ImageView[]{findViewById(R.id.imageView1), findViewById(R.id.imageView2),
                findViewById(R.id.imageView3), findViewById(R.id.imageView4)};
        btndelete = findViewById(R.id.btn_delete);
        btndelete.setOnClickListener(this);
        btnresend = findViewById(R.id.btn_resend);
        btnresend.setOnClickListener(this);

        new GetNotificationDetail().execute();
    }

    @Override
    public void onClick(View v) {
        if (v == btndelete) {
            new PostDeleteNotification().execute();
        }
        if (v == btnresend) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewNotificationActivity.this);
            builder1.setTitle("Send To");
            builder1.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        gid = "All";
                        new PostResendNotification().execute();
                    } else {
                        Intent intent = new Intent(ViewNotificationActivity.this, SelectGroupActivity.class);
                        startActivityForResult(intent, GROUP_REQUEST);
                    }
                    alertDialog1.dismiss();
                }
            });
            alertDialog1 = builder1.create();
            alertDialog1.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GROUP_REQUEST && resultCode == RESULT_OK) {
            gid = data.getStringExtra(SelectGroupActivity.RESULT_GCODE);
            new PostResendNotification().execute();
        }
    }

    // Get Notification Detail Function //
    private class GetNotificationDetail extends AsyncTask<Void, Void, AllNotification> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ViewNotificationActivity.this);
            dialog.setMessage("Loading...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected AllNotification doInBackground(Void... params) {
            APICall api = new APICall();
            return api.getNotificationDetail(nid);
        }

        @Override
        protected void onPostExecute(AllNotification result) {
            if (result != null && !result.getData().isEmpty()) {
                Notification n = result.getData().get(0);
                txttitle.setText(n.getTitle1());
                txtdesc.setText(n.getDesc1());
                txtprice.setText(n.getPrice1() + " Rs.");
                txtdate.setText(n.getPdate());
                String[] paths = {n.getImage1(), n.getImage2(), n.getImage3(), n.getImage4()};
                for (int i = 0; i < paths.length; i++) {
                    String path = paths[i].trim();
                    if (!path.isEmpty()) {
                        images[i].setVisibility(View.VISIBLE);
                        Picasso.with(ViewNotificationActivity.this)
                                .load("http://www.shop-images.example/SCApp/" + path)
                                .into(images[i]);
                    }
                }
            } else if (result == null) {
                Toast.makeText(ViewNotificationActivity.this, "Server Connection Error", Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
            super.onPostExecute(result);
        }
    }

    private class PostDeleteNotification extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            APICall api = new APICall();
            return api.postDeleteNotification(nid);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.contains("Deleted")) {
                    Toast.makeText(ViewNotificationActivity.this, "Notification Deleted", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                Toast.makeText(ViewNotificationActivity.this, "Server Connection Error", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

    private class PostResendNotification extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Date cdate = new Date();
            APICall api = new APICall();
            return api.postRESENDNotification(shopid, nid, gid.trim(),
                    new SimpleDateFormat("ddMMyyyyHHmmss").format(cdate), new SimpleDateFormat("dd/MM/yyyy").format(cdate));
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.contains("Added")) {
                    Toast.makeText(ViewNotificationActivity.this, "Notification Successfully Sent..", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                Toast.makeText(ViewNotificationActivity.this, "Server Connection Error", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
