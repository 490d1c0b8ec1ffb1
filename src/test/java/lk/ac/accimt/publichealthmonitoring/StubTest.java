package lk.ac.accimt.publichealthmonitoring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import com.android.volley.NetworkDispatcher;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PhiServer;

// Starts the server stub on a free port for each test and points the app's server setting at it.
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

    PhiServer server;
    long volleyThreads;

    @Before
    public void startServer() throws Exception {
        volleyThreads = volleyThreads();
        server = new PhiServer().start(0);
        System.setProperty("phi.server", server.url());
    }

    // every screen's requests hand back their threads once answered
    @After
    public void stopServer() throws Exception {
        waitFor(() -> volleyThreads() == volleyThreads);
        server.stop();
        System.clearProperty("phi.server");
    }

    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    // a logged-in PHI whose phone granted the location
    static void login(String phiId, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_DETAILS", Context.MODE_PRIVATE).edit()
                .putString("PHI_ID", phiId).putString("PHI_PASSWORD", password).putString("LOGIN_STAT", "1").commit();
    }

    // runs the main looper, where Volley delivers, until the condition holds
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    // the activity that the given one started, built as the system would
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
