/*
 * Wraps Android's LocationManager and the Play services settings client behind a lazily created
 * singleton. requestLocation initializes on first use, checks location permission and registers
 * one listener for network and GPS updates; each non-mock fix is cached for getCoordinates and
 * passed to the single stored LocationCallback. checkGpsSettings uses the stored context as an
 * Activity to ask the user to turn location on when GPS is off. isGpsEnabled and checkGpsSettings
 * read fields that initialize fills, so initialize or requestLocation must run first.
 */
package kr.co.solvemex.commutecheck.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.util.GpsUtil;
import kr.co.solvemex.commutecheck.util.Util;

public class GpsManager {
    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Singleton {
        private static final GpsManager instance = new GpsManager();
    }

    public static GpsManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Set by initialize; checkGpsSettings casts it to Activity, so an Activity context is required
     * for that call.
     */
    private Context context;
    private LocationManager locationManager;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    /**
     * Only one callback is held; each requestLocation call replaces the previous one.
     */
    private LocationCallback callback;
    private List<LocationCallback> callbackList = new ArrayList<>();
    private GPSCoordinates coordinates;

    /**
     * Guards the lazy setup in requestLocation; calling initialize directly still rebuilds every
     * field.
     */
    private boolean initialized = false;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes that Util.isMockLocation flags are forwarded as they are, and are neither
            // cached nor reported as coordinates.
            if ( Util.isMockLocation(location, context) ) {
                callback.onMockLocationChanged(location);
                return;
            }

            double longitude = location.getLongitude();
            double latitude = location.getLatitude();

            // Cached before the callback runs, since callbacks read the fix back through getCoordinates.
            GpsManager.getInstance().setCoordinates(new GPSCoordinates(latitude, longitude));

            if (callback != null) {
                callback.onCoordinatesChanged(new GPSCoordinates(latitude, longitude));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * removeUpdates drops this listener from both the network and GPS providers, since the same
     * listener object is registered with each.
     */
    public void stopLocationUpdates() {
        if (locationManager != null && locationListener != null ) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private GpsManager() {
    }

    public GPSCoordinates getCoordinates() {
        return coordinates;
    }

    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void setCoordinates(GPSCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * In this class the high-accuracy LocationRequest only feeds the settings check; actual
     * updates come from LocationManager with its own 1000 ms minimum time.
     */
    public void initialize(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = LocationServices.getSettingsClient(context);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(1000);
        locationRequest.setSmallestDisplacement(0);
        locationRequest.setInterval(100);
        locationRequest.setMaxWaitTime(50);


        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        settingsRequest = builder.build();

        initialized = true;
    }

    public void requestLocation(Context context, LocationCallback locationCallback) {
        if( context == null ) {
            throw new NullPointerException(context.toString());
        }

        // Stored before initialization and the permission check so the failure callbacks below
        // reach this caller.
        callback = locationCallback;
        if( !initialized ) {
            initialize(context);
        }

        if( locationManager == null && callback != null ) {
            callback.onGpsDisabled();
        }

        // getting network status
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The permission check runs before either provider is asked for updates.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if( callback != null ) {
                callback.onPermissionDenied();
            }

            return;
        }

        if (isNetworkEnabled) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);

            int minTime;
            int minDistance;

            // Network updates arrive at most once per 1000 ms, with no minimum distance between
            // fixes.
            minTime = 1000;
            minDistance = 0;

            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, locationListener);
        }

        // GPS being off is reported to the callback, but network updates registered above keep
        // delivering fixes.
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if( !isGpsEnabled && callback != null ) {
            callback.onGpsDisabled();
        }

        // Same 1000 ms and 0 m limits as the network provider, so both providers feed the one
        // listener and the latest fix from either becomes the cached one.
        if (isGpsEnabled) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    1000,
                    0, locationListener);
        }
    }

    /**
     * Reports true at once when the GPS provider is on; otherwise asks Play services whether the
     * location settings can be met, reporting true on success and false on failures that show no
     * resolution dialog.
     */
    public void checkGpsSettings(GpsUtil.onGpsListener gpsListener) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if ( gpsListener != null )
                gpsListener.onGpsChecked(true);
        } else {
            Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);
            // Both listeners are bound to the Activity, so Play services removes them when that
            // Activity stops.
            task.addOnSuccessListener((Activity) context, locationSettingsResponse -> {
                if ( gpsListener != null )
                    gpsListener.onGpsChecked(true);
            });
            task.addOnFailureListener((Activity) context, e -> {
                // Assumes the failure is an ApiException; a failure that shows no resolution dialog
                // tells the listener that GPS stays off.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // The user's choice arrives in that Activity's onActivityResult with
                            // request code 7878; gpsListener is not called on this path.
                            resolvable.startResolutionForResult((Activity) context, 7878);
                        } catch (IntentSender.SendIntentException sendEx) {
                            if ( gpsListener != null )
                                gpsListener.onGpsChecked(false);
                        }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        // No break: after the toast, control falls into default and reports false.
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    default:
                        if ( gpsListener != null )
                            gpsListener.onGpsChecked(false);
                        break;
                }
            });
        }
    }

    public interface LocationCallback {
        void onCoordinatesChanged(GPSCoordinates coordinates);
        void onMockLocationChanged(Location location);
        void onPermissionDenied();
        void onLocationFailed();
        void onGpsDisabled();
    }

    /**
     * Both values are stored as float; near longitude 127 the float step is 2^-17, about 7.6e-6
     * degrees, so finer precision from the double is lost.
     */
    public static class GPSCoordinates {
        public float longitude;
        public float latitude;

        /**
         * Takes latitude first, the reverse of the field declaration order.
         */
        public GPSCoordinates(double latitude, double longitude) {
            this.longitude = (float) longitude;
            this.latitude = (float) latitude;
        }
    }
}
