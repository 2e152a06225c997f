// Stand-in for Pushe's listener service: hands the start intent's "message"/"content" JSON extras to onMessageReceived.
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PusheListenerService extends Service {
    public abstract void onMessageReceived(JSONObject message, JSONObject content);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(json(intent.getStringExtra("message")), json(intent.getStringExtra("content")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static JSONObject json(String text) {
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
            }
        }
        return new JSONObject();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
