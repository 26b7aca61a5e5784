/*
 * When the user removes the app's task, kills the map screen's audio player if one exists and
 * stops this service. Exceptions are printed, so the base onTaskRemoved still runs.
 */
package br.com.weldemex.midiaslocativas.services;

import android.content.Intent;

import br.com.weldemex.midiaslocativas.activity.MapsActivity;

public class MapsService extends NotificationService{

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            if(MapsActivity.getJcplayerView() != null){
                MapsActivity.getJcplayerView().kill();
            }
            stopService(new Intent(this, getClass()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTaskRemoved(rootIntent);
    }
}
