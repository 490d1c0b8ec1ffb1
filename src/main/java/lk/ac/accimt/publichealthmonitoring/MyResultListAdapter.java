/*
 * Shows the checklist items of one visit in a RecyclerView, each with the response recorded for
 * it. Row text comes from TCL_ID, TCL_Description and TCL_RESPONSE_Description at the same
 * position, and TCL_ID sets the row count. When whatActivity is "Next", each row also shows a
 * spinner over the full list of response choices and an update button that sends the chosen
 * response for that item to the server through editbutton. In any other mode the row is read-only.
 */
package lk.ac.accimt.publichealthmonitoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyResultListAdapter extends RecyclerView.Adapter<MyResultListAdapter.ViewHolder> implements Response.Listener<String>, Response.ErrorListener {

    private final ArrayList<String> TCL_ID;
    private final ArrayList<String> TCL_Description;
    private final String lastinsertedVisitIdd;
    private final Context context;
    /**
     * Response description per row, aligned by position with TCL_ID.
     */
    private ArrayList<String> TCL_RESPONSE_ID;
    private ArrayList<String> TCL_RESPONSE_Description;
    /**
     * Full list of response choices; an index here matches a spinner position and the same index
     * in TABLE_TCL_RESPONSE_Description.
     */
    private ArrayList<String> TABLE_TCL_RESPONSE_ID;
    private ArrayList<String> TABLE_TCL_RESPONSE_Description;
    /**
     * Must not be null, since onBindViewHolder calls equals on it.
     */
    String whatActivity;
    /**
     * One spinner adapter shared by all rows; it is replaced on each onCreateViewHolder call and
     * rows bind whichever one is current.
     */
    ArrayAdapter<String> dataAdapter;
    /**
     * TCL_IDD and responseid hold the values of the most recent update click.
     */
    String TCL_IDD;
    String responseid;

    public MyResultListAdapter(ArrayList<String> tclid, ArrayList<String> tcldescription, ArrayList<String> tclrespinseid, ArrayList<String> tclresponsedescrip, ArrayList<String> tabletclrespinseid, ArrayList<String> tabletclresponsedescrip, String lastInsertedVisitId, String whatA, Context context) {
        this.context = context;
        this.TCL_ID = tclid;
        this.TCL_Description = tcldescription;
        this.TCL_RESPONSE_ID = tclrespinseid;
        this.TCL_RESPONSE_Description = tclresponsedescrip;
        this.lastinsertedVisitIdd = lastInsertedVisitId;
        this.whatActivity = whatA;
        this.TABLE_TCL_RESPONSE_ID = tabletclrespinseid;
        this.TABLE_TCL_RESPONSE_Description = tabletclresponsedescrip;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customrowtcllistview, parent, false);
        // The spinner lists the choice descriptions in TABLE_TCL_RESPONSE_Description order, so a
        // spinner position maps straight to TABLE_TCL_RESPONSE_ID.
        dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, TABLE_TCL_RESPONSE_Description);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {


        if(whatActivity.equals("Next")){

            holder.tcl_update_btn.setVisibility(View.VISIBLE);

        }else {
            // The spinner, its hint and the update button are hidden so the row shows only the
            // recorded response.
            holder.tcl_responses.setVisibility(View.GONE);
            holder.tcl_update_btn.setVisibility(View.GONE);
            holder.selectrestSpinnerTitleID.setVisibility(View.GONE);
        }

        // Check and delete buttons are hidden in both modes.
        holder.tcl_check_btn.setVisibility(View.GONE);
        holder.tcl_delete_btn.setVisibility(View.GONE);

        holder.resultResponseTextviewID.setVisibility(View.VISIBLE);
        holder.selectrestSpinnerTitleID.setText("To change the Response, Select the correct response from the list and Click EDIT Button");
        holder.tcl_id.setText(TCL_ID.get(position));
        holder.tcl_descrip.setText(TCL_Description.get(position));
        // TCL_RESPONSE_Description must have an entry for every position below getItemCount().
        holder.resultResponseTextviewID.setText(TCL_RESPONSE_Description.get(position));

        holder.tcl_responses.setAdapter(dataAdapter);
        holder.tcl_update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ArrayAdapter uses the position as item id, so this is the selected index;
                // choosing the third entry gives 2 and looks up TABLE_TCL_RESPONSE_ID.get(2).
                int seleID = (int) holder.tcl_responses.getSelectedItemId();
                responseid = TABLE_TCL_RESPONSE_ID.get(seleID);
                // The checklist id is taken from the row's text view as bound, not from TCL_ID.
                TCL_IDD = holder.tcl_id.getText().toString();

                editbutton(lastinsertedVisitIdd,TCL_IDD,responseid);

            }
        });
    }

    @Override
    public int getItemCount() {
        return TCL_ID.size();
    }

    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shows the Volley error text after the message.
        Toast.makeText(context, "Response Error!" + error, Toast.LENGTH_LONG).show();
    }
    /**
     * Looks up each row's views once so binding can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tcl_id;
        TextView tcl_descrip;
        Spinner tcl_responses;
        TextView resultResponseTextviewID;
        TextView selectrestSpinnerTitleID;
        Button tcl_check_btn;
        Button tcl_update_btn;
        Button tcl_delete_btn;


        public ViewHolder(View itemView) {
            super(itemView);

            tcl_id = (TextView) itemView.findViewById(R.id.tvTcl_ID);
            tcl_descrip = (TextView) itemView.findViewById(R.id.tvTcl_Description_ID);
            tcl_responses = (Spinner) itemView.findViewById(R.id.Tcl_Response_Spinner_ID);
            resultResponseTextviewID = (TextView) itemView.findViewById(R.id.resultResponseTextviewID);
            selectrestSpinnerTitleID = (TextView) itemView.findViewById(R.id.selectrestSpinnerTitleID);
            tcl_check_btn = (Button) itemView.findViewById(R.id.tcl_check_btn);
            tcl_update_btn = (Button) itemView.findViewById(R.id.tcl_update_btn);
            tcl_delete_btn = (Button) itemView.findViewById(R.id.tcl_delete_btn);

        }
    }

    /**
     * Sends one edit as a GET request with the visit, checklist item and response ids appended to
     * the URL as they are, e.g. 12, 5 and 3 give "...edittcl.php?visitid=12&tclid=5&resid=3". The
     * reply is ignored apart from a toast; a reply that does not parse as a JSON array goes to the
     * error listener.
     */
    public void editbutton(String visitid, String tclid, String respdId) {
        RequestQueue queue = ServerConfig.queue(context);
        String url = ServerConfig.url("addtclresponse/edittcl.php?visitid=") + visitid +"&tclid="+ tclid +"&resid="+ respdId;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,

                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Toast.makeText(context,"Done Editing!",Toast.LENGTH_LONG).show();

                    }
                },

                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        Toast.makeText(context, "Response Error!", Toast.LENGTH_LONG).show();

                    }

                }

        );

        queue.add(request);


    }

}
