/*
 * Shows a clustered map of markers loaded from a web service and opens a dialog with text and a
 * streaming audio player for each marker tapped. On create, the activity builds the location
 * client and requests the map asynchronously. Once the map is ready, a background thread downloads
 * and parses the full marker list into `list`, adds each item to the cluster manager and widens
 * `bounds`, then moves the camera on the UI thread. Results from the place search are matched
 * against `list` and posted as search records. The static `jcplayerView` is shared by the marker
 * dialog and the pause and destroy callbacks.
 */
package br.com.weldemex.midiaslocativas.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.weldemex.midiaslocativas.MyMarkerRender;
import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.Shareable;
import br.com.weldemex.midiaslocativas.adapter.MyMarker;
import br.com.weldemex.midiaslocativas.google_service.Gps;
import br.com.weldemex.midiaslocativas.services.MapsService;
import br.com.weldemex.midiaslocativas.webservice.HttpClient;
import br.com.weldemex.midiaslocativas.webservice.parameters.ScreenBounds;
import br.com.weldemex.midiaslocativas.webservice.parameters.Search;
import br.com.weldemex.midiaslocativas.webservice.returns.MarkerMap;

import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerService;
import com.example.jean.jcplayer.JcPlayerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.ClusterManager;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the location client's connection callbacks and the player's invalid-path events; the
 * connection-suspended, connection-failed and path-error handlers are empty.
 */
public class MapsActivity extends SuperDrawer implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        JcPlayerService.OnInvalidPathListener {

    private static final String TAG = "Maps_Activity";

    /**
     * Created in onMapReady and null before that; the fetch thread adds items to it, so the fetch
     * is started only after it exists.
     */
    private ClusterManager<MyMarker> mClusterManager;
    /**
     * Collects every marker position through setUpMap. Its build() throws when nothing was
     * included, which is why callers first check that ll is non-null.
     */
    protected LatLngBounds.Builder bounds;

    /**
     * Built once in onCreate, connected in onStart and disconnected in onStop; last-location
     * lookups go through it.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Assigned in onMapReady; onActivityResult animates it directly, so search results expect the
     * map to be ready.
     */
    GoogleMap mGoogleMap;

    /**
     * ll is the position most recently passed to setUpMap, so non-null means bounds holds at least
     * one point; newLatLng holds the camera target taken from the intent extras.
     */
    LatLng ll, newLatLng;

    /**
     * Read from the intent in onCreate. 0 means no specific target; any other value makes
     * atualizaMapa fly to the "lat"/"lng" extras.
     */
    int marker = 0;

    /**
     * Written by the fetch thread after parsing; it stays null until a fetch succeeds, and
     * placeFind treats null or empty as no match.
     */
    List<MarkerMap> list;

    private static void drawnZone(GoogleMap mMap, ScreenBounds screenBounds) {

        List<LatLng> polyLoc = screenBounds.getCorner();

        mMap.addPolygon(new PolygonOptions().add(
                polyLoc.get(0), polyLoc.get(1), polyLoc.get(2), polyLoc.get(3)
        ).strokeWidth(2));
    }

    /**
     * Returns the player created by the most recently opened marker dialog, or null when no dialog
     * has been opened or Close has cleared it.
     */
    public static JcPlayerView getJcplayerView() {
        if (jcplayerView != null)
            return jcplayerView;
        else
            return null;
    }

    /**
     * Static so it can be reached through getJcplayerView; replaced each time a dialog opens and
     * set to null by the Close button.
     */
    public static JcPlayerView jcplayerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Intent intent = getIntent();
        // Read before the map loads because atualizaMapa consults it once the markers arrive.
        marker = intent.getIntExtra("marker", 0);
        bounds = new LatLngBounds.Builder();

        // The client must exist before onStart connects it and before the map callbacks ask it for
        // the last location.
        buildGoogleApiClient();
        setUpMapIfNeeded();
        inicializaAppRate();

    }

    private void inicializaAppRate() {
        // Prompts for a rating after one day from install and two launches, reminding after one
        // more day; the button listener only logs which button was pressed.
        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(2)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(MapsActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        // Last-location lookups in the map callbacks depend on this connection; until it completes
        // they may see no location.
        mGoogleApiClient.connect();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
        mGoogleApiClient.reconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    /**
     * Keeps the audio player alive in the background via a notification and service.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (jcplayerView != null) {
            // Builds the player notification using the marker icon before starting MapsService.
            jcplayerView.createNotification(R.mipmap.new_marker);
            Intent intent = new Intent(this, MapsService.class);
            startService(intent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        // Pairs with the connect in onStart, so the client is only connected while the activity is
        // visible.
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        // Stops playback when the activity goes away; after Close has run, the field is null and
        // this is skipped.
        if (jcplayerView != null) {
            jcplayerView.kill();
        }
    }


    /**
     * Locates the map fragment declared in the layout and defers all map setup to the asynchronous
     * ready callback, because the map object does not exist before it.
     */
    private void setUpMapIfNeeded() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                mGoogleMap = googleMap;
                mClusterManager = new ClusterManager<MyMarker>(MapsActivity.this, googleMap);
                // The renderer is set before any items are added, so every marker is drawn by
                // MyMarkerRender.
                mClusterManager.setRenderer(new MyMarkerRender(MapsActivity.this, googleMap, mClusterManager));
                // When neither location permission is granted, the empty branch leaves the map
                // bare: no markers are fetched and no click or camera listeners are set.
                if (ActivityCompat.checkSelfPermission(MapsActivity.this
                        , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(MapsActivity.this
                        , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                } else {
                    googleMap.setMyLocationEnabled(true);
                    googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            if (ActivityCompat.checkSelfPermission(MapsActivity.this
                                    , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(MapsActivity.this
                                    , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                // Returning false lets the map's default my-location behaviour
                                // run; returning true, below, consumes the click after the custom
                                // animation.
                                return false;
                            }
                            // Can be null when no fix is available yet or the client has not
                            // connected; the default behaviour then takes over.
                            Location locations = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                            if (locations == null) {
                                return false;
                            }
                            LatLng latLng = new LatLng(locations.getLatitude(), locations.getLongitude());
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(latLng)
                                    .zoom(11.3f)
                                    .build();
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                            mGoogleMap.animateCamera(cameraUpdate);

                            return true;
                        }
                    });
                    // Called after mClusterManager is assigned, because atualizaMapa adds items to
                    // it.
                    inicializaMarkerListFull(googleMap);
                    infoWindow(googleMap);
                    // Forwarding camera changes lets the cluster manager re-cluster the markers
                    // whenever the zoom changes.
                    googleMap.setOnCameraChangeListener(mClusterManager);
                }
            }
        });
    }

    public void inicializaMarkerListFull(final GoogleMap googleMap) {
        // The request runs off the main thread because Android forbids network access on it.
        // Failures are only logged, leaving the map without markers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://203.0.113.10:8080/Sonario/webresources/WebService/MarkerMapListFull";
                    String method = "GET";

                    HttpClient httpClient = new HttpClient();

                    String returnWS = httpClient.sendGet(url, method);
                    // The TypeToken keeps the generic element type so Gson builds MarkerMap
                    // objects rather than plain maps.
                    Type returnType = new TypeToken<List<MarkerMap>>() {
                    }.getType();
                    Gson gson = new Gson();
                    list = gson.fromJson(returnWS, returnType);

                    // Called on this worker thread; atualizaMapa switches to the UI thread itself
                    // for the camera work.
                    atualizaMapa(googleMap);

                } catch (IOException exception) {
                    Log.e("Zone", "Acesso ao WebServiceSonario Falhou: Verifique sua conexão.\n"
                            , exception);
                } catch (JsonSyntaxException exception) {
                    Log.e("Zone", "Conversão do ObjectJson Falhou: Verifique sua conversão.\n"
                            , exception);
                } catch (Exception exception) {
                    Log.e("Zone", "Ocorreu algum excessão excedente: Verifique seu bloco 'Try'.\n"
                            , exception);
                }
            }
        }).start();
    }

    /**
     * Feeds every fetched marker through setUpMap so ll and bounds are filled before the camera
     * decision on the UI thread reads them.
     */
    private void atualizaMapa(final GoogleMap googleMap) {
        for (MarkerMap gps : list) {
            /* Add the Marker Map:= ID, position, Title, Text, Address, URL, Author */
            mClusterManager.addItem(this.setUpMap(gps.getId(), gps.getPoint(), gps.getTitle(),
                    gps.getText(), gps.getAddress(), gps.getUrl(), gps.getAutor()));
        }

        // Camera calls must run on the main thread, so the choice of view is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ActivityCompat.checkSelfPermission(MapsActivity.this
                        , Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(MapsActivity.this
                        , Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                Location locations = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                // Nested without braces: the first else belongs to the location check, the second
                // to marker == 0. Example: marker 0 with a location zooms to the user at 11.3;
                // marker 0 without one frames all markers with 80 pixels of padding; any other
                // marker value flies to the intent coordinates at zoom 16, tilted 70 degrees.
                if (marker == 0)
                    if (locations != null) {
                        LatLng latLng = new LatLng(locations.getLatitude(), locations.getLongitude());
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)
                                .zoom(11.3f)
                                .build();

                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);

                        googleMap.animateCamera(cameraUpdate);

                    } else {

                        // ll is the last marker included in bounds; without markers there are no bounds to frame.
                        if (ll != null)
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80), null);
                    }

                else {
                    // Missing extras default to 0, which would aim the camera at latitude 0,
                    // longitude 0.
                    double lat = getIntent().getDoubleExtra("lat", 0);
                    double lng = getIntent().getDoubleExtra("lng", 0);

                    newLatLng = new LatLng(lat, lng);

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(newLatLng)
                            .zoom(16.0f)
                            .tilt(70)
                            .build();

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    googleMap.animateCamera(cameraUpdate);
                }
            }
        });
    }

    /**
     * Besides building the item, records its position in ll and bounds as a side effect, which the
     * camera framing and the search bias rely on.
     */
    private MyMarker setUpMap(int id, LatLng x, String title, String text, String address, String url, String autor) {
        this.ll = x;
        bounds.include(ll);
        return new MyMarker(id, x, title, text, address, url, autor);

    }

    public void infoWindow(GoogleMap googleMap) {

        // Marker clicks go through the cluster manager so that it can dispatch single items to the
        // listener below.
        googleMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyMarker>() {
            @Override
            public boolean onClusterItemClick(final MyMarker marker) {

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(marker.getPosition())
                        .zoom(16.0f)
                        .tilt(70)
                        .build();

                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                // The dialog is built only in onFinish; onCancel is empty, so if the animation is
                // interrupted no dialog appears and no view is counted.
                googleMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                        // Posts a view for this marker id on a background thread; the dialog does
                        // not wait for it.
                        atualizaViews(marker.getId());
                        // Inflated without a parent because the dialog attaches both views when
                        // shown.
                        View view = getLayoutInflater().inflate(R.layout.info_window, null);
                        View view2 = getLayoutInflater().inflate(R.layout.infowindow_custom_title, null);
                        AlertDialog.Builder infoWindow = new AlertDialog.Builder(MapsActivity.this);


                        infoWindow.setCustomTitle(view2);
                        infoWindow.setView(view);
                        // With cancelable off, the back key and taps outside do not dismiss the
                        // dialog; only its buttons do.
                        infoWindow.setCancelable(false);

                        TextView textView2 = (TextView) view2.findViewById(R.id.textView2);
                        textView2.setText(marker.getTitle());

                        String aut = getString(R.string.autor) + " " + marker.getAutor();
                        TextView textView3 = (TextView) view2.findViewById(R.id.textView3);
                        textView3.setText(aut);

                        TextView textView = (TextView) view.findViewById(R.id.tvText);
                        // Marker text is rendered as HTML markup rather than shown raw.
                        textView.setText(Html.fromHtml(marker.getText()));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping toggles the text between a collapsed 6-line view and an
                                // expanded 200-line view; any other max-line value is reset to 6.
                                if(((TextView)v).getMaxLines() == 6)
                                    ((TextView)v).setMaxLines(200);
                                else
                                    ((TextView)v).setMaxLines(6);
                            }
                        });

                        String add = getString(R.string.endereco) + " " + marker.getAddress();
                        TextView textView4 = (TextView) view.findViewById(R.id.tvAddress);
                        textView4.setText(add);

                        // The player belongs to this dialog's layout and replaces any player
                        // stored by an earlier dialog.
                        jcplayerView = (JcPlayerView) view.findViewById(R.id.jcplayer);

                        ArrayList<JcAudio> jcAudios = new ArrayList<>();
                        // A one-item playlist streams the marker's URL and uses the marker title
                        // as its name.
                        jcAudios.add(JcAudio.createFromURL(marker.getTitle(), marker.getUrl()));

                        jcplayerView.initPlaylist(jcAudios);
                        jcplayerView.registerInvalidPathListener(MapsActivity.this);

                        infoWindow.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Killing and then clearing the field makes the onPause and
                                // onDestroy checks skip the player afterwards.
                                jcplayerView.kill();
                                jcplayerView = null;

                            }
                        });

                        infoWindow.setNeutralButton(R.string.share, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shareBuild();
                            }
                        });

                        infoWindow.show();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                return true;
            }
        });
    }

    private void shareBuild() {
        // Combines the share text resource with the store page link and hands both to Shareable to
        // send.
        String message = getResources().getString(R.string.share_text);
        String url = "https://play.google.com/store/apps/details?id=br.com.weldemex.midiaslocativas";

        Shareable shareInstance = new Shareable.Builder(this)
                .message(message)
                .url(url)
                .build();

        shareInstance.share(); // Share!
    }

    private void atualizaViews(final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    // An int id serializes to a bare JSON number, for example 42 becomes "42",
                    // which is the whole request body.
                    String serializedData = gson.toJson(id);

                    String url = "http://203.0.113.10:8080/Sonario/webresources/AtualizaViews/views";
                    String method = "POST";

                    HttpClient httpClient = new HttpClient();

                    String returnWS = httpClient.sendPost(url, serializedData, method);
                    Type returnType = new TypeToken<String>() {}.getType();
                    String ctr = gson.fromJson(returnWS, returnType);

                } catch (IOException exception) {
                    Log.e("Zone", "Acesso ao WebServiceSonario Falhou: Verifique sua conexão.\n"
                            , exception);
                } catch (JsonSyntaxException exception) {
                    Log.e("Zone", "Conversão do ObjectJson Falhou: Verifique sua conversão.\n"
                            , exception);
                } catch (Exception exception) {
                    Log.e("Zone", "Ocorreu alguma exceção excedente: Verifique seu bloco 'Try'.\n"
                            , exception);
                }
            }
        }).start();
    }

    private synchronized void buildGoogleApiClient() {
        // Builds the client only once, registering this activity for connection events and
        // requesting only the location API.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A new Gps is created with the connected client and this activity each time the
        // connection succeeds.
        Gps gps = new Gps(mGoogleApiClient, MapsActivity.this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
    }

    //Otimização da busca ================================================================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Leaves the menu contents to the superclass; returning true makes the menu visible.
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the place search overlay, biased to the marker bounds only when at least one
        // marker exists, since building empty bounds throws. Play services errors are only printed
        // and the item still counts as handled.
        if (item.getItemId() == R.id.search) {

            try {
                Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                        .setBoundsBias(ll != null ? bounds.build() : null)
                        .build(this);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the place search launched from the options menu.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);

                Search sr;

                // A match flies to the place and records it as found; otherwise an indefinite
                // snackbar stays until OK is tapped and the search is recorded as not found.
                // Either way a search record is posted below.
                if (placeFind(place)) {
                    sr = new Search(place.getId(), place.getName().toString(), true);

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(place.getLatLng())
                            .zoom(16.0f)
                            .tilt(70)
                            .build();

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    mGoogleMap.animateCamera(cameraUpdate);
                } else {
                    sr = new Search(place.getId(), place.getName().toString(), false);

                    final Snackbar mySnackbar = Snackbar.make(
                            findViewById(R.id.super_frame_layout_content)
                            , R.string.sem_pesquisa, Snackbar.LENGTH_INDEFINITE);
                    mySnackbar.setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mySnackbar.dismiss();
                        }
                    });
                    mySnackbar.show();
                }
                // Enviar
                atualizaBusca(sr);

                Log.i(TAG, "Place: " + place.getName());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On a search error only the status message is logged; a cancelled search does
                // nothing.
                Status status = PlaceAutocomplete.getStatus(this, data);

                Log.i(TAG, status.getStatusMessage());

            }
        }
    }

    /**
     * Serializes the Search record to JSON and posts it on a background thread; failures are only
     * logged, so the user sees nothing.
     */
    private void atualizaBusca(final Search sr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    String serializedData = gson.toJson(sr);

                    String url = "http://203.0.113.10:8080/Sonario/webresources/buscas/searches";
                    String method = "POST";

                    HttpClient httpClient = new HttpClient();

                    String returnWS = httpClient.sendPost(url, serializedData, method);
                    Type returnType = new TypeToken<String>(){}.getType();
                    String ctr = gson.fromJson(returnWS, returnType);

                } catch (IOException exception) {
                    Log.e("Zone", "Acesso ao WebServiceSonario Falhou: Verifique sua conexão.\n"
                            , exception);
                } catch (JsonSyntaxException exception) {
                    Log.e("Zone", "Conversão do ObjectJson Falhou: Verifique sua conversão.\n"
                            , exception);
                } catch (Exception exception) {
                    Log.e("Zone", "Ocorreu alguma exceção excedente: Verifique seu bloco 'Try'.\n"
                            , exception);
                }
            }
        }).start();
    }

    /**
     * Reports whether any fetched marker lies within 0.001 degrees of the place on both axes,
     * about 111 m of latitude, stopping at the first match. Example: marker (-23.5500, -46.6330)
     * and place (-23.5505, -46.6338) give differences 0.0005 and 0.0008, both below the limit, so
     * it returns true; a difference of exactly 0.001 fails the strict comparison.
     */
    private boolean placeFind(Place place) {

        final double finalLimit = 0.001;
        double diffLat = 0;
        double diffLng = 0;
        boolean achado = false;

        // Also covers a search made before the marker fetch has finished.
        if (list == null || list.isEmpty())
            return false;

        Log.i(TAG, "PLACE: " + place.getLatLng().toString());
        // Index 0 exists because of the empty check above.
        Log.i(TAG, "LIST: " + list.get(0).getPoint().toString());


        for (MarkerMap markerMap : list) {
            diffLat = Math.abs(markerMap.getPoint().latitude - place.getLatLng().latitude);
            diffLng = Math.abs(markerMap.getPoint().longitude - place.getLatLng().longitude);

            Log.i(TAG, "Diff: " + diffLat + " / " + diffLng);

            if (diffLat < finalLimit && diffLng < finalLimit) {
                achado = true;
                break;
            }
        }

        return achado;
    }
}
