package lk.ac.accimt.publichealthmonitoring;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

// The README's start command: starts the server stub and runs the app from its launcher activity under
// Robolectric, printing what the first screen shows. The test run leaves it out (pom.xml).
public class Start extends StubTest {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Server stub at " + server.url() + "\nScreen: " + main.getTitle());
        print(main.findViewById(android.R.id.content));
    }

    static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
    }
}
