/*
 * Base class for the app's started services. It refuses binding by returning null and returns
 * START_STICKY so the system restarts it after a kill. Both methods are final, so subclasses can
 * customise only onTaskRemoved.
 */
package br.com.weldemex.midiaslocativas.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
