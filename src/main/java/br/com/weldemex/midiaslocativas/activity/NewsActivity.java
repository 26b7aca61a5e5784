/*
 * Shows a list of news items for the category or subcategory id passed in the launching intent. A
 * background thread posts that id as JSON to one of two web-service endpoints picked by the isCat
 * flag, parses the reply into Noticia objects and hands the list to the adapter on the UI thread,
 * hiding the progress bar. When the activity pauses while the adapter holds a player view, that
 * view is copied into a static field read through getJcplayerView, a notification is created and
 * NewsService is started. A separate PlayerMp3 is driven by three click handlers and closed in
 * onDestroy, and a denied permission leads to a dialog that finishes the activity.
 */
package br.com.weldemex.midiaslocativas.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.adapter.NewsAdapter;
import br.com.weldemex.midiaslocativas.player.PlayerMp3;
import br.com.weldemex.midiaslocativas.services.NewsService;
import br.com.weldemex.midiaslocativas.webservice.HttpClient;
import br.com.weldemex.midiaslocativas.webservice.returns.Noticia;

import com.example.jean.jcplayer.JcPlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends SuperActivity {

    private static final String TAG = "teste_NewsActivity";
    NewsAdapter newsAdapter;
    ListView listView;
    ProgressBar progressBar;
    private EditText text;
    /**
     * Created with the activity and released in onDestroy, so each click handler below works on
     * the same instance.
     */
    private PlayerMp3 player = new PlayerMp3();
    /**
     * Static so getJcplayerView can return the player view captured in onPause without an activity
     * instance; it keeps the last view set and nothing here clears it.
     */
    private static JcPlayerView jcplayerView;

    /**
     * Returns null until onPause has copied a player view from the adapter.
     */
    public static JcPlayerView getJcplayerView() {
        if (jcplayerView != null) {
            return jcplayerView;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // These extras are set by SuperDrawer when it starts this activity: a group click sends
        // isCat true, a child click sends false, and a missing flag counts as false.
        final String id = getIntent().getStringExtra("id");
        String nameCat = getIntent().getStringExtra("nameCat");
        final boolean isCat = getIntent().getBooleanExtra("isCat", false);

        // Without a name the action bar keeps its default title.
        if (nameCat != null) {
            getSupportActionBar().setTitle(nameCat);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressNews);
        // The bar stays visible until the background load posts its result; only the success path
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.listNews);
        text = (EditText) findViewById(R.id.etMp3);

        // The adapter is attached before loading starts so the later notifyDataSetChanged
        // refreshes this list view.
        newsAdapter = new NewsAdapter(this);
        listView.setAdapter(newsAdapter);
        inicializaNoticias(id, isCat);
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }

    /**
     * The request runs on a new thread because Android does not allow network I/O on the main
     * thread; results come back through runOnUiThread.
     */
    public void inicializaNoticias(final String id, final boolean isCat){
        final Thread thread = new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    //Montar uma requisicao do WebService
                    String json = new Gson().toJson(id);
                    // The body is the id as a JSON string literal: id 12 is sent as "12" with the
                    // quotes, and a null id is sent as null.
                    String url;
                    // The isCat flag alone picks the endpoint, so a category id and a subcategory
                    // id are filtered by different services.
                    if (isCat) {
                        //Atribuir parametros para essa requisiçao
                        url = "http://203.0.113.18:8080/Sonario/webresources/noticias/NoticiasFilter2";
                    } else {
                        url = "http://203.0.113.18:8080/Sonario/webresources/noticias/NoticiasFilter";
                    }

                    HttpClient httpClient = new HttpClient();
                    //Recebe uma requisicao do Web Service
                    String returnWS = httpClient.sendPost(url, json, "POST");

                    //Lista que vai armazenar o retorno do WS
                    Type listType = new TypeToken<List<Noticia>>() {
                    }.getType();

                    //Atribuir a requisicao em um objeto JAVA
                    // Gson returns null for an empty reply, and the adapter list then becomes
                    // null.
                    List<Noticia> noticias = new Gson().fromJson(returnWS, listType);
                    // The cast relies on Gson building an ArrayList for a List type; the list is
                    // set on the UI thread, where the list view reads it.
                    final ArrayList<Noticia> lista = (ArrayList<Noticia>) noticias;

                    //Faz notificaçao dessa alteraçao na view
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The whole list is replaced and then announced, so the adapter never
                            // sees a partly filled list.
                            newsAdapter.list = lista;
                            newsAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }catch (IOException exception){
                    //Caso ocorra algum problema de conexao
                    Log.e("Zone", "Acesso ao WebServiceSonario Falhou: Verifique sua conexão.\n", exception);
                }catch (JsonSyntaxException exception){
                    //Caso ocorra algum problema referente a conversao do Json
                    Log.e("Zone", "Conversão do ObjectJson Falhou: Verifique sua conversão.\n", exception);
                }catch (Exception exception){
                    //Caso ocorra algum problema nao previsto anteriormente
                    Log.e("Zone", "Ocorreu alguma exceção excedente: Verifique seu bloco 'Try'.\n", exception);
                }
            }
        });
        // The thread is not joined; onCreate returns at once and the list fills in later.
        thread.start();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Only when the adapter has created a player view; copying it into the static field lets
        // code outside this activity reach it after the activity leaves the foreground.
        if (newsAdapter.jcplayerView != null) {
            jcplayerView = newsAdapter.jcplayerView;
            newsAdapter.jcplayerView.createNotification(R.mipmap.new_marker);

            Intent intent = new Intent(this, NewsService.class);
            startService(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A single denied entry is enough to show the dialog, and the break keeps it to one
        // dialog; an empty result array shows none.
        for (int permissionNum: grantResults){
            if (permissionNum == PermissionChecker.PERMISSION_DENIED){
                alertAndFinish();
                break;
            }
        }
    }

    /**
     * The activity finishes only when OK is pressed; the dialog is left cancelable, so Back closes
     * it without finishing.
     */
    private void alertAndFinish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name)
                .setMessage("Para utilizar este aplicativo, você precisa aceitar as permissões.");
        // Ao confirmar, a janela é fechada e a activity finalizada
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed, after the last click handler can
        // run.
        player.close();
    }

    public void onClickStart(View view) {
        // Reads the path from the text field bound in onCreate.
        String mp3 = text.getText().toString();
        // Each press starts the player on whatever path is currently typed into the field.
        player.start(mp3);
    }

    public void onClickPause(View view) {
        player.pause();
    }

    public void onClickStop(View view) {
        player.stop();
    }

}
