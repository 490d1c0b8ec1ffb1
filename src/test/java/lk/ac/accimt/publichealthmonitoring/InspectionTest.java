/*
 * Two tests drive an inspection through the stub server. The first fakes a GPS fix and scans site
 * "2", then checks that the site screen survives recreation and that an empty remark is refused.
 * It then saves a visit, confirms the dialog and answers both checklist items. The buttons must
 * appear only after the second answer. Finally the stub must hold the PHI, site, remark,
 * coordinates and answers, and the results screen must show the sum and accept an edit. The second
 * test covers a cancelled scan and an unknown site code.
 */
package lk.ac.accimt.publichealthmonitoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PhiServer;

public class InspectionTest extends StubTest {

    // presses the home screen's scan button and hands back what the scanner would
    static void scan(HomeActivity home, int resultCode, String code) {
        home.findViewById(R.id.btnScan).performClick();
        // SCAN_RESULT is the extra that IntentIntegrator.parseActivityResult reads. With a null
        // code, getContents is null and HomeActivity treats the scan as cancelled.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), resultCode, new Intent().putExtra("SCAN_RESULT", code));
    }

    // selects a response in the row's spinner and presses the row's button
    static void answer(View row, int response, int button) {
        ((Spinner) row.findViewById(R.id.Tcl_Response_Spinner_ID)).setSelection(response);
        // Selecting first and then clicking makes the click handler read the new spinner position.
        row.findViewById(button).performClick();
    }

    @Test
    public void inspectionFromScanSavesVisitResponsesAndEdits() throws Exception {
        login("PHI001", "pass123");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(7.2906);
        here.setLongitude(80.6337);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is set before HomeActivity exists, so getLastKnownLocation returns it when the
        // site lookup answers.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        scan(home, Activity.RESULT_OK, "2");
        // The company lookup is asynchronous, so the test waits until Next01Activity has been
        // started.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Next01Activity site = next(home, Next01Activity.class);
        assertEquals("City Bakery", ((TextView) site.findViewById(R.id.companyName)).getText().toString());
        // turning the phone keeps the site
        Next01Activity turned = Robolectric.buildActivity(Next01Activity.class, site.getIntent()).setup().recreate().get();
        assertEquals("City Bakery", ((TextView) turned.findViewById(R.id.companyName)).getText().toString());
        // The latitude survives recreation exactly (delta 0) because it comes from the Intent
        // extras.
        assertEquals(7.2906, turned.newLocation_latt, 0);

        EditText remarks = site.findViewById(R.id.EtvRemarks);
        site.findViewById(R.id.btnsave).performClick();
        assertEquals("Please Enter Remark!", remarks.getError());
        assertEquals(1, server.visits.size());

        remarks.setText("Trays covered");
        // Waits for the site's category id to load before saving.
        waitFor(() -> site.COMPANY_CAT_ID != null);
        site.findViewById(R.id.btnsave).performClick();
        RecyclerView list = site.findViewById(R.id.tcl_list_recyclerview);
        // The save is done only once the confirm dialog, the adapter and all three response
        // choices are ready.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && list.getAdapter() != null && site.listTcl.size() == 3);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 2);

        View checkResults = site.findViewById(R.id.btnCheckResults);
        answer(list.getChildAt(0), 0, R.id.tcl_check_btn);
        waitFor(() -> "Response Saved!".equals(ShadowToast.getTextOfLatestToast()));
        // One of two items is saved, so the results button stays GONE.
        assertEquals(View.GONE, checkResults.getVisibility());
        // Spinner position 1 selects the second response for the second item.
        answer(list.getChildAt(1), 1, R.id.tcl_check_btn);
        waitFor(() -> checkResults.getVisibility() == View.VISIBLE);
        View exitToHome = site.findViewById(R.id.btnExitToHome);
        assertEquals(View.VISIBLE, exitToHome.getVisibility());
        exitToHome.performClick();
        next(site, HomeActivity.class);

        PhiServer.Visit visit = server.visit("2");
        assertEquals("PHI001 2 Trays covered 7.2906 80.6337", String.join(" ", visit.phi, visit.site, visit.remarks, visit.lat, visit.lng));
        // Items 4 and 5 were saved with response ids "1" and "2", which sit at spinner positions 0
        // and 1.
        assertEquals(Map.of("4", "1", "5", "2"), visit.answers);

        checkResults.performClick();
        ResultsActivity results = next(site, ResultsActivity.class);
        RecyclerView items = results.findViewById(R.id.resultRecyclerView);
        TextView sum = results.findViewById(R.id.TvSumValue);
        waitFor(() -> items.getChildCount() > 0 && ((Spinner) items.getChildAt(0).findViewById(R.id.Tcl_Response_Spinner_ID)).getCount() == 3);
        assertEquals("3.0", sum.getText().toString());
        answer(items.getChildAt(0), 2, R.id.tcl_update_btn);
        waitFor(() -> "Done Editing!".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing position 2 on the results row changes item 4's stored answer from "1" to "3".
        assertEquals("3", visit.answers.get("4"));
    }

    @Test
    public void cancelledScanAndUnknownSiteAreTold() throws Exception {
        login("PHI001", "pass123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A cancelled scan returns no code, and the toast appears at once without a server call.
        scan(home, Activity.RESULT_CANCELED, null);
        assertEquals("Scan Cancelled!", ShadowToast.getTextOfLatestToast());
        scan(home, Activity.RESULT_OK, "99");
        waitFor(() -> "Unknown Site!".equals(ShadowToast.getTextOfLatestToast()));
        // For an unknown code, nothing is started.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
