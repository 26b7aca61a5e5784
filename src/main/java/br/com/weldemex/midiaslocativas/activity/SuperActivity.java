/*
 * Abstract base activity for the app's screens. It offers a static connectivity check that also
 * records the active network's type name in a shared static field, a helper that hides the soft
 * keyboard for a given view, and a permission request code constant.
 */
package br.com.weldemex.midiaslocativas.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class SuperActivity extends AppCompatActivity{

    /**
     * Holds the type name of the last active network seen by isConnected; it is left unchanged
     * when there is no active network.
     */
    public static String type;

    /**
     * Request code shared by subclasses when they ask for permissions.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 53;

    /*
    Valida se existe uma conexão de internet disponível
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network, so the method returns false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        if(activeNetwork != null){
            type = activeNetwork.getTypeName();
            isConnected = activeNetwork.isConnectedOrConnecting();
        }
        return isConnected;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    public void hideKeyboard(View v){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window token of the given view, so that view must be
        // attached to a window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
