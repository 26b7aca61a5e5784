/*
 * Gives each map marker that stands alone, outside a cluster, the new_marker icon and its item's
 * title. DefaultClusterRenderer still decides when items are grouped and draws the cluster
 * bubbles.
 */
package br.com.weldemex.midiaslocativas;

import android.content.Context;

import br.com.weldemex.midiaslocativas.adapter.MyMarker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Desenha cada marcador com o icone new_marker e o seu titulo.
 */
public class MyMarkerRender extends DefaultClusterRenderer<MyMarker> {

    public MyMarkerRender(Context context, GoogleMap map, ClusterManager<MyMarker> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(MyMarker item, MarkerOptions markerOptions) {
        // The options are filled before the marker is created, so the title set here is the one a
        // tapped marker reports.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.new_marker))
                .title(item.getTitle());
    }
}
