/*
 * Lists the sites assigned to the logged-in PHI. The PHI id comes from the saved login and is sent
 * to the server on every onResume, so coming back to this screen reloads it. Each JSON row becomes
 * an entry in three parallel lists: name, contact and id. Those lists feed a new
 * MyListPhiAreaSites adapter.
 */
package lk.ac.accimt.publichealthmonitoring;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhiAreaSitesActivity extends AppCompatActivity {

    private ArrayList<String> companyName = new ArrayList<>();
    private ArrayList<String> companyContact = new ArrayList<>();
    private ArrayList<String> companyID = new ArrayList<>();
    ListView list;

    /**
     * "NoID" when no login is saved; it is still sent as the query value.
     */
    String PhiID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phi_area_sites);
        setTitle("Area Sites");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences prefs = getSharedPreferences("LOGIN_DETAILS", Context.MODE_PRIVATE);
        PhiID = prefs.getString("PHI_ID", "NoID");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like Back. The method returns true for every item, so no
        // menu item reaches super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this performs the first load as well as each
        // refresh.
        loadAllAreaSites(PhiID);
    }

    public void loadAllAreaSites(String phiid) {
        RequestQueue queue = ServerConfig.queue(this);

        String url = ServerConfig.url("areasites/listallsites.php?phiid=") + phiid;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                setallsitesdata(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only printed, and the list keeps whatever adapter it
                // had.
                error.printStackTrace();
            }
        });
        queue.add(request);
    }

    public void setallsitesdata(JSONArray response) {
        // Cleared first so that each reload replaces the rows instead of adding to them.
        companyName.clear();
        companyContact.clear();
        companyID.clear();

        // An exception for one row is printed and the loop goes on to the next row.
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);

                companyName.add(obj.getString("Comp_Name"));
                companyContact.add(obj.getString("Comp_Contact"));
                companyID.add(obj.getString("Comp_ID"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A fresh adapter is built and the ListView looked up on each load, so the view always
        // shows the latest lists.
        MyListPhiAreaSites adapter = new MyListPhiAreaSites(companyName, companyContact, companyID, PhiAreaSitesActivity.this);
        list = (ListView) findViewById(R.id.areaSitesListView);
        list.setAdapter(adapter);
    }
}
