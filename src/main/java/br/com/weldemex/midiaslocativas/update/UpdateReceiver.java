package br.com.weldemex.midiaslocativas.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receptor que limpa os arquivos de atualização baixados e verifica novas atualizações.
 */

public class UpdateReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "AppUpgrade";

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("testeeeeeeeeee");
        // Acts only when a downloads folder in internal or external storage holds at least one
        // entry.
        if(FileManager.leDiretorio("Download/", context).length > 0){
//somente verifica se existe um arquivo na pasta download.
            Log.i(LOG_TAG,"O download do aplicativo acabou");

            // Cleans up first, so verifyUpdates then checks the folder after the old files are
            // deleted.
            FileManager.cleanUpdates(context);//apaga os arquivos do update, se a instalação foi bem sucedida.

            UpdateControl.verifyUpdates(context);//verifica novas atualizações do aplicativo
        }
    }
}
