package lk.ac.accimt.publichealthmonitoring;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// The app server's address: every request URL is built from it. A run or test points it at another
// server with the system property phi.server; the server's own address stays the default.
public class ServerConfig {

    public static final String DEFAULT_URL = "http://203.0.113.7/PhiCovid19MobileApp/";

    public static String url(String path) {
        return System.getProperty("phi.server", DEFAULT_URL) + path;
    }

    // a queue for one request: it stops, and its threads end, once that request is answered
    public static RequestQueue queue(Context context) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.stop();
            }
        });
        return queue;
    }
}
