/*
 * Backs a list view of Noticia items, one row per item with its title, an audio button and a map
 * button. getView inflates or reuses a news_item row, binds the title and wires both buttons. The
 * audio button opens a dialog that plays the item's URL, and the map button parses the item's
 * location and opens MapsActivity there. The list and the current player view are static, so all
 * adapter instances share them.
 */
package br.com.weldemex.midiaslocativas.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.activity.MapsActivity;
import br.com.weldemex.midiaslocativas.webservice.returns.Noticia;

import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerService;
import com.example.jean.jcplayer.JcPlayerView;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter implements JcPlayerService.OnInvalidPathListener{

    public Context mContext;
    /**
     * Because the list is static, each new adapter replaces the list seen by every instance. The
     * adapter has no add method, so callers fill this list directly.
     */
    public static ArrayList<Noticia> list;
    /**
     * Set by dialogAudio and set back to null when that dialog's Close button is pressed.
     */
    public static JcPlayerView jcplayerView;

    public NewsAdapter(@NonNull Context context){
        mContext = context;
        list = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Needs each Noticia id to be a decimal string; an id that is not a number throws
        // NumberFormatException here.
        return Long.parseLong(list.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, so the title and both listeners are bound again on every
        // call.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);
        }

        final Noticia noticia = (Noticia) getItem(position);

        ImageView btAudio = (ImageView) convertView.findViewById(R.id.btAudio);
        ImageView btMapa = (ImageView) convertView.findViewById(R.id.btMapa);

        TextView tvTitulo = (TextView) convertView.findViewById(R.id.tvTitulo);
        tvTitulo.setText(noticia.getTitulo());

        final View finalView = convertView;
        btAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAudio(finalView, noticia.getTitulo(), noticia.getUrl());
            }
        });

        btMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expects "(lat,lng)": splitting on the comma gives "(lat" and "lng)", and the
                // parentheses are then stripped. For example, "(-22.9,-43.2)" gives -22.9 and
                // -43.2.
                String[] latlng = noticia.getLocation().split(",");
                String sLat = latlng[0].replace("(", "");
                String sLng = latlng[1].replace(")", "");

                final double lat = Double.parseDouble(sLat);
                final double lng = Double.parseDouble(sLng);

                Intent i = new Intent(mContext, MapsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("lat", lat);
                i.putExtra("lng", lng);
                i.putExtra("marker", 1);
                mContext.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Builds a dialog around dialog_audio_play and loads a one-track playlist into its
     * JcPlayerView. The dialog cannot be cancelled, so Close is the only way out, and Close kills
     * the player so playback ends with the dialog.
     */
    private void dialogAudio(View view, String titulo, String url){
        final View dialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_audio_play, null);
        AlertDialog.Builder infoWindow = new AlertDialog.Builder(mContext);

        infoWindow.setTitle(titulo).setView(dialog).setCancelable(false);

        jcplayerView = (JcPlayerView) dialog.findViewById(R.id.jcplayer);
        ArrayList<JcAudio> jcAudios = new ArrayList<>();
        jcAudios.add(JcAudio.createFromURL(titulo, url));
        jcplayerView.initPlaylist(jcAudios);
        jcplayerView.registerInvalidPathListener(this);

        infoWindow.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                jcplayerView.kill();
                jcplayerView = null;
            }
        });
        infoWindow.show();
    }

    @Override
    public void onPathError(JcAudio jcAudio) {

    }
}
