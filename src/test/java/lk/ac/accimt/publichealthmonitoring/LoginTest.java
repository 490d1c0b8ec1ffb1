/*
 * Tests login and password change against the stub server. logIn fills the login screen and waits
 * until it either finishes (success) or shows the password error (rejection). The first test
 * checks the empty-field check, a wrong password, the three saved preference values, and that a
 * saved login goes straight to Home. The second test changes the password: a mismatched
 * confirmation is refused locally, and an old password the server no longer holds is refused. A
 * correct change logs the user out, after which only the new password works and no password ever
 * appears in a request URL.
 */
package lk.ac.accimt.publichealthmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends StubTest {

    /**
     * Types text into the EditText with the given id.
     */
    static void enter(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the error shown on a field, or null if it has none.
     */
    static CharSequence error(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    // fills the login screen and waits for the server's answer: the home screen or the error
    static MainActivity logIn(String phiId, String password) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        enter(main, R.id.EtPhiId, phiId);
        enter(main, R.id.EtPassword, password);
        // null is passed as the View because BtnLogin never reads it.
        main.BtnLogin(null);
        // Finishing means the server accepted the login; an error on the password field means it
        // rejected it.
        waitFor(() -> main.isFinishing() || error(main, R.id.EtPassword) != null);
        return main;
    }

    @Test
    public void loginIsCheckedByTheServerAndRemembered() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.BtnLogin(null);
        // Both fields are empty, so only the PHI id field is marked.
        assertEquals("Please Enter Value!", error(main, R.id.EtPhiId));

        assertEquals("Invalid PHI ID or Password!", error(logIn("PHI001", "wrong"), R.id.EtPassword));

        main = logIn("PHI001", "pass123");
        // A successful login finishes MainActivity and starts HomeActivity.
        next(main, HomeActivity.class);
        SharedPreferences prefs = main.getSharedPreferences("LOGIN_DETAILS", Context.MODE_PRIVATE);
        // All three preference values must be written for the auto-login on the next start.
        assertEquals("PHI001", prefs.getString("PHI_ID", null));
        assertEquals("pass123", prefs.getString("PHI_PASSWORD", null));
        assertEquals("1", prefs.getString("LOGIN_STAT", null));

        // a saved login goes straight home
        next(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeActivity.class);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        login("PHI001", "pass123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnChangePassword).performClick();
        PasswordChangeActivity change = next(home, PasswordChangeActivity.class);
        enter(change, R.id.EtOldPassword, "pass123");
        enter(change, R.id.EtNewPassword, "newpass1");
        enter(change, R.id.EtConfmNewPassword, "newpass2");
        change.BtnChange(null);
        // The mismatch is caught before any request, so nothing is started.
        assertEquals("Please Check Confirmation Password!", error(change, R.id.EtConfmNewPassword));
        assertNull(shadowOf(change).getNextStartedActivity());

        // the server, not just this phone's copy, checks the old password: here it was changed elsewhere
        enter(change, R.id.EtConfmNewPassword, "newpass1");
        // The stub's stored password differs from this phone's, so the server must refuse the
        // change.
        server.phis.put("PHI001", "elsewhere");
        change.BtnChange(null);
        waitFor(() -> error(change, R.id.EtOldPassword) != null);
        assertEquals("Old password does not match!", error(change, R.id.EtOldPassword));
        assertNull(shadowOf(change).getNextStartedActivity());

        server.phis.put("PHI001", "pass123");
        change.BtnChange(null);
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        MainActivity main = next(change, MainActivity.class);
        // The change resets LOGIN_STAT to "0", so the next start shows the login screen again.
        assertEquals("0", main.getSharedPreferences("LOGIN_DETAILS", Context.MODE_PRIVATE).getString("LOGIN_STAT", null));
        // The stub now holds the new password.
        assertEquals("newpass1", server.phis.get("PHI001"));

        // The old password is now refused, while the new one reaches Home.
        assertEquals("Invalid PHI ID or Password!", error(logIn("PHI001", "pass123"), R.id.EtPassword));
        next(logIn("PHI001", "newpass1"), HomeActivity.class);
        // passwords travel in request bodies, never in URLs
        assertFalse(server.uris.toString(), server.uris.toString().contains("pass1"));
    }
}
