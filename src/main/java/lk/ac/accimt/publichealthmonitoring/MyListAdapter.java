/*
 * A RecyclerView adapter that gives each checklist item a row with its id, its description and a
 * spinner over one shared response list. Pressing a row's button sends a GET that saves the chosen
 * response id for the visit. The adapter is itself both Volley listeners, so every row's save
 * lands in one onResponse. That method records the item id the server echoes back. Once every item
 * id has been echoed, the check-results and exit buttons become visible.
 */
package lk.ac.accimt.publichealthmonitoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashSet;

public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> implements Response.Listener<String>, Response.ErrorListener {

    /**
     * tclID and tclDescription are parallel lists indexed by row position; getItemCount follows
     * tclID.
     */
    private ArrayList<String> tclID = new ArrayList<>();
    private ArrayList<String> tclDescription = new ArrayList<>();
    /**
     * listTcl holds the spinner labels and sIdsTcl the matching response ids at the same index, so
     * spinner position i saves sIdsTcl.get(i).
     */
    ArrayList<String> listTcl = new ArrayList<>();
    ArrayList<String> sIdsTcl = new ArrayList<>();
    Context intentcontext;
    String lastInsertedVisitID;
    Button checkResultsBtn, exitToHomeBtn;
    /**
     * A set, so saving the same item twice counts once toward the all-saved check.
     */
    private HashSet<String> savedTclID = new HashSet<>();

    /**
     * The lists are kept as the caller's references, replacing the empty ones from the field
     * initializers.
     */
    public MyListAdapter(ArrayList<String> tclID, ArrayList<String> tclDescription, ArrayList<String> tclResID, ArrayList<String> tclResDescription, String visitID, Context context, Button checkResults, Button exitToHome) {
        this.tclID = tclID;
        this.tclDescription = tclDescription;
        this.listTcl = tclResDescription;
        this.sIdsTcl = tclResID;
        intentcontext = context;
        this.lastInsertedVisitID = visitID;
        this.checkResultsBtn = checkResults;
        this.exitToHomeBtn = exitToHome;
    }


    @Override
    public MyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customrowtcllistview, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyListAdapter.ViewHolder holder, int position) {

        holder.tcl_id.setText(tclID.get(position));
        holder.tcl_descrip.setText(tclDescription.get(position));


        // Every bind builds a new ArrayAdapter over the same listTcl, so all rows offer the same
        // choices.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(intentcontext, android.R.layout.simple_spinner_item, listTcl);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.tcl_responses.setAdapter(dataAdapter);

        holder.tcl_responses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                Toast.makeText(intentcontext, selectedItem, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        holder.tcl_check_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position is mapped to a response id, which requires listTcl and
                // sIdsTcl to have the same length and order.
                String resId = sIdsTcl.get(holder.tcl_responses.getSelectedItemPosition());
                // The item id is read from the holder's TextView at click time, so it matches
                // whatever item the recycled holder is bound to now.
                addtclresponse(lastInsertedVisitID, holder.tcl_id.getText().toString(), resId);
            }
        });
    }

    public void addtclresponse(String visitid, String tclid, String resid) {
        RequestQueue queue = ServerConfig.queue(intentcontext);
        String url = ServerConfig.url("addtclresponse/addtcl.php?visitid=") + visitid + "&tclid=" + tclid + "&resid=" + resid;
        // Passing this for both listeners sends the answer for any row to the adapter's own
        // onResponse and onErrorResponse.
        StringRequest request = new StringRequest(Request.Method.GET, url, this, this);
        queue.add(request);
    }

    @Override
    public int getItemCount() {

        return tclID.size();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(intentcontext, "Error!" + error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(String response) {
        // the server answers the TCL_ID whose response it saved
        savedTclID.add(response.trim());
        // trim drops whitespace or a trailing newline around the echoed id before it is added to
        // the set.
        Toast.makeText(intentcontext, "Response Saved!", Toast.LENGTH_SHORT).show();
        // For items "4" and "5", an echo of "4" leaves the buttons hidden, and a later echo of "5"
        // shows both.
        if (savedTclID.containsAll(tclID)) {
            checkResultsBtn.setVisibility(View.VISIBLE);
            exitToHomeBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the row's four views once when the row is inflated, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tcl_id, tcl_descrip;
        Spinner tcl_responses;
        Button tcl_check_btn;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tcl_id = (TextView) itemView.findViewById(R.id.tvTcl_ID);
            this.tcl_descrip = (TextView) itemView.findViewById(R.id.tvTcl_Description_ID);
            this.tcl_responses = (Spinner) itemView.findViewById(R.id.Tcl_Response_Spinner_ID);
            this.tcl_check_btn = (Button) itemView.findViewById(R.id.tcl_check_btn);
        }
    }
}
