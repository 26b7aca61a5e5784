/*
 * Finds and deletes downloaded update APKs. leDiretorio lists one subdirectory under both the
 * internal and the app-specific external files directories and merges the results. cleanUpdates
 * goes through that list and deletes each APK whose version name is not newer than the installed
 * versionCode, plus one fixed name, using apagaArquivo. comparaVersao is the ordering for
 * "<versionCode>.apk" names, and achaArquivo maps a path onto one of the two app directories.
 */
package br.com.weldemex.midiaslocativas.update;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;

public class FileManager {

    private static final String LOG_TAG = "ERRO_apagaArquivo(file)";
    private static final String servico = "FileManager: ";

    /**
     * Apaga todos os arquivos de atualização em disco que são inferiores a versão instalada.
     * @param ctx Contexto
     */
    public static void cleanUpdates(Context ctx){
        System.out.println("***teste***");

        try {
            File[] arq = leDiretorio("Download/", ctx);
            // With versionCode 12 the reference name is "12.apk", so "9.apk" and "12.apk" are
            // deleted and "13.apk" is kept.
            int version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            String nome = version+".apk";

            // Compares names by version number, so "9.apk" comes before "10.apk".
            for (File file : arq) {
                final String nomeArquivo = file.getName();
                System.out.println("nome de arquivo: " + nomeArquivo);
                // The suffix test looks at the last three characters, so it matches any name
                // ending in "apk", with or without a dot.
                if(nomeArquivo.substring(nomeArquivo.length() - 3).equals("apk") && comparaVersao(nomeArquivo, nome) <= 0) {
                    apagaArquivo(file);
                }

                else if (nomeArquivo.toUpperCase().equals("SONARIO.APK")) {
                    apagaArquivo(file);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders update files named "<versionCode>.apk" by their number: a shorter name is a lower version.
     */
    public static int comparaVersao(String nome1, String nome2){
        // Example: comparaVersao("9.apk", "10.apk") is 5 - 6 = -1. Names of equal length fall back
        // to case-insensitive text order, so "12.apk" against "13.apk" is negative.
        return nome1.length() != nome2.length() ? nome1.length() - nome2.length() : nome1.compareToIgnoreCase(nome2);
    }

    public static boolean apagaArquivo(File arquivoDeletar){
        System.out.println("***apagar***");
        // Loops until delete succeeds or the path is no longer an existing regular file.
        // Exceptions are logged and the attempt is repeated, so the method can only return true.
        while (true) {
            try {
                while (arquivoDeletar.exists() && arquivoDeletar.isFile() && !arquivoDeletar.delete()){
                    //não faz nada, apenas aguarda o arquivo deixar de existir
                }
                return true;
            }catch (Exception e){
                Log.e(LOG_TAG, "erro... "+e.getMessage());
            }
        }
    }

    /**
     * A path that starts with the external or internal files directory is rebuilt under that same
     * directory; any other path is taken as relative to the external files directory. For example,
     * "/Download/13.apk" becomes <externalFilesDir>/Download/13.apk.
     */
    public static File achaArquivo(String nameFile, @NonNull Context ctx, boolean W_ext){
        if (nameFile.startsWith(""+ctx.getExternalFilesDir(null))){
            nameFile = nameFile.replaceFirst(""+ctx.getExternalFilesDir(null), "");
            if (!nameFile.startsWith("/")){nameFile = "/"+nameFile;}
            return new File(ctx.getExternalFilesDir(null)+nameFile);
        }
        else if (nameFile.startsWith(""+ctx.getFilesDir())){
            nameFile = nameFile.replaceFirst(""+ctx.getFilesDir(), "");
            if (!nameFile.startsWith("/")){nameFile = "/"+nameFile;}
            return new File(ctx.getFilesDir()+nameFile);
        }
        else{
            if (!nameFile.startsWith("/")){nameFile = "/"+nameFile;}
            return new File(ctx.getExternalFilesDir(null)+nameFile);
        }
    }
    public static File[] leDiretorio(String nameFile, Context ctx){
        // File collapses a doubled slash, so "Download/" and "/Download" point to the same
        // directory. A directory that does not exist adds nothing to the result.
        File d = new File(ctx.getFilesDir()+"/"+nameFile);
        File[] lista = null;
        File[] lista2 = null;
        File[] retorno = new File[0];

        if (d.isDirectory()) {
            lista = d.listFiles();
        }

        d = new File(ctx.getExternalFilesDir(null)+"/"+nameFile);
        if (d.isDirectory()){
            lista2 = d.listFiles();
        }

        // Internal files come first in the merged array. When neither directory exists, the empty
        // array is returned, so callers can loop over the result without a null check.
        if (lista!=null && lista2!=null){
            retorno = new File[lista.length+lista2.length];
            System.arraycopy(lista, 0, retorno, 0, lista.length);
            System.arraycopy(lista2, 0, retorno, lista.length,lista2.length);
        }
        else if (lista!=null){
            retorno = lista;
        }
        else if (lista2!=null){
            retorno = lista2;
        }
        Log.i(servico,"Le arquivo:"+nameFile+" numero de arquivos: "+retorno.length);
        return retorno;
    }
}
