/*
 * Shows the results of one visit. The visit ID and origin tag come from the intent extras, or from
 * the saved state after the activity is recreated. onCreate starts two independent requests: one
 * for the visit's result rows and one for the full table of TCL responses. Result rows fill
 * parallel lists, and their TaskWeight values are summed and counted for the header views. Both
 * the rows and the response table go to one RecyclerView adapter. The table lists are handed over
 * as the same objects, so whichever request finishes last still reaches the adapter: setTcl
 * notifies an adapter that already exists.
 */
package lk.ac.accimt.publichealthmonitoring;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultsActivity extends AppCompatActivity implements Response.Listener<String>, Response.ErrorListener {

    /**
     * These are parallel lists: index i of each holds the same result row. They are filled by
     * setallresultdata and are never cleared.
     */
    private ArrayList<String> tclID = new ArrayList<>();
    private ArrayList<String> tclDescription = new ArrayList<>();
    private ArrayList<String> resposeID = new ArrayList<>();
    private ArrayList<String> resposeDescription = new ArrayList<>();

    /**
     * These lists are filled by setTcl. The adapter receives these same list objects, possibly
     * while they are still empty.
     */
    private ArrayList<String> TableresposeID = new ArrayList<>();
    private ArrayList<String> TableresposeDescription = new ArrayList<>();
    private ArrayList<Double> taskWeight = new ArrayList<>();

    String lastInsertedVisitID, whatActivity;
    Button checkResultsBtn;

    TextView tvsumvals, tvtodatalqs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        setTitle("Task Result");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvsumvals = (TextView) findViewById(R.id.TvSumValue);
        tvtodatalqs = (TextView) findViewById(R.id.TvTotalQuestions);

        // A fresh start reads the intent extras. A recreated activity restores the values written
        // by onSaveInstanceState. If there are no extras, both values stay null, and the results
        // URL then ends in "lastvisitid=null".
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                lastInsertedVisitID = null;
                whatActivity = null;

            } else {
                lastInsertedVisitID = extras.getString("last_visit_Id");
                whatActivity = extras.getString("activity");

            }
        } else {
            lastInsertedVisitID = (String) savedInstanceState.getSerializable("last_visit_Id");
            whatActivity = (String) savedInstanceState.getSerializable("activity");

        }

        // Both requests are queued without waiting on each other, so their replies may arrive in
        // either order.
        loadrecentresults(lastInsertedVisitID);
        tcl_responses();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putSerializable("last_visit_Id", lastInsertedVisitID);
        outState.putSerializable("activity", whatActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    public void loadrecentresults(String lastivist) {

        RequestQueue queue = ServerConfig.queue(this);

        // For visit ID "45" the request ends with "all_list.php?lastvisitid=45".
        String url = ServerConfig.url("recentresults/all_list.php?lastvisitid=") + lastivist;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                setallresultdata(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(ResultsActivity.this, "Response Error!", Toast.LENGTH_LONG).show();
            }
        });
        queue.add(request);
        // This clears the whole queue cache after any request on the queue finishes, so reopening
        // a visit fetches fresh results.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.getCache().clear();
            }
        });
    }

    public void setallresultdata(JSONArray response) {

        //loop to get values from json and adding them to the array lists
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);

                //taking value from the json object and adding them to the arralists

                String tclid = obj.getString("TCL_ID"), tcldescription = obj.getString("TCL_Description");
                String responseid = obj.getString("TCL_Response_ID"), responsedescription = obj.getString("TCL_Response_Description");
                // All fields are read before anything is added. A row missing a key, or with a
                // non-numeric TaskWeight, throws here and adds to none of the lists, which keeps
                // them aligned.
                double weight = obj.getDouble("TaskWeight");
                tclID.add(tclid);
                tclDescription.add(tcldescription);
                resposeID.add(responseid);
                resposeDescription.add(responsedescription);
                taskWeight.add(weight);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With weights 1.0, 0.5 and 2.0, the sum shows "3.5" and the count shows "3". An empty
        // reply shows "0.0" and "0".
        double sum = 0;
        for (int i = 0; i < taskWeight.size(); i++) {
                sum += taskWeight.get(i);
        }

        tvsumvals.setText(sum + "");
        tvtodatalqs.setText(taskWeight.size() + "");

        initRecyclerSingleAdapter();
    }

    public void initRecyclerSingleAdapter() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ResultsActivity.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.resultRecyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter also gets the visit ID and origin tag, along with the response-table lists,
        // which may still be filling.
        MyResultListAdapter adapter = new MyResultListAdapter(tclID, tclDescription, resposeID, resposeDescription,
                TableresposeID, TableresposeDescription, lastInsertedVisitID, whatActivity, ResultsActivity.this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String response) {

    }

    /**
     * This requests the full response table, with no visit filter and no error toast. It runs
     * alongside loadrecentresults.
     */
    public void tcl_responses() {
        RequestQueue queue = ServerConfig.queue(this);

        String url = ServerConfig.url("tclresponses/all_list.php");

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                setTcl(response);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        queue.add(request);
    }

    public void setTcl(JSONArray response) {

        //loop to get values from json and adding them to the array list
        for (int i = 0; i < response.length(); i++) {
            try {

                JSONObject obj = response.getJSONObject(i);

                //taking value from the json object and adding them to the arralists
                String Tclid = obj.getString("TCL_Response_ID");
                String TclDescrip = obj.getString("Description");

                TableresposeID.add(Tclid);
                TableresposeDescription.add(TclDescrip);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // the results may be listed already: bind their response spinners again now that the responses are here
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.resultRecyclerView);
        // The adapter is null when the results have not arrived yet. In that case
        // initRecyclerSingleAdapter later builds it with the table lists already filled.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }
}
