/*
 * Reads the logged-in PHI id from the "LOGIN_DETAILS" preferences, asks for fine location, and
 * launches a ZXing QR scan when the scan button is pressed. The scanner's answer comes back
 * through onActivityResult, which sends the scanned code to the server's company lookup. The first
 * matching company row, the PHI id and the last GPS fix are then packed into an Intent for
 * Next01Activity. The other buttons only open their screens.
 */
package lk.ac.accimt.publichealthmonitoring;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Holds "NoID" when no login has been saved; it is forwarded unchanged as the Phi_Id extra.
     */
    String PhiID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setTitle("Home");
        SharedPreferences prefs = getSharedPreferences("LOGIN_DETAILS", Context.MODE_PRIVATE);
        PhiID = prefs.getString("PHI_ID", "NoID");

        // The permission prompt is answered asynchronously, so setcompany checks again before
        // reading location; a refusal only leads to zero coordinates being sent.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    public void BtnScan(View v) {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan the site's QR code");
        integrator.initiateScan();
    }

    public void BtnPreviousVisits(View v) {
        startActivity(new Intent(this, PreviousVisitsActivity.class));
    }

    public void BtnAreaSites(View v) {
        startActivity(new Intent(this, PhiAreaSitesActivity.class));
    }

    public void BtnChangePassword(View v) {
        startActivity(new Intent(this, PasswordChangeActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, so
        // those go to super. Null contents means the scan was cancelled: RESULT_CANCELED ends in
        // the "Scan Cancelled!" toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() == null) {
            Toast.makeText(this, "Scan Cancelled!", Toast.LENGTH_LONG).show();
        } else {
            loadcompany(result.getContents());
        }
    }

    public void loadcompany(String companyid) {
        RequestQueue queue = ServerConfig.queue(this);

        // Uri.encode percent-encodes the scanned text, so a code holding & or spaces cannot add or
        // break query parameters.
        String url = ServerConfig.url("getcompany/company.php?companyid=") + Uri.encode(companyid);

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                setcompany(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(HomeActivity.this, "Response Error!", Toast.LENGTH_LONG).show();
            }
        });
        // ServerConfig.queue makes a queue that stops once this one request finishes, so every
        // lookup builds a new queue.
        queue.add(request);
    }

    public void setcompany(JSONArray response) {
        // An empty array means no site has that id. For example, scanning "99" gives this toast
        // and starts no screen.
        if (response.length() == 0) {
            Toast.makeText(this, "Unknown Site!", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Only the first row is used, even if the server returns several.
            JSONObject obj = response.getJSONObject(0);
            Intent intent = new Intent(this, Next01Activity.class);
            intent.putExtra("Phi_Id", PhiID);
            intent.putExtra("Company_Id", obj.getString("Comp_ID"));
            intent.putExtra("Company_Name", obj.getString("Comp_Name"));

            Location location = null;
            // getLastKnownLocation can return null when GPS has no fix, and 0.0 is then sent for
            // both coordinates. With a fix of 7.2906, 80.6337, those exact values travel in the
            // extras.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            intent.putExtra("Location_lat", location == null ? 0.0 : location.getLatitude());
            intent.putExtra("Location_long", location == null ? 0.0 : location.getLongitude());
            startActivity(intent);

        } catch (Exception e) {
            // A row without Comp_ID or Comp_Name throws a JSONException here, so nothing is
            // started and the user sees no message.
            e.printStackTrace();
        }
    }
}
