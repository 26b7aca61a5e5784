/*
 * Asks a server for the latest version code and downloads the new APK when it is higher than the
 * installed one. verifyUpdates first posts a notification that opens UpdateActivity if the
 * download directories hold any file. verificaUpdate loads the URLs into static fields and starts
 * this service only when the device is connected. onHandleIntent runs on the IntentService worker
 * thread and parses the response body as an integer. If no "<id>.apk" exists yet, it queues a
 * DownloadManager request that saves the file under the external Download directory.
 */
package br.com.weldemex.midiaslocativas.update;

import android.app.DownloadManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.activity.SuperActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateControl extends IntentService {
    private static final String LOG_TAG = "AppUpgrade";

    // Service Request
    public static final String REQUEST_STRING = "myRequest";

    // Timeout (milliseconds)
    private static final int REGISTRATION_TIMEOUT = 3 * 1000;
    /**
     * Both timeouts are in milliseconds: 3 seconds to connect and 30 seconds to read the response.
     */
    private static final int WAIT_TIMEOUT = 30 * 1000;

    private String URL = null;

    public static String URL_UERJ = null;
    public static String appURI = null;
    public static DownloadManager downloadManager = null;
    /**
     * Shared between the static entry point and the service instance; verificaUpdate sets it, and
     * onHandleIntent uses it to look for an existing APK.
     */
    static Context myctx = null;

    public UpdateControl() {
        // IntentService needs a name for its worker thread; an empty one is passed here.
        super("");
    }

    public static void verificaUpdate(Context ctx){

        URL_UERJ = ctx.getString(R.string.URL_UERJ);
        appURI = ctx.getString(R.string.appURL);

        // When the device is offline the URLs are still refreshed, but no check is started.
        if (SuperActivity.isConnected(ctx)){

            UpdateControl.myctx = ctx;
            Intent msgIntent1 = new Intent(ctx,UpdateControl.class);
            msgIntent1.putExtra(UpdateControl.REQUEST_STRING, URL_UERJ);
            ctx.startService(msgIntent1);
        }
    }

    public static void verifyUpdates(Context ctx){

        // Any file in the download directories counts here, not only APKs.
        if(FileManager.leDiretorio("/Download",ctx).length > 0){

            criaNotification(ctx);
        }

        URL_UERJ = ctx.getString(R.string.URL_UERJ);
        appURI = ctx.getString(R.string.appURL);

        verificaUpdate(ctx);
    }

    private static void criaNotification(Context ctx){
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.mipmap.new_marker)
                        .setContentTitle("Sonário")
                        .setContentText("Nova Atualização");

        Intent resultIntent = new Intent(ctx, UpdateActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent. Together with the
        // fixed id 1 below, this makes repeated calls replace the same notification instead of
        // adding new ones.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                ctx,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        mBuilder.setContentIntent(resultPendingIntent);

        int mNotificationId = 1;
        NotificationManager mNotifyMgr = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);

        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    /**
     * Converte um InputStream para um string
     * @param inputStream
     * @return string com o conteúdo do InputStream
     * @throws Exception
     */
    public static String inputStreamToString(InputStream inputStream) throws Exception{
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        // readLine drops line breaks, so a multi-line body is joined into one string; a body of
        // "13\n" becomes "13".
        while ((line = bufferedReader.readLine()) != null){
            stringBuilder.append(line);
        }
        bufferedReader.close();
        return stringBuilder.toString();
    }

    /**
     * Consulta a versão mais recente e baixa o APK se ela for maior que a instalada.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // If the package info cannot be read, the version stays 0, so any positive remote version
        // counts as newer.
        int version = 0;

        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = pInfo.versionCode;
            System.out.println("VERSION_CODE = " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String requestString = intent.getStringExtra(REQUEST_STRING);
        Log.v(LOG_TAG, "" + requestString);

        int id = -1;
        String response;
        try {
            URL = requestString;

            final HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();

            connection.setConnectTimeout(REGISTRATION_TIMEOUT);
            connection.setReadTimeout(WAIT_TIMEOUT);
            // Any status other than 200 is turned into an IOException, so every failure ends in
            // the catch blocks below.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                Log.w("HTTP1:", connection.getResponseMessage());
                throw new IOException(connection.getResponseMessage());
            }

            response = inputStreamToString(connection.getInputStream());

        } catch (IOException e) {
            Log.w("HTTP2:", e);
            // On failure the exception message becomes the response. An error message is normally
            // not an integer, so the parse below leaves id at -1 and nothing is downloaded.
            response = e.getMessage();

        } catch (Exception e) {
            Log.w("HTTP3:", e);
            response = e.getMessage();
        }

        try {
            Log.v(LOG_TAG, response);
            // Example: a body of "14" with installed versionCode 13 gives id 14, which is greater
            // than 13, so 14.apk is downloaded. A body of "13" does nothing.
            id = Integer.parseInt(response);
        } catch (Exception e) {
            System.out.println(e);
        }
        if (id>version){
            Log.v(LOG_TAG,"Existe uma nova atualização");

            // Looks under the external files directory's Download folder, where the request below
            // saves the file, so an APK already downloaded for this id is not fetched again.
            File mapFile = FileManager.achaArquivo("/Download/"+id+".apk", myctx,false);

            if(mapFile.exists()){
                // file exists, nothing to do
            }else{
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The APK always comes from the fixed appURL resource; the version id only names
                // the local file.
                Uri Download_Uri = Uri.parse(appURI);
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

                //Set whether this download may proceed over a roaming connection.
                request.setAllowedOverRoaming(false);
                request.setTitle(getString(R.string.Atualizacao));
                //Set the local destination for the downloaded file to a path within the application's external files directory
                request.setDestinationInExternalFilesDir(this,Environment.DIRECTORY_DOWNLOADS,id+".apk");
                downloadManager.enqueue(request);

                Log.v(LOG_TAG, "Downloading...");
            }
        }
    }
}
