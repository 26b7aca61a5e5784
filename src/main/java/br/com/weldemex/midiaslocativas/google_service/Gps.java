/*
 * Logs the device's last known position, then subscribes to periodic high-accuracy updates from
 * the fused location provider and logs each one. The constructor does both steps at once, using
 * the GoogleApiClient it is given, so that client should already be connected. Updates are
 * requested only if the asynchronous location-settings check returns SUCCESS. onLocationChanged
 * then receives them until stopLocationUpdates removes this listener. Permission errors and other
 * exceptions are logged and never rethrown.
 */
package br.com.weldemex.midiaslocativas.google_service;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/*
Classe definida para solicitar a última posição do usuário.
 */
public class Gps implements LocationListener {

    private static final String TAG = "Gps_Class";
    private GoogleApiClient googleApiClient;
    private Context context;

    public Gps(GoogleApiClient googleApiClient, Context context){
        this.googleApiClient = googleApiClient;
        this.context = context;
        // startLocation runs synchronously. createLocationUpdateRequest only queues a settings
        // check, whose callback may arrive after the constructor returns.
        startLocation();
        createLocationUpdateRequest();
    }

    /*

     Estratégia utilizada para recuperar a ultima localização do usuário.

     */

    private void startLocation(){
        try {
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            //Caso não seja possível obeter a posição será retorna NULL.
            Log.i(TAG, "Minha Localização: "+location);
        } catch (SecurityException e) {
            // A SecurityException is thrown when the location permission has not been granted at
            // runtime.
            Log.e(TAG, "Permissão: Erro ao obter a última localização.", e);
        } catch (Exception e) {
            Log.e(TAG, "Excessão ao obter a última localização.", e);
        }
    }

    private void createLocationUpdateRequest(){
        final LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(3000 * 60);    //Define o intervalo de 3 minutos
        mLocationRequest.setFastestInterval(60*1000);   //Define o intervalo mais rápido em 1 minuto
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);   //Requisita a melhor precisão ao obter a posição

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // The request is checked against the device's current location settings, so updates begin
        // only if those settings can already satisfy the one-minute to three-minute high-accuracy
        // request.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
                builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

                final Status status = locationSettingsResult.getStatus();

                switch (status.getStatusCode()){
                    case LocationSettingsStatusCodes.SUCCESS:
                        startLocationUpdates(mLocationRequest);
                        break;
                    // RESOLUTION_REQUIRED, SETTINGS_CHANGE_UNAVAILABLE and any other code start no
                    // updates, so in those cases only the last known position is ever logged.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;

                }
            }
        });
    }

    /**
     * Registers this instance as the listener. stopLocationUpdates passes the same instance to
     * removeLocationUpdates, and that is what ends the updates.
     */
    private void startLocationUpdates(LocationRequest mLocationRequest){
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    mLocationRequest, this);
        } catch (SecurityException e) {
            Log.e(TAG, "Permissão: Erro ao obter a última localização.", e);
        } catch (Exception e) {
            Log.e(TAG, "Excessão ao obter a última localização.", e);
        }
    }

    //Trecho de Baixo para receber atualização de posição.
    @Override
    public void onLocationChanged(Location location) {
        if(location != null){
            Log.i(TAG, "Minha Localização [Update]: "+location);
        }
    }

    public void stopLocationUpdates(){
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }


}
