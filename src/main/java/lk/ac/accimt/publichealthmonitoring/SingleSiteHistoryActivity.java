/*
 * Shows the visit history of one site. The site's id and name arrive as Intent extras, and the
 * name becomes the title. Every onResume fetches the visits for that id. The rows are turned into
 * parallel id, date-time and remark lists for MyListSingleSiteListAdapter.
 */
package lk.ac.accimt.publichealthmonitoring;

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

public class SingleSiteHistoryActivity extends AppCompatActivity {

    private ArrayList<String> visitID = new ArrayList<>();
    private ArrayList<String> visitDate = new ArrayList<>();
    private ArrayList<String> visitRemark = new ArrayList<>();
    ListView list;

    String companyID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_site_history);

        // MyListPhiAreaSites puts both from TextView.getText()
        Bundle extras = getIntent().getExtras();
        // The activity must be started with both extras: with no extras bundle or no "CompanyID",
        // this line throws and the screen never opens.
        companyID = extras.getCharSequence("CompanyID").toString();
        setTitle(extras.getCharSequence("CompanyName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as Back, and true is returned for any item.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on every return to this screen, so the visit list is
        // refetched each time.
        loadSiteVisits(companyID);
    }

    public void loadSiteVisits(String companyid) {
        RequestQueue queue = ServerConfig.queue(this);

        // The company id is appended directly as the query value.
        String url = ServerConfig.url("sitehistory/listallvisits.php?companyid=") + companyid;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                setallvisitsdata(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only printed, and the list keeps its previous adapter.
                error.printStackTrace();
            }
        });
        queue.add(request);
    }

    public void setallvisitsdata(JSONArray response) {
        // Cleared so that a refetch replaces the old visits instead of adding to them.
        visitID.clear();
        visitDate.clear();
        visitRemark.clear();

        // A row whose fields cannot be read is printed, and the loop continues.
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);

                visitID.add(obj.getString("Visit_ID"));
                visitDate.add(obj.getString("Visit_DateTime"));
                visitRemark.add(obj.getString("Remarks"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A new adapter over the refilled lists is set on each load.
        MyListSingleSiteListAdapter adapter = new MyListSingleSiteListAdapter(visitID, visitDate, visitRemark, SingleSiteHistoryActivity.this);
        list = (ListView) findViewById(R.id.singleSiteHistoryListView);
        list.setAdapter(adapter);
    }
}
