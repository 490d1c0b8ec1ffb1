package lk.ac.accimt.publichealthmonitoring;

// The app server's address: every request URL is built from it. A run or test points it at another
// server with the system property phi.server; the server's own address stays the default.
public class ServerConfig {

    public static final String DEFAULT_URL = "http://203.0.113.7/PhiCovid19MobileApp/";

    public static String url(String path) {
        return System.getProperty("phi.server", DEFAULT_URL) + path;
    }
}
