/*
 * Fills one list row per site from three lists indexed alike: site name, contact and site id. The
 * name list is handed to the ArrayAdapter base, so its size sets the row count, and the contact
 * and id lists must be at least as long or get() throws. Each row's button opens
 * SingleSiteHistoryActivity for the site shown in that row.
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

public class MyListPhiAreaSites extends ArrayAdapter<String> {

    /**
     * COMNAME, COMCONTACT and COMID are parallel: entry i of each describes the same site.
     */
    private final ArrayList<String> COMNAME;
    private final ArrayList<String> COMCONTACT;
    private final ArrayList<String> COMID;
    private final Activity context;


    public  MyListPhiAreaSites(ArrayList<String> comname, ArrayList<String> contact, ArrayList<String> companyid, Activity context) {
        super(context, R.layout.customcompanyhistorisinglerow, comname);

        this.context = context;
        this.COMNAME = comname;
        this.COMCONTACT = contact;
        this.COMID = companyid;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view argument is ignored, so no row
        // state carries over between positions.
        View rowView = inflater.inflate(R.layout.customcompanyhistorisinglerow, null, true);

        // These are final so the click listener below can read them after getView returns.
        final TextView companyname = (TextView) rowView.findViewById(R.id.TvHistoryComName);
        final TextView comsitecontact = (TextView) rowView.findViewById(R.id.TvHistoryComContact);
        final TextView comsid = (TextView) rowView.findViewById(R.id.TvHistoryComId);
        Button viewbtn = (Button) rowView.findViewById(R.id.btnViewhostory);

        companyname.setText(COMNAME.get(position));
        comsitecontact.setText(COMCONTACT.get(position));
        comsid.setText(COMID.get(position));
        viewbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleSiteHistoryActivity.class);
                // The id and name are read back from the row's text views when the button is
                // clicked and passed as CharSequence extras, since getText() is not converted to
                // String.
                intent.putExtra("CompanyID" , comsid.getText());
                intent.putExtra("CompanyName", companyname.getText());
                context.startActivity(intent);
            }
        });


        return rowView;

    }

}
