// Stand-in for Google Play services (not available here): builds the place picker intent and reads its result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    private static final String P = "com.google.android.gms.location.places.ui.";
    public static final String ACTION_PICK_PLACE = P + "PICK_PLACE";
    // Request extras: the mode (int) and the bias bounds (double[] {swLat, swLng, neLat, neLng}).
    public static final String EXTRA_MODE = P + "mode";
    public static final String EXTRA_BOUNDS_BIAS = P + "bounds_bias";
    // Result extras.
    public static final String EXTRA_PLACE_ID = P + "place_id";
    public static final String EXTRA_PLACE_NAME = P + "place_name";
    public static final String EXTRA_PLACE_LAT = P + "place_lat";
    public static final String EXTRA_PLACE_LNG = P + "place_lng";
    public static final String EXTRA_STATUS_CODE = P + "status_code";
    public static final String EXTRA_STATUS_MESSAGE = P + "status_message";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_ID)) {
            return null;
        }
        final String id = intent.getStringExtra(EXTRA_PLACE_ID);
        final CharSequence name = intent.getCharSequenceExtra(EXTRA_PLACE_NAME);
        final LatLng latLng = intent.hasExtra(EXTRA_PLACE_LAT) && intent.hasExtra(EXTRA_PLACE_LNG)
                ? new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LAT, 0), intent.getDoubleExtra(EXTRA_PLACE_LNG, 0))
                : null;
        return new Place() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    // 13 is the general error code, used when the result carries no code.
    public static Status getStatus(Context context, Intent intent) {
        if (intent == null) {
            return new Status(13);
        }
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, 13), intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }

    public static class IntentBuilder {
        private final int mode;
        private LatLngBounds boundsBias;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            boundsBias = bounds;
            return this;
        }

        /**
         * Never throws the declared exceptions in this stub, while the real builder throws them
         * when Play services is missing or needs updating; the intent carries only the action,
         * mode and bounds extras.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE).putExtra(EXTRA_MODE, mode);
            if (boundsBias != null) {
                intent.putExtra(EXTRA_BOUNDS_BIAS, new double[] {boundsBias.southwest.latitude,
                        boundsBias.southwest.longitude, boundsBias.northeast.latitude, boundsBias.northeast.longitude});
            }
            return intent;
        }
    }
}
