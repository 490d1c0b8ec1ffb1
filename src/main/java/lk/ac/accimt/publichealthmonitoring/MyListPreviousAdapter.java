/*
 * Fills one list row per earlier visit from three lists indexed alike: site name, visit date and
 * visit id. The name list is handed to the ArrayAdapter base and sets the row count, so the date
 * and id lists must be at least as long. The rows display only and have no click handling here.
 */
package lk.ac.accimt.publichealthmonitoring;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyListPreviousAdapter extends ArrayAdapter<String>{

    /**
     * Parallel lists: entry i of each belongs to the same visit.
     */
    private final ArrayList<String> COMNAME;
    private final ArrayList<String> PREDATE;
    private final ArrayList<String> VISITID;
    private final Activity context;

    public  MyListPreviousAdapter(ArrayList<String> comname, ArrayList<String> predate, ArrayList<String> visitid, Activity context) {
        super(context, R.layout.custompreviouslistrow, comname);

        this.context = context;
        this.COMNAME = comname;
        this.PREDATE = predate;
        this.VISITID = visitid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a new row instead of reusing the view passed in, so every scroll
        // rebuilds the row.
        View rowView = inflater.inflate(R.layout.custompreviouslistrow, null, true);

        TextView companyname = (TextView) rowView.findViewById(R.id.TvpreviousCompanyname);
        TextView previousvisitdate = (TextView) rowView.findViewById(R.id.TvpreviousvisitDate);
        TextView TvpreviousvisitID = (TextView) rowView.findViewById(R.id.TvpreviousvisitID);

        companyname.setText(COMNAME.get(position));
        previousvisitdate.setText(PREDATE.get(position));
        TvpreviousvisitID.setText(VISITID.get(position));


        return rowView;

    }

}
