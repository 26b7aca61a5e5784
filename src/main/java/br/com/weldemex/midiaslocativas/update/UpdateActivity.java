/*
 * Offers to install a downloaded update. On creation it scans the download directories through
 * FileManager and keeps the highest-versioned APK that has this app's package name and the
 * installed app's signatures, deleting candidates that do not beat the one currently kept. It then
 * shows either an install button, which hands the APK to the system installer, or a cancel button,
 * which returns to MapsActivity.
 */
package br.com.weldemex.midiaslocativas.update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.activity.MapsActivity;

import java.io.File;
import java.util.Arrays;

public class UpdateActivity extends AppCompatActivity {

    /**
     * Stays null until searchFiles finds a matching APK; onCreate chooses which screen to show by
     * checking it.
     */
    public File apk;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        searchFiles();

        if (apk == null){

            notHaveUpdate();

        }else {

            haveUpdate();
        }
    }

    private void haveUpdate(){
        ((TextView)findViewById(R.id.tv)).setText("Existe uma nova atualização");
        ((Button)findViewById(R.id.button)).setText("Atualizar");

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // A file URI with the package-archive MIME type asks the system installer to open
                // the APK. FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
                installIntent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(installIntent);
            }
        });
    }

    private void notHaveUpdate(){
        ((TextView)findViewById(R.id.tv)).setText("Não existem atualizações");
        ((Button)findViewById(R.id.button)).setText("Cancelar");

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UpdateActivity.this, MapsActivity.class));
                // finish removes this screen, so pressing Back on the map does not return here.
                finish();
            }
        });
    }

    private void searchFiles(){
        File[] arqs = FileManager.leDiretorio("Download/", this);

        for (File file : arqs) {
            final String nameFile = file.getName();

            // An APK signed differently from the installed app cannot install over it, so such
            // files are never chosen.
            if (nameFile.endsWith(".apk") && isSignedLikeInstalled(file)){

                if (apk != null){
                    // Keeps the newest version and deletes the older one. A kept apk that loses
                    // later is not deleted.
                    if (FileManager.comparaVersao(apk.getName(), nameFile) >= 0){
                        file.delete();
                    }else{
                        apk = file;
                    }
                }else {

                    apk = file;
                }
            }
        }
    }

    private boolean isSignedLikeInstalled(File file){
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects archives that cannot be read, archives without signature data, and APKs for
        // another package.
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)){
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, in order, so
            // both the count and the order must match.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
