package lk.ac.accimt.publichealthmonitoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class TclListAdapter extends RecyclerView.Adapter<TclListAdapter.ViewHolder> implements Response.Listener<String>, Response.ErrorListener {

    private ArrayList<String> tclID = new ArrayList<>();
    private ArrayList<String> tclDescription = new ArrayList<>();
    ArrayList<String> listTcl = new ArrayList<>();
    ArrayList<String> sIdsTcl = new ArrayList<>();
    Context intentcontext;

    public TclListAdapter(ArrayList<String> tclID, ArrayList<String> tclDescription, ArrayList<String> tclResID, ArrayList<String> tclResDescription, Context context) {
        this.tclID = tclID;
        this.tclDescription = tclDescription;
        this.listTcl = tclResDescription;
        this.sIdsTcl = tclResID;
        intentcontext = context;
    }


    @Override
    public TclListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customrowtcllistview, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(TclListAdapter.ViewHolder holder, int position) {

        holder.tcl_id.setText(tclID.get(position));
        holder.tcl_descrip.setText(tclDescription.get(position));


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

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tcl_id, tcl_descrip;
        Spinner tcl_responses;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tcl_id = (TextView) itemView.findViewById(R.id.tvTcl_ID);
            this.tcl_descrip = (TextView) itemView.findViewById(R.id.tvTcl_Description_ID);
            this.tcl_responses = (Spinner) itemView.findViewById(R.id.Tcl_Response_Spinner_ID);
        }
    }
}
