/*
 * Runs a site inspection. The PHI id, company id, company name and location come from the starting
 * intent or from saved state, and each resume fetches the company's category id. Saving a remark
 * posts a visit record; the server's plain-text reply is taken as the new visit id, and that reply
 * starts two requests: one for the checklist items of the category and one for all response
 * choices. The checklist reply builds a MyListAdapter for the RecyclerView. The check-results and
 * exit buttons then move on to ResultsActivity or HomeActivity. The checklist request reads
 * COMPANY_CAT_ID when it is built, so the category reply must arrive before the save reply.
 */
package lk.ac.accimt.publichealthmonitoring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Next01Activity extends AppCompatActivity implements Response.Listener<String>, Response.ErrorListener {

    String PhiId;
    String newCompanyIdg;
    String newCompanyName;
    double newLocation_latt;
    double newLocation_longg;
    /**
     * Set from the body of the visit insert reply; null until a save has succeeded.
     */
    String lastInsertedVisitID;
    EditText EtvRemarks;
    TextView companyName;
    /**
     * Null until the category reply arrives; concatenating it into a URL then yields the text
     * "null".
     */
    String COMPANY_CAT_ID;
    RecyclerView list;
    Spinner tcl_responses;
    Button saveBtn, checkResultsBtn, exitToHomeBtn;
    /**
     * tclID and tclDescription are parallel checklist lists; they are appended to and never
     * cleared here, so each further load adds to the earlier entries.
     */
    private ArrayList<String> tclID = new ArrayList<>();
    private ArrayList<String> tclDescription = new ArrayList<>();
    /**
     * Response choices, index-aligned: sIdsTcl holds ids and listTcl holds descriptions; filled by
     * a request that runs alongside the checklist request, so whether they are filled when the
     * adapter is built depends on which reply arrives first.
     */
    ArrayList<String> listTcl = new ArrayList<>();
    ArrayList<String> sIdsTcl = new ArrayList<>();
    LinearLayout remarkLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next01);

        setTitle("Site Inspection");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list = (RecyclerView) findViewById(R.id.tcl_list_recyclerview);
        EtvRemarks = (EditText) findViewById(R.id.EtvRemarks);
        companyName = (TextView) findViewById(R.id.companyName);
        tcl_responses = (Spinner) findViewById(R.id.Tcl_Response_Spinner_ID);
        saveBtn = (Button) findViewById(R.id.btnsave);
        checkResultsBtn = (Button) findViewById(R.id.btnCheckResults);
        exitToHomeBtn = (Button) findViewById(R.id.btnExitToHome);
        remarkLayout = (LinearLayout) findViewById(R.id.remarkLayoutID);

        // read the site data passed in by the starting activity
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Without extras the ids stay null and the coordinates 0.0, so saveBtn will ask for a
            // QR scan.
            if (extras == null) {
                this.PhiId = null;
                this.newCompanyIdg = null;
                this.newCompanyName = null;
                this.newLocation_latt = 0.0;
                this.newLocation_longg = 0.0;
            } else {
                this.PhiId = extras.getString("Phi_Id");
                this.newCompanyIdg = extras.getString("Company_Id");
                this.newCompanyName = extras.getString("Company_Name");
                this.newLocation_latt = extras.getDouble("Location_lat");
                this.newLocation_longg = extras.getDouble("Location_long");
            }

        } else {

            // Restores the values written by onSaveInstanceState under the same keys; the
            // coordinates were stored as boxed Double and are unboxed by the cast.
            this.PhiId = (String) savedInstanceState.getSerializable("Phi_Id");
            this.newCompanyIdg = (String) savedInstanceState.getSerializable("Company_Id");
            this.newCompanyName = (String) savedInstanceState.getSerializable("Company_Name");
            this.newLocation_latt = (double) savedInstanceState.getSerializable("Location_lat");
            this.newLocation_longg = (double) savedInstanceState.getSerializable("Location_long");

        }

        companyName.setText(newCompanyName);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("Phi_Id", PhiId);
        outState.putSerializable("Company_Id", newCompanyIdg);
        outState.putSerializable("Company_Name", newCompanyName);
        outState.putSerializable("Location_lat", newLocation_latt);
        outState.putSerializable("Location_long", newLocation_longg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts as back; true is returned for every item, marking all as
        // handled.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The category is fetched again on every resume, including after returning from
        // ResultsActivity, and overwrites COMPANY_CAT_ID when it arrives.
        getCompanyCatID(newCompanyIdg);

    }

    public void getCompanyCatID(String companyID) {

        RequestQueue queue = ServerConfig.queue(this);
        String url = ServerConfig.url("getcompanycatid/companycat_id.php?companyid=") + companyID;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,

                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        setCompanyCatID(response);

                    }
                },

                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure COMPANY_CAT_ID keeps its previous value, which may be null.
                        error.printStackTrace();

                    }

                }

        );

        queue.add(request);


    }

    /**
     * Every object in the reply overwrites COMPANY_CAT_ID, so the last one with a Category_ID
     * wins; an empty array leaves the old value. Entries that fail to parse are printed and
     * skipped.
     */
    public void setCompanyCatID(JSONArray response) {

        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject obj = response.getJSONObject(i);
                this.COMPANY_CAT_ID = obj.getString("Category_ID");


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the whole list of response choices, not filtered by category.
     */
    public void tcl_responses() {

        RequestQueue queue = ServerConfig.queue(this);
        String url = ServerConfig.url("tclresponses/all_list.php");


        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,

                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        setTcl(response);

                    }
                },

                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();

                    }

                }

        );

        queue.add(request);

    }

    public void setTcl(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            try {

                JSONObject obj = response.getJSONObject(i);

                // Both fields are read before either add, so an entry missing a key adds nothing
                // and the two lists stay aligned.
                String Tclid = obj.getString("TCL_Response_ID");
                String TclDescrip = obj.getString("Description");
                sIdsTcl.add(Tclid);
                listTcl.add(TclDescrip);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The company id is checked first, since it is missing when no site was scanned, and then the
     * remark must be non-empty. The remark area is hidden as soon as the request is queued, before
     * any reply.
     */
    public void saveBtn(View view) {
        if (newCompanyIdg != null && newCompanyIdg.length() != 0) {
            if (EtvRemarks.getText().length() != 0) {
                InsetInToVisitTable(PhiId, newCompanyIdg, EtvRemarks.getText().toString());
                remarkLayout.setVisibility(View.GONE);
            } else {
                EtvRemarks.setError("Please Enter Remark!");
            }
        } else {
            Toast.makeText(this, "Please Scan QR Code!", Toast.LENGTH_LONG).show();

        }

    }

    public void InsetInToVisitTable(String phiId, String companyId, String remarks) {

        RequestQueue queue = ServerConfig.queue(this);
        String url = ServerConfig.url("submitvisit/add.php");

        // This activity is both listener and error listener, so the reply goes to onResponse or
        // onErrorResponse below.
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls getParams when it builds the request body and sends the pairs
                // form-encoded. The "companyname" key carries the company id, and the coordinates
                // are sent as Double.toString text, e.g. 6.9271 becomes "6.9271".
                Map<String, String> params = new HashMap<String, String>();
                params.put("phiid", phiId);
                params.put("companyname", companyId);
                params.put("remarks", remarks);
                params.put("visitlat", Double.toString(newLocation_latt));
                params.put("visitlong", Double.toString(newLocation_longg));
                return params;
            }
        };
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "Response Error!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(String response) {
        // The whole reply body is used as the visit id, with no parsing or trimming.
        lastInsertedVisitID = response;
        loadalltcldata();
        tcl_responses();


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remark Saved Successfully!");
        builder.setMessage("Please Complete Task Check List Below!");
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checklist becomes visible only after the user presses Done.
                list.setVisibility(View.VISIBLE);
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public void loadalltcldata() {

        final RequestQueue queue = ServerConfig.queue(this);
        // COMPANY_CAT_ID is read now, when the request is built; if the category reply has not
        // arrived yet, the URL carries "null".
        String url = ServerConfig.url("tcldata/all_list.php?companycatid=") + COMPANY_CAT_ID;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,

                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        setalltcldata(response);

                    }
                },

                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();

                    }

                }
        );
        queue.add(request);

        // After any later request on this queue finishes, the queue's whole cache is cleared, so
        // checklist replies are not served from cache on the next load. A new listener is added on
        // every call, and the old ones stay registered.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.getCache().clear();
            }
        });
    }

    /**
     * All items are appended first and the adapter is built once per reply, even when the reply is
     * empty.
     */
    public void setalltcldata(JSONArray response) {

        for (int i = 0; i < response.length(); i++) {
            try {

                JSONObject obj = response.getJSONObject(i);

                tclID.add(obj.getString("TCL_ID"));
                tclDescription.add(obj.getString("Description"));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        initRecyclerSingleAdapter();

    }

    public void initRecyclerSingleAdapter() {

        // LinearLayout.VERTICAL has the same value as RecyclerView's vertical orientation, so the
        // list scrolls vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tcl_list_recyclerview);
        recyclerView.setLayoutManager(layoutManager);

        // A new adapter is built on each checklist reply and replaces any earlier one. It gets the
        // visit id from the save reply and both navigation buttons.
        MyListAdapter adapter = new MyListAdapter(tclID, tclDescription, sIdsTcl, listTcl, lastInsertedVisitID, Next01Activity.this, checkResultsBtn, exitToHomeBtn);
        recyclerView.setAdapter(adapter);

    }

    public void checkresults(View v) {

        Intent intent = new Intent(this, ResultsActivity.class);
        // lastInsertedVisitID is null if no save has succeeded yet. "Next" is the value
        // MyResultListAdapter checks to show its edit controls.
        intent.putExtra("last_visit_Id", lastInsertedVisitID);
        intent.putExtra("activity", "Next");
        startActivity(intent);

    }

    public void exittohome(View v) {
        // HomeActivity is started on top of the current stack; this activity is not finished and
        // no flags are set.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }



}
