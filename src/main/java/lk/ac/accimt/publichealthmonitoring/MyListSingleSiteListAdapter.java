/*
 * Lists the visit history of one site, one row per visit id, showing the id, date and remark from
 * three lists indexed alike. The visit id list is handed to the ArrayAdapter base and sets the row
 * count, so the date and remark lists must be at least as long. Each row's button opens
 * ResultsActivity for that visit and tags the launch with "Pre".
 */
package lk.ac.accimt.publichealthmonitoring;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class MyListSingleSiteListAdapter extends ArrayAdapter<String> {

    private final ArrayList<String> COMVISITID;
    private final ArrayList<String> COMVISITDATE;
    private final ArrayList<String> COMVISITREMARK;
    private final Activity context;

    public  MyListSingleSiteListAdapter(ArrayList<String> comvisitid, ArrayList<String> comvisitdate, ArrayList<String> comvisitremark, Activity context) {
        // Row count follows comvisitid, not the date or remark list.
        super(context, R.layout.singlesitelisthistorycustomrow, comvisitid);

        this.context = context;
        this.COMVISITID = comvisitid;
        this.COMVISITDATE = comvisitdate;
        this.COMVISITREMARK = comvisitremark;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.singlesitelisthistorycustomrow, null, true);

        // Final so the click listener can read the id shown in this row.
        final TextView comvistid = (TextView) rowView.findViewById(R.id.TvVisitHistoryComId);
        TextView comvistdate = (TextView) rowView.findViewById(R.id.TvVisitHistoryComDate);
        TextView comvistremark = (TextView) rowView.findViewById(R.id.TvVisitHistoryComRemarks);
        Button btnviewdetails = (Button) rowView.findViewById(R.id.btnViewDetails);

        comvistid.setText(COMVISITID.get(position));
        comvistdate.setText(COMVISITDATE.get(position));
        comvistremark.setText(COMVISITREMARK.get(position));
        btnviewdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ResultsActivity.class);
                // The visit id is read from the row at click time and converted to String, so
                // ResultsActivity gets a plain String extra.
                intent.putExtra("last_visit_Id" , comvistid.getText().toString());
                // "Pre" marks this launch as coming from the history list; Next01Activity sends
                // "Next" instead.
                intent.putExtra("activity", "Pre");
                context.startActivity(intent);
            }
        });


        return rowView;
    }
}
