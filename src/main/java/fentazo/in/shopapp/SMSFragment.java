package fentazo.in.shopapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * A simple {@link Fragment} subclass.
 */
public class SMSFragment extends Fragment implements View.OnClickListener {

    private String uid;
    private Button btnsend;
    private EditText editmobile, editmessage;

    private String smobile, smessage;

    /**
     * Request code sent with the SEND_SMS request; onRequestPermissionsResult reacts only when the
     * code matches this value.
     */
    private static final int SMS_PERMISSION_CODE = 123;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sms, container, false);

        uid = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("UserIDKey", "");

        // Asked each time the view is created; it returns at once if SEND_SMS is already granted.
        requestSmsPermission();

        editmobile = rootView.findViewById(R.id.input_pass);
        editmessage = rootView.findViewById(R.id.input_pass1);


        btnsend = rootView.findViewById(R.id.btn_signup);
        btnsend.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Send SMS");
    }

    @Override
    public void onClick(View v) {
        if (v == btnsend) {
            smobile = editmobile.getText().toString().trim();
            smessage = editmessage.getText().toString().trim();


            if (smobile.equals("")) {
                editmobile.setError("Enter Mobile No");
            } else if (smobile.length() != 10) {
                editmobile.setError("Enter Valid Mobile No");
            } else if (smessage.equals("")) {
                editmessage.setError("Enter something..");
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestSmsPermission();
            } else {

                // Only the number field is cleared, so the same text can go to another number. The
                // toast shows as soon as SmsManager is called, not on delivery.
                SendSMS(smobile, smessage);
                editmobile.setText("");
                Toast.makeText(getActivity(), "SMS Sent..!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void SendSMS(String num, String sdata){
        SmsManager smsManager = SmsManager.getDefault();
        // A text longer than one SMS goes in parts. Null sent and delivery intents mean no
        // callback reports success or failure of this message.
        smsManager.sendMultipartTextMessage(num, null, smsManager.divideMessage(sdata), null, null);
    }

    private void requestSmsPermission(){
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS)== PackageManager.PERMISSION_GRANTED){
            return;

        }
        if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.SEND_SMS)){

            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
            //Explain here why you need this permission
        }
        //And finally ask for the permission
        requestPermissions(new String[]{Manifest.permission.SEND_SMS},SMS_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if(requestCode == SMS_PERMISSION_CODE){

            //If permission is granted
            if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                //Displaying a toast
                Toast.makeText(getActivity(),"Permission granted..",Toast.LENGTH_LONG).show();
            }else{
                //Displaying another toast if permission is not granted
                Toast.makeText(getActivity(),"Oops you just denied the permission",Toast.LENGTH_LONG).show();
            }
        }
    }
}
