/*
 * Signs a shop user in and remembers the sign-in. On launch, onCreate reads the "loginKey"
 * preference and goes straight to MainActivity if it holds "Yes". Otherwise onClick checks the two
 * fields and starts PostForLogin in the background. A reply containing "YES" chains GetUserDetail,
 * which looks the user up by the same email and saves the shop id, email and login flag in
 * "MyPrefs" before opening MainActivity. Both tasks read the suname and spassword fields that
 * onClick fills, so those must be set before either task runs.
 */
package fentazo.in.shopapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import fentazo.in.shopapp.API.APICall;
import fentazo.in.shopapp.POJO.AllUser;
import fentazo.in.shopapp.POJO.User;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnlogin;
    private EditText edituname,editpassword;

    private String suname,spassword;

    /**
     * Filled with the rows returned by SearchUser; only the first row's shop id is used.
     */
    private ArrayList<User> ResultList;

    /**
     * NotificationFragment and SelectGroupActivity read "MyPrefs" and "UserIDKey" as literals, so
     * these names must stay in step with those reads.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String Login = "loginKey";
    public static final String UserID = "UserIDKey";
    public static final String Email = "emailKey";
    public static final String Token = "tokenKey";
    private SharedPreferences sharedpreferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edituname = findViewById(R.id.input_name);
        editpassword = findViewById(R.id.input_password);
        btnlogin = findViewById(R.id.btn_Login);
        btnlogin.setOnClickListener(this);


        ResultList = new ArrayList<>();

        // The empty default means a first launch, with nothing stored, stays on the login form.
        // contains("Yes") matches the "Yes" that GetUserDetail writes.
        SharedPreferences prefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String defaultValue = "";
        String nm = prefs.getString("loginKey", defaultValue);
        if(nm.contains("Yes")){
            Intent go = new Intent(LoginActivity.this,MainActivity.class);
            startActivity(go);
            // Finishing takes the login screen off the back stack, so Back from MainActivity does
            // not return here.
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if(v == btnlogin){
            // Trimmed values are kept in fields because both background tasks read them later
            // instead of taking parameters.
            suname = edituname.getText().toString().trim();
            spassword = editpassword.getText().toString().trim();

            // Only the first failing check shows an error. For example, with both fields empty,
            // only the email field is marked.
            if (suname.equals("")) {
                edituname.setError("Enter Email");
            }else if (spassword.equals("")) {
                editpassword.setError("Enter Password");
            }else{
                new PostForLogin().execute();
            }
        }
    }

    // Post Function For Login //
    private class PostForLogin extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute(){
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("Please Wait...!");
            dialog.show();
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... params) {
            APICall api = new APICall();
            // A null result is reported in onPostExecute as a connection error.
            String result = api.postLogin(suname,spassword);
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // Any reply containing "YES" counts as success. Any other text is shown to the
                // user as the toast message. The dialog is dismissed on every path, and
                // GetUserDetail shows no dialog of its own.
                if(result.contains("YES")) {
                    new GetUserDetail().execute();
                }else{
                    Toast.makeText(LoginActivity.this,result,Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(LoginActivity.this,"Server Connection Error",Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
            super.onPostExecute(result);
        }
    }


    // Get User Detail And Save Login //
    public class GetUserDetail extends AsyncTask<Void, Void, AllUser> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected AllUser doInBackground(Void... params) {
            APICall api = new APICall();
            // The lookup uses the email typed at login, not an id from the login reply.
            AllUser result = api.SearchUser(suname);
            return result;
        }
        @Override
        protected void onPostExecute(AllUser result) {
            // A null result shows nothing, and the user stays on the form.
            if (result != null) {
                // Rows are replaced, so a retry reads its own record; an empty data list counts
                // as an empty shop id.
                ResultList.clear();
                ResultList.addAll(result.getData());
                String uid = ResultList.isEmpty() ? "" : ResultList.get(0).getShop_id().toString().trim();

                if(!uid.isEmpty()) {
                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    editor.putString(UserID, uid.trim());
                    editor.putString(Email, suname.trim());
                    editor.putString(Login, "Yes");

                    // commit writes synchronously, so the flag is stored before this activity
                    // finishes and the next launch's onCreate check finds "Yes".
                    editor.commit();

                    Intent go = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(go);
                    finish();
                }else{
                    Toast.makeText(LoginActivity.this,"Something went Wrong..!",Toast.LENGTH_LONG).show();
                }
            }
            super.onPostExecute(result);
        }
    }



}
