// Stand-in for OneSignal's notification extender: builds the result from the start intent's "data" JSON extra.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            OSNotificationReceivedResult result = new OSNotificationReceivedResult();
            result.payload = new OSNotificationPayload();
            String data = intent.getStringExtra("data");
            if (data != null) {
                try {
                    result.payload.additionalData = new JSONObject(data);
                } catch (JSONException e) {
                }
            }
            // The return value is dropped here, unlike OneSignal, where true keeps the
            // notification from being shown.
            onNotificationProcessing(result);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
