/*
 * Acts as the login screen. If a previous login left LOGIN_STAT at "1", it jumps straight to
 * HomeActivity. Otherwise it checks that both fields are filled and POSTs them as a form to the
 * server. A non-empty JSON array counts as success: the id, password and flag are saved, Home
 * opens, and this screen finishes.
 */
package lk.ac.accimt.publichealthmonitoring;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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

public class MainActivity extends AppCompatActivity {

    EditText etPhiId, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("LOGIN_DETAILS", Context.MODE_PRIVATE);
        // finish and return come before setContentView, so on this path the layout is never
        // inflated and etPhiId and etPassword stay null.
        if (prefs.getString("LOGIN_STAT", "0").equals("1")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        setTitle("PHI Login");
        etPhiId = (EditText) findViewById(R.id.EtPhiId);
        etPassword = (EditText) findViewById(R.id.EtPassword);
    }

    public void BtnLogin(View v) {
        // Fields are checked in order and only the first empty one gets an error. With both empty,
        // only the PHI id field is marked.
        if (etPhiId.length() == 0) {
            etPhiId.setError("Please Enter Value!");
        } else if (etPassword.length() == 0) {
            etPassword.setError("Please Enter Value!");
        } else {
            login(etPhiId.getText().toString(), etPassword.getText().toString());
        }
    }

    /**
     * Both parameters are final because the anonymous listener and request body read them after
     * this method returns.
     */
    public void login(final String phiid, final String password) {
        RequestQueue queue = ServerConfig.queue(this);

        String url = ServerConfig.url("login/login.php");

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The server answers a rejected login with an empty array. The message goes on the
                // password field whichever value was wrong.
                if (response.length() == 0) {
                    etPassword.setError("Invalid PHI ID or Password!");
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("LOGIN_DETAILS", MODE_PRIVATE).edit();
                editor.putString("PHI_ID", phiid);
                editor.putString("PHI_PASSWORD", password);
                editor.putString("LOGIN_STAT", "1");
                // apply writes to disk in the background, but the in-memory preferences change at
                // once, so HomeActivity reads the new PHI_ID right away.
                editor.apply();
                startActivity(new Intent(MainActivity.this, HomeActivity.class));
                finish();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, "Response Error!", Toast.LENGTH_LONG).show();
            }
        }) {
            // the password goes in the request body, not the URL
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // Uri.encode turns & and = inside a value into escapes, so they cannot split the
                // fields. Its output is ASCII, so the platform charset used by getBytes does not
                // change the bytes.
                return ("phiid=" + Uri.encode(phiid) + "&password=" + Uri.encode(password)).getBytes();
            }
        };
        queue.add(request);
    }
}
