/*
 * Checks whether GPS is on and, if not, asks Google Play services whether location settings meet a
 * high-accuracy request, reporting the result through onGpsListener. The constructor builds the
 * location request and the settings request once. checkGps reports true at once when the GPS
 * provider is enabled. Otherwise it starts an asynchronous settings check, whose success, failure
 * or resolution dialog decides the answer. The context must be an Activity, since the task
 * listeners and the dialog are bound to it.
 */
package kr.co.solvemex.commutecheck.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GpsUtil {
    //gps 설정 인터페이스 작업 시, 리스너 오버라이드하여 결과 입력 받음
    public interface onGpsListener {
        void onGpsChecked(boolean isOn);
    }

    private Context context;
    private LocationManager locationManager;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;

    public GpsUtil(Context context) {
        this.context = context;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = LocationServices.getSettingsClient(context);

        // These values only shape the settings check; this class requests no location updates.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setSmallestDisplacement(1.0F);
        locationRequest.setInterval(100L);
        locationRequest.setMaxWaitTime(50L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        settingsRequest = builder.build();
    }

    /**
     * GPS 활성화 여부 확인을 위한 메소드
     * void onGpsChecked(boolean isOn) 오버라이드하여 결과 입력 처리
     * @param listener onGpsListener Interface
     */
    public void checkGps(final onGpsListener listener) {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);
            // Passing the Activity scopes these listeners to it, so they are removed when the
            // Activity stops, and a result that arrives later is dropped.
            task.addOnSuccessListener((Activity) context, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                @SuppressLint("MissingPermission")
                public void onSuccess(LocationSettingsResponse response) {
                    if (listener != null) {
                        listener.onGpsChecked(true);
                    }
                }
            });
            task.addOnFailureListener((Activity) context, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // RESOLUTION_REQUIRED means the user can fix the settings in a system dialog.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae= (ResolvableApiException) e;
                                // The listener is not called on this path. The user's choice
                                // reaches the Activity's onActivityResult with request code 7878
                                // and has to be handled there.
                                rae.startResolutionForResult((Activity) context, 7878);
                            } catch (IntentSender.SendIntentException e1) {
                                // If the dialog can't be launched, GPS is reported as off.
                                if (listener != null) {
                                    listener.onGpsChecked(false);
                                }
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = "Location settings are inadequate, and cannot be "+"fixed here. Fix in Settings.";
                            // There is no break here, so after the toast control falls into
                            // default and the listener receives false.
                            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                        default:
                            if (listener != null) {
                                listener.onGpsChecked(false);
                            }
                            break;
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onGpsChecked(true);
            }
        }
    }
}
