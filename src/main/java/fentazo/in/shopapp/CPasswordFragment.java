/*
 * Change-password screen: reads the user ID from shared preferences, checks that the three
 * password fields are filled and that the two new entries match, then posts the old and new
 * password through PostForUpdatePassword. A reply containing "YES" opens MainActivity; any other
 * reply is shown as is.
 */
package fentazo.in.shopapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import fentazo.in.shopapp.API.APICall;

public class CPasswordFragment extends Fragment implements View.OnClickListener {
    private Button btnupdate;
    private EditText editpass, editpass1, editpass2;
    private String spass, spass1, spass2, uid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cpassword, container, false);
        SharedPreferences sp = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        uid = sp.getString("UserIDKey", "");
        editpass = rootView.findViewById(R.id.input_pass);
        editpass1 = rootView.findViewById(R.id.input_pass1);
        editpass2 = rootView.findViewById(R.id.input_pass2);
        btnupdate = rootView.findViewById(R.id.btn_signup);
        btnupdate.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Change Password");
    }

    @Override
    public void onClick(View v) {
        // Checks run in order, and only the first empty field gets an error; all three must be
        // filled before the match check runs.
        if (v == btnupdate) {
            spass = editpass.getText().toString().trim();
            spass1 = editpass1.getText().toString().trim();
            spass2 = editpass2.getText().toString().trim();
            if (spass.equals("")) {
                editpass.setError("Enter old Password");
            } else if (spass1.equals("")) {
                editpass1.setError("Enter New Password");
            } else if (spass2.equals("")) {
                editpass2.setError("Enter New Password Again");
            } else if (spass1.equals(spass2)) {
                // Reached only when both new entries are equal, so sending spass2 below is the
                // same as sending spass1.
                new PostForUpdatePassword().execute();
            } else {
                Toast.makeText(getActivity(), "Enter same password", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class PostForUpdatePassword extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // The progress dialog stays up until onPostExecute dismisses it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please Wait...!");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            APICall api = new APICall();
            String result = api.SendUpdatePassword(uid, spass, spass2);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment is no longer attached, getActivity() cannot be relied on for toasts
            // or intents, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            if (result != null) {
                if (result.contains("YES")) {
                    Toast.makeText(getActivity(), "Password Updated", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    startActivity(i);
                } else {
                    // Any reply without "YES" is treated as a server message and shown verbatim.
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "Server Connection Error", Toast.LENGTH_LONG).show();
            }
            // Dismissed for every outcome that gets past the attachment check.
            dialog.dismiss();
            super.onPostExecute(result);
        }
    }
}
