/*
 * Lets the signed-in user change their password. onCreate reads the stored ID and password from
 * the LOGIN_DETAILS preferences. BtnChange checks the three fields and compares the old-password
 * entry with the stored password before any network call. updatenewpassword then posts the change
 * to the server. On a non-empty reply it sets LOGIN_STAT to "0" and opens MainActivity.
 */
package lk.ac.accimt.publichealthmonitoring;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

public class PasswordChangeActivity extends AppCompatActivity implements Response.Listener<String>, Response.ErrorListener {

    EditText etOldPass, etNewPassword, etConfmPass;
    String PhiID,PhiPass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etOldPass = (EditText) findViewById(R.id.EtOldPassword);
        etNewPassword = (EditText) findViewById(R.id.EtNewPassword);
        etConfmPass = (EditText) findViewById(R.id.EtConfmNewPassword);


        // Any key that is missing yields the literal default. PhiPass is the value BtnChange
        // compares the old-password field against, and PhiID is sent to the server as the account
        // key.
        SharedPreferences prefs = getSharedPreferences("LOGIN_DETAILS", Context.MODE_PRIVATE);
        PhiID = prefs.getString("PHI_ID", "NoID");
        PhiPass = prefs.getString("PHI_PASSWORD", "NoPass");


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar Up arrow has an action. True is returned for every item, so no menu
        // item reaches the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    /**
     * Every empty field gets an error. Only when all three fields are filled does the method go on
     * to check the old password and the confirmation, and only then can a request be sent.
     */
    public void BtnChange(View v){
        // Each branch is one pattern of empty fields and flags exactly those fields. For example,
        // old filled, new empty and confirm filled falls through to the branch that flags only the
        // new-password field.
        if (etOldPass.length()==0 && etNewPassword.length()==0 && etConfmPass.length()==0){
            etOldPass.setError("Please Enter Value!");
            etNewPassword.setError("Please Enter Value!");
            etConfmPass.setError("Please Enter Value!");
        }
        else if (etOldPass.length()!=0 && etNewPassword.length()==0 && etConfmPass.length()==0){
            etNewPassword.setError("Please Enter Value!");
            etConfmPass.setError("Please Enter Value!");
        }

        else if (etOldPass.length()!=0 && etNewPassword.length()!=0 && etConfmPass.length()==0){
            etConfmPass.setError("Please Enter Value!");
        }
        else if (etOldPass.length()==0 && etNewPassword.length()!=0 && etConfmPass.length()!=0){
            etOldPass.setError("Please Enter Value!");
        }
        else if (etOldPass.length()!=0 && etNewPassword.length()==0 && etConfmPass.length()!=0){
            etNewPassword.setError("Please Enter Value!");
        }
        else if (etOldPass.length()==0 && etNewPassword.length()!=0 && etConfmPass.length()==0){
            etOldPass.setError("Please Enter Value!");
            etConfmPass.setError("Please Enter Value!");
        }
        else if (etOldPass.length()==0 && etNewPassword.length()==0 && etConfmPass.length()!=0){
            etOldPass.setError("Please Enter Value!");
            etNewPassword.setError("Please Enter Value!");
        }


        else if (etOldPass.length()!=0 && etNewPassword.length()!=0 && etConfmPass.length()!=0) {
            String etoldpassword = etOldPass.getText().toString();
            // A wrong old password is caught here against the stored value. The error is set and
            // no request is made.
            if (PhiPass.equals(etoldpassword)) {
                if (etNewPassword.getText().toString().equals(etConfmPass.getText().toString())) {
                    // The confirmation text is sent as the new password. It is equal to the
                    // new-password field, because the check just above required that.
                    updatenewpassword(PhiID, etoldpassword, etConfmPass.getText().toString());
                } else {
                    etConfmPass.setError("Please Check Confirmation Password!");
                }

            } else {
                etOldPass.setError("Old password does not match!");
            }
        }
    }


    public void updatenewpassword(String phiid, String oldpassword, String newpassword) {
        RequestQueue queue = ServerConfig.queue(this);

        String url = ServerConfig.url("login/updatenewpass.php");

        // The JSON body argument is null because getBody below supplies the form-encoded body. The
        // listener expects the reply to be a JSON array.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // the server answers no rows when the old password is not the account's
                if (response.length() == 0) {
                    etOldPass.setError("Old password does not match!");
                    return;
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        response.getJSONObject(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // reset the stored login status
                SharedPreferences pref = getSharedPreferences("LOGIN_DETAILS", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // This runs only for a non-empty reply. An empty reply has already returned with
                // the field error, so a rejected change leaves the preferences untouched.
                editor.putString("LOGIN_STAT", "0");
                editor.apply();
                Toast.makeText(PasswordChangeActivity.this, "Password Changed!", Toast.LENGTH_LONG).show();
                // MainActivity is started without finishing this activity first.
                Intent intent = new Intent(PasswordChangeActivity.this, MainActivity.class);
                startActivity(intent);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network or HTTP failure only shows a toast. The fields keep their text and the
                // stored preferences do not change.
                Toast.makeText(PasswordChangeActivity.this, "Response Error!", Toast.LENGTH_LONG).show();
            }
        }) {
            // the passwords go in the request body, not the URL; values are encoded so characters like '&' or '#' survive
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // With phiid "P1", old "a&b" and new "c#d", the body is
                // "phiid=P1&oldpassword=a%26b&newpassword=c%23d".
                return ("phiid=" + Uri.encode(phiid) + "&oldpassword=" + Uri.encode(oldpassword) + "&newpassword=" + Uri.encode(newpassword)).getBytes();
            }
        };
        // The request runs asynchronously, and this method returns at once. Volley delivers the
        // reply or the error to the listeners above on the main thread.
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String response) {

    }
}
