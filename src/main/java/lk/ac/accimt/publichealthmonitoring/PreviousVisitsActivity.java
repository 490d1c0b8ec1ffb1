/*
 * Lists the current user's past visits. On each resume it requests the visits for the stored ID
 * and rebuilds three parallel lists from the JSON reply. It then binds those lists to a ListView
 * through a new adapter. A row's info button reads that row's visit ID and opens ResultsActivity
 * with it, tagging the origin as "Pre".
 */
package lk.ac.accimt.publichealthmonitoring;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviousVisitsActivity extends AppCompatActivity {

    /**
     * These are parallel lists: index i holds the company, date and visit ID of the same visit.
     * They are cleared and refilled on every reply.
     */
    private ArrayList<String> previuosCopanyName = new ArrayList<>();
    private ArrayList<String> previuosVisitedDate = new ArrayList<>();
    private ArrayList<String> previuosVisitID = new ArrayList<>();
    ListView list;

    String PhiID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_visits);
        setTitle("Previous Visits");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences prefs = getSharedPreferences("LOGIN_DETAILS", Context.MODE_PRIVATE);
        PhiID = prefs.getString("PHI_ID", "NoID");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that returning from ResultsActivity fetches
        // the list again.
        loadAllPrevouseVisits(PhiID);

    }

    public void loadAllPrevouseVisits(String phid) {

        RequestQueue queue = ServerConfig.queue(this);

        // The ID is appended as is. For ID "12" the request ends with "listallvisits.php?phid=12".
        String url = ServerConfig.url("previousvisits/listallvisits.php?phid=") + phid;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                setallpreviousdata(response);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        queue.add(request);
        // When any request on this queue finishes, the queue's whole cache is cleared. The next
        // load therefore goes to the server instead of reusing a cached reply.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.getCache().clear();
            }
        });
    }

    public void setallpreviousdata(JSONArray response) {
        // Clearing first keeps each resume from appending a second copy of the visits.
        previuosCopanyName.clear();
        previuosVisitedDate.clear();
        previuosVisitID.clear();
        //loop to get values from json and adding them to the array lists

        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);

                //taking value from the json object and adding them to the arralists
                previuosCopanyName.add(obj.getString("Comp_Name"));
                previuosVisitedDate.add(obj.getString("Visit_DateTime"));
                previuosVisitID.add(obj.getString("Visit_ID"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initRecyclerSingleAdapter();
    }

    public void initRecyclerSingleAdapter() {

        // A new adapter is built on every reply and replaces the previous one on the ListView.
        MyListPreviousAdapter adapter = new MyListPreviousAdapter(previuosCopanyName, previuosVisitedDate,previuosVisitID, PreviousVisitsActivity.this);
        list=(ListView)findViewById(R.id.previoseListView);
        list.setAdapter(adapter);
    }

    public void BtnInfo(View v) {
        // This climbs from the button to its parent and then to the grandparent row, and finds the
        // visit ID text there. Both levels must be LinearLayouts, or the casts throw.
        LinearLayout parent = (LinearLayout) v.getParent();
        LinearLayout parentTwo = (LinearLayout) parent.getParent();
        TextView tvvistid = (TextView) parentTwo.findViewById(R.id.TvpreviousvisitID);

        Intent intent = new Intent(this, ResultsActivity.class);
        intent.putExtra("last_visit_Id", tvvistid.getText().toString());
        // "Pre" tells ResultsActivity which screen opened it, and ResultsActivity hands this value
        // on to its list adapter.
        intent.putExtra("activity", "Pre");
        startActivity(intent);

    }
}
