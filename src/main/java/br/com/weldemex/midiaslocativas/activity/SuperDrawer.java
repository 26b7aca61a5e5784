/*
 * Base activity that wraps each subclass's layout in a navigation drawer. onCreate sets a shell
 * layout and the overridden setContentView inflates subclass layouts into its frame. setupDrawer
 * adds a header, a toggle and adapter listeners, then a background thread fetches categories and
 * subcategories, attaches each subcategory to its parent and publishes the list through the
 * adapter's static field. Clicking group 4 or any child opens NewsActivity with an id, a name and
 * the isCat flag. The options menu opens settings, feedback or an about dialog that shows version
 * data from appVersion.
 */
package br.com.weldemex.midiaslocativas.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.adapter.CustomExpandableListAdapter;
import br.com.weldemex.midiaslocativas.update.FileManager;
import br.com.weldemex.midiaslocativas.webservice.HttpClient;
import br.com.weldemex.midiaslocativas.webservice.returns.MenuCategorias;
import br.com.weldemex.midiaslocativas.webservice.returns.SubCategorias;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class SuperDrawer extends SuperActivity {

    /**
     * Captured in setupDrawer and restored as the action bar title each time the drawer closes.
     */
    private String mActivityTitle;

    private CustomExpandableListAdapter mExpandableListAdapter;

    private DrawerLayout mDrawerLayout;
    private ExpandableListView mExpandableListView;
    private ActionBarDrawerToggle mDrawerToggle;
    private FrameLayout frameLayout;
    boolean temAtt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the parent's version directly, because this class's override inflates into
        // frameLayout, which is only found after the shell layout is set.
        super.setContentView(R.layout.activity_home);
        frameLayout = (FrameLayout) findViewById(R.id.super_frame_layout_content);

        // setupDrawer looks up the drawer and list views, so it must run after the shell layout is
        // in place.
        setupDrawer();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    /**
     * Subclass layouts are inflated as children of the shell's frame, so subclasses must call
     * super.onCreate before setContentView or frameLayout is still null.
     */
    @Override
    public void setContentView(int layoutResID){
        getLayoutInflater().inflate(layoutResID, frameLayout);
    }

    /*Consome o servico que disponibiliza as categorias existentes no sistema */
    private void inicializaCategorias(){
        //Abstrai a comunicacao com o servidor do lado do android
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run(){
                // Two GET requests run one after the other on this thread; the second starts only
                // after the first reply is parsed, and a failure in either skips publishing.
                try{
                    //Montar uma requisicao do WebService
                    String url = "http://203.0.113.18:8080/Sonario/webresources/categorias";
                    HttpClient httpClient = new HttpClient();
                    //Recebe uma requisicao do Web Service
                    String returnWS = httpClient.sendGet(url, "GET");

                    //Lista que vai armazenar o retorno do WS
                    Type listType = new TypeToken<List<MenuCategorias>>() {
                    }.getType();

                    //Atribuir a requisicao em um objeto JAVA
                    List<MenuCategorias> menucategorias = new Gson().fromJson(returnWS, listType);

                    // The url and reply variables are reused for the second request.
                    url = "http://203.0.113.18:8080/Sonario/webresources/subcategorias";
                    returnWS = new HttpClient().sendGet(url, "GET");

                    listType = new TypeToken<List<SubCategorias>>() {}.getType();
                    List<SubCategorias> subCategoriases = new Gson().fromJson(returnWS, listType);

                    // Every category is compared with every subcategory by parsed integer id, so
                    // "07" and "7" match. Example: category id "3" receives each subcategory whose
                    // idCat is "3", in list order, through one setSubCategoriases call per match;
                    // a subcategory matching no category is left out. A non-numeric id throws
                    // NumberFormatException, which the last catch logs, and nothing is published.
                    for(int i=0; i<menucategorias.size(); i++){
                        for(int j=0; j<subCategoriases.size(); j++){
                           int idCat = Integer.parseInt(menucategorias.get(i).getId());
                           int idSubs = Integer.parseInt(subCategoriases.get(j).getIdCat());
                           if(idCat == idSubs){
                               menucategorias.get(i).setSubCategoriases(subCategoriases.get(j));
                           }
                        }
                    }

                    // Set and announced on the UI thread, where the list reads it.
                    final ArrayList<MenuCategorias> categorias = (ArrayList<MenuCategorias>) menucategorias;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list lives in a static field of the adapter class, so this
                            // assignment replaces it for every adapter that reads it.
                            CustomExpandableListAdapter.mExpandableListTitle = categorias;
                            mExpandableListAdapter.notifyDataSetChanged();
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
                    Log.e("Zone", "Ocorreu algum excessão excedente: Verifique seu bloco 'Try'.\n", exception);
                }
            }
        });
        thread.start();
    }


    private void addDrawerItems() {
        // Created before inicializaCategorias starts, so the adapter already exists when the
        // background thread posts notifyDataSetChanged.
        mExpandableListAdapter = new CustomExpandableListAdapter(this);
        mExpandableListView.setAdapter(mExpandableListAdapter);


        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a group shows that category's name as the title; collapsing restores
                // the menu title.
                getSupportActionBar().setTitle(CustomExpandableListAdapter.mExpandableListTitle.get(groupPosition).getNome());
            }
        });

        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                getSupportActionBar().setTitle(R.string.menu_clicado);
            }
        });

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                // Only group position 4 opens news as a whole category; other groups return false
                // and expand or collapse normally.
                if(i == 4){
                    Intent intent = new Intent(SuperDrawer.this, NewsActivity.class);
                    intent.putExtra("id",CustomExpandableListAdapter.mExpandableListTitle.get(i).getId());
                    intent.putExtra("nameCat",CustomExpandableListAdapter.mExpandableListTitle.get(i).getNome());
                    intent.putExtra("isCat",true);
                    startActivity(intent);
                    // Returning true consumes the click, so this group does not expand.
                    return true;
                }

                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // A child click opens news for that subcategory with isCat false and then closes
                // the drawer.
                Intent i = new Intent(SuperDrawer.this, NewsActivity.class);
                i.putExtra("nameCat", CustomExpandableListAdapter.mExpandableListTitle.get(groupPosition).getSubcategorias(childPosition).getNome());
                i.putExtra("id", CustomExpandableListAdapter.mExpandableListTitle.get(groupPosition).getSubcategorias(childPosition).getId());
                i.putExtra("isCat",false);
                startActivity(i);
                mDrawerLayout.closeDrawer(Gravity.START);
                return false;
            }
        });
    }

    private void setupDrawer() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Read before the toggle is built, because onDrawerClosed restores this value.
        mActivityTitle = getTitle().toString();

        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);

        View listHeaderView = getLayoutInflater().inflate(R.layout.nav_header,null, false);
        mExpandableListView.addHeaderView(listHeaderView);

        appVersion();


        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(R.string.menu_clicado);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mActivityTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // The toggle drives the action bar's drawer icon and receives open and close events from
        // the layout.
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // addDrawerItems must run before inicializaCategorias so the adapter is set when the
        // fetched list is published.
        addDrawerItems();
        inicializaCategorias();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after state restore so the indicator matches whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Compares the installed versionCode with the names of .apk files in the Download directory:
     * "15.apk" or "15.1.apk" gives 15 (the text before the first dot), and 15 > 12 returns true.
     * If the package lookup fails, versionCode stays 0.
     */
    private boolean searchFiles(){
        boolean temAtt = false;

        PackageInfo pInfo = null;
        int versionCode = 0;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            versionCode = pInfo.versionCode;
            System.out.println("VERSION_CODE = "+versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        File[] arqs = FileManager.leDiretorio("Download/", this);

        for(File arq:arqs){

            if(arq.getName().endsWith(".apk")){
                String aux = arq.getName().split("\\.")[0];

                if (versionCode < Integer.parseInt(aux)){
                    temAtt = true;
                    break;
                }
            }
        }

        return temAtt;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        // The toggle gets the item first; when it handles the home icon, the switch is skipped and
        // true is returned.
        if (!(mDrawerToggle.onOptionsItemSelected(item))) {

            switch (item.getItemId()) {
                case R.id.action_settings:
                    startActivity(new Intent(this, SettingsActivity.class));
                    break;
                case R.id.action_feedback:
                    startActivity(new Intent(this, FeedbackActivity.class));
                    break;
                case R.id.ccomp:
                    criaDialogSobre();
                    break;
                default:
                    // Items not listed here go to the framework, which decides the return value.
                    handled = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return handled;
    }

    /**
     * Builds the about dialog from a custom title view with a site icon and a body with the about
     * text, contact address, version and credits. It is not cancelable, so only OK closes it.
     */
    private void criaDialogSobre(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog = inflater.inflate(R.layout.dialog_sobre, null);

        View view = getLayoutInflater().inflate(R.layout.dialog_sobre_title, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCustomTitle(view);

        View iv = view.findViewById(R.id.imgSite);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sonarioSite();
            }
        });


        alertDialog.setCancelable(false);

        alertDialog.setView(dialog);

        // Entry 0 is the version name and entry 1 the version code as text; both are null if the
        // package lookup failed.
        String[] aux = appVersion();

        TextView tvSobre = (TextView) dialog.findViewById(R.id.tvSobre);
        tvSobre.setText(getString(R.string.about_text));


        //Adiciona email de contato no dialog
        TextView tvMais = (TextView) dialog.findViewById(R.id.tvMais);
        tvMais.setText(R.string.escreva_para);
        TextView btMais = (TextView) dialog.findViewById(R.id.btMais);

        btMais.setText(R.string.audiolab_email);
        btMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });


        TextView tvV = (TextView) dialog.findViewById(R.id.tvVersion);
        tvV.setText(getString(R.string.version_text)+aux[0]+"\n"+ getString(R.string.build_text) + aux[1]);

        TextView tvProd = (TextView) dialog.findViewById(R.id.tvProducao);
        tvProd.setText(getString(R.string.producao));

        TextView tvDev = (TextView) dialog.findViewById(R.id.tvDesenvolvimento);
        tvDev.setText(R.string.desenvolvimento);

        TextView tvApoio = (TextView) dialog.findViewById(R.id.tvApoio);
        tvApoio.setText(getString(R.string.apoio));

        ImageView iCom = (ImageView) dialog.findViewById(R.id.imageView);
        iCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lccSite();
            }
        });

        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens the address in whatever app handles ACTION_VIEW for it, usually a browser.
     */
    private void lccSite(){
        String url = "http://203.0.113.8/udt-lcc";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Same pattern as lccSite, for the project's site.
     */
    private void sonarioSite(){
        String url = "http://203.0.113.18/Sonario";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void sendEmail(){
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto: contato@mail.example"));
        startActivity(Intent.createChooser(emailIntent, "Envie seu e-mail"));
    }

    /**
     * Returns a two-entry array {versionName, versionCode as text}, for example {"1.2", "5"};
     * entries stay null if the package lookup fails.
     */
    public String[] appVersion(){

        PackageInfo pInfo = null;
        String version[] = new String[2];
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            version[0] = pInfo.versionName;
            version[1] = pInfo.versionCode+"";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
