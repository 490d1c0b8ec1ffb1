/*
 * Walks the history path against the stub server. After logging in, the area-sites button opens
 * the site list. The first site's history button opens its visits, and the first visit's details
 * button is checked by the Intent it starts. Each asynchronous load is awaited with waitFor before
 * anything is asserted.
 */
package lk.ac.accimt.publichealthmonitoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AreaSitesTest extends StubTest {

    /**
     * Reads a TextView's text inside a row built by the adapter's getView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void areaSiteHistoryOpensVisitDetails() throws Exception {
        login("PHI001", "pass123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnAreaSites).performClick();
        PhiAreaSitesActivity sites = next(home, PhiAreaSitesActivity.class);

        ListView siteList = sites.findViewById(R.id.areaSitesListView);
        // The adapter is set only when the server's answer arrives, so the test waits for it.
        waitFor(() -> siteList.getAdapter() != null);
        // The stub returns two sites for this PHI.
        assertEquals(2, siteList.getAdapter().getCount());
        View site = siteList.getAdapter().getView(0, null, siteList);
        // The three fields are joined with spaces so one assertion checks name, contact and id
        // together.
        assertEquals("Green Leaf Restaurant 0112345678 1", text(site, R.id.TvHistoryComName) + " "
                + text(site, R.id.TvHistoryComContact) + " " + text(site, R.id.TvHistoryComId));

        site.findViewById(R.id.btnViewhostory).performClick();
        SingleSiteHistoryActivity history = next(sites, SingleSiteHistoryActivity.class);
        assertEquals("Green Leaf Restaurant", history.getTitle().toString());
        ListView visitList = history.findViewById(R.id.singleSiteHistoryListView);
        waitFor(() -> visitList.getAdapter() != null);
        assertEquals(1, visitList.getAdapter().getCount());
        View visit = visitList.getAdapter().getView(0, null, visitList);
        assertEquals("1 2026-11-20 10:15:00 Kitchen clean, queue outside", text(visit, R.id.TvVisitHistoryComId) + " "
                + text(visit, R.id.TvVisitHistoryComDate) + " " + text(visit, R.id.TvVisitHistoryComRemarks));

        visit.findViewById(R.id.btnViewDetails).performClick();
        // The started Intent is inspected instead of running ResultsActivity.
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("last_visit_Id"));
        // The details Intent carries the visit id "1" and the mode "Pre".
        assertEquals("Pre", details.getStringExtra("activity"));
    }
}
