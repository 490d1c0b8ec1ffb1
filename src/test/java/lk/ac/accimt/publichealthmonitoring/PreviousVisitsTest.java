package lk.ac.accimt.publichealthmonitoring;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreviousVisitsTest extends StubTest {

    @Test
    public void previousVisitOpensItsStoredResults() throws Exception {
        login("PHI001", "pass123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnPreviousVisits).performClick();
        PreviousVisitsActivity visits = next(home, PreviousVisitsActivity.class);

        ListView list = visits.findViewById(R.id.previoseListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Green Leaf Restaurant", ((TextView) row.findViewById(R.id.TvpreviousCompanyname)).getText().toString());

        row.findViewById(R.id.btnInfo).performClick();
        ResultsActivity results = next(visits, ResultsActivity.class);
        RecyclerView items = results.findViewById(R.id.resultRecyclerView);
        waitFor(() -> items.getAdapter() != null);
        // stored responses 1, 2, 1 weigh 2 + 1 + 2
        assertEquals("5.0", ((TextView) results.findViewById(R.id.TvSumValue)).getText().toString());
        assertEquals("3", ((TextView) results.findViewById(R.id.TvTotalQuestions)).getText().toString());
        assertEquals(3, items.getAdapter().getItemCount());

        // turning the phone keeps the visit
        ResultsActivity turned = Robolectric.buildActivity(ResultsActivity.class, results.getIntent()).setup().recreate().get();
        TextView total = turned.findViewById(R.id.TvTotalQuestions);
        waitFor(() -> "3".equals(total.getText().toString()));
    }
}
