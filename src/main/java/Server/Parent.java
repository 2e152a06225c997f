package Server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's one HTTP client. Google's web APIs are reached at HOST, which the system property
 * "maps.host" may point elsewhere.
 */
public class Parent {
    public static final String HOST = System.getProperty("maps.host", "https://maps.googleapis.com");

    /**
     * Returns the body of the URL read as UTF-8.
     */
    public String actionUrl(String url) throws Exception {
        InputStream in = open(url);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public Bitmap downloadImage(String url) throws Exception {
        InputStream in = open(url);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private InputStream open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection.getInputStream();
    }
}
