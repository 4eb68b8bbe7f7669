/*
 * Runs one GPS-based commute check and reports its outcome through CommuteCheckListener.
 * requestCommuteCheck stores the type and work date, reads the fix cached by the GpsManager
 * singleton and queues a place-list request. placeListListener then tests that fix against the
 * returned places, and on a match sendCommuteGps posts the matched place number with a fresh
 * timestamp, which gpsResponseListener reports back on success. commuteType, workDate,
 * lastCoordinates and commuteTime are fields shared across these asynchronous steps, so a second
 * check started before the first ends overwrites them. Outcome paths call onCheckFinished first,
 * then the specific result callback.
 */
package kr.co.solvemex.commutecheck.model;

import android.content.Context;
import android.location.Location;

import java.util.Date;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.GpsResponseDTO;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;
import kr.co.solvemex.commutecheck.network.request.CommuteCheckType;
import kr.co.solvemex.commutecheck.network.request.CommuteGpsRequestV2;
import kr.co.solvemex.commutecheck.network.request.GetPlaceListRequest;

public class CommuteChecker {
    private CommuteCheckListener listener;
    private Context context;
    private CommuteType commuteType;

    private GpsManager.GPSCoordinates lastCoordinates;
    private String workDate;

    private Date commuteTime;

    /**
     * Bridges GpsManager events to the checker: a new fix runs the same place-list lookup as
     * requestCommuteCheck, each failure event ends the check with onCheckFinished plus the
     * matching listener call, and a mock fix only forwards the location without ending the check.
     */
    GpsManager.LocationCallback locationCallback = new GpsManager.LocationCallback() {
        @Override
        public void onCoordinatesChanged(GpsManager.GPSCoordinates coordinates) {
            try {
                lastCoordinates = coordinates;

                GetPlaceListRequest request = new GetPlaceListRequest(context, placeListListener);
                request.setTag(getClass());
                SolvemexVolley.getInstance().getRequestQueue().add(request);
            } catch(Exception e) {
                if (listener != null) {
                    listener.onCheckFinished(commuteType);
                    listener.onCommuteFailed(commuteType);
                }
            }
        }

        @Override
        public void onGpsDisabled() {
            if (listener != null) {
                listener.onCheckFinished(commuteType);
                listener.onGpsDisabled();
            }
        }

        @Override
        public void onLocationFailed() {
            if (listener != null) {
                listener.onCheckFinished(commuteType);
                listener.onLocationUnavailable();
            }
        }

        @Override
        public void onPermissionDenied() {
            if (listener != null) {
                listener.onCheckFinished(commuteType);
                listener.onPermissionDenied();
            }
        }

        @Override
        public void onMockLocationChanged(Location location) {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }

    };

    /**
     * Decides the outcome from the place list: isWithinRange gates the lookup, so findGpsInRange
     * is asked for a match only after the range test passes, and any exception thrown here ends as
     * onProcessingFailed rather than onCommuteFailed.
     */
    SolvemexListener<PlaceListDTO> placeListListener = new SolvemexListener<PlaceListDTO>() {
        @Override
        public void onResponse(Context context, PlaceListDTO response) {
            try {
                if( response.isWithinRange(lastCoordinates) ) {
                    PlaceListDTO.Gps gps = response.findGpsInRange(lastCoordinates);
                    // Uses the checker's own context rather than the callback's, and routes the
                    // server's answer to gpsResponseListener.
                    sendCommuteGps(CommuteChecker.this.context, gps.getGpsNo(), commuteType, workDate, gpsResponseListener);
                } else {
                    if( listener != null ) {
                        listener.onCheckFinished(commuteType);
                        listener.onNotInWorkplace();
                    }
                }
            } catch(Exception e) {
                if( listener != null ) {
                    listener.onCheckFinished(commuteType);
                    listener.onProcessingFailed();
                }
            }
        }

        @Override
        public void onError(Context context, Exception e) {
            // With showError false only the base SolvemexListener error handling is skipped; the
            // check is still finished below.
            if (showError) {
                super.onError(context, e);
            }

            if( listener != null ) {
                listener.onCheckFinished(commuteType);
            }
        }
    };

    /**
     * Defaults to true; setShowError returns this so it can be chained right after the
     * constructor.
     */
    private boolean showError = true;
    public CommuteChecker setShowError(boolean showError) {
        this.showError = showError;
        return this;
    }

    /**
     * Success reports the commuteTime stamped in sendCommuteGps, so the time passed to the
     * listener is the same instant sent with the request.
     */
    SolvemexListener<GpsResponseDTO> gpsResponseListener = new SolvemexListener<GpsResponseDTO>() {
        @Override
        public void onResponse(Context context, GpsResponseDTO response) {
            if( listener != null ) {
                listener.onCheckFinished(commuteType);
                listener.onCommuteSuccess(commuteType, commuteTime);
            }
        }

        @Override
        public void showMessageDialog(Context context, String title, String message) {
            // Finishes the check after the base dialog handling runs, so the listener learns the
            // check ended even without a success or error callback.
            super.showMessageDialog(context, title, message);

            if( listener != null )
                listener.onCheckFinished(commuteType);
        }

        @Override
        public void onError(Context context, Exception e) {
            if (showError) {
                super.onError(context, e);
            }

            if( listener != null )
                listener.onCheckFinished(commuteType);
        }
    };

    public CommuteChecker(Context context, CommuteCheckListener listener) {
        this.context = context;
        this.listener = listener;

        initialize();
    }

    /**
     * Sets up the shared Volley queue with this context and drops queued requests tagged with this
     * instance. commuteType is still null at this point, so a failure here reports null to the
     * listener.
     */
    private void initialize() {
        try {
            SolvemexVolley.getInstance().init(context);
            SolvemexVolley.getInstance().getRequestQueue().cancelAll(this);
        } catch(Exception exception) {
            if (listener != null) {
                listener.onCheckFinished(commuteType);
                listener.onCommuteFailed(commuteType);
            }
        }
    }

    public void checkCommute(CommuteCheckType workType, String workDate) {
        // Any value other than WorkOn maps to GoHome.
        CommuteType type = workType == CommuteCheckType.WorkOn ? CommuteType.GoWork : CommuteType.GoHome;
        requestCommuteCheck(type, workDate);
    }

    public void requestCommuteCheck(CommuteType workType, String workDate) {
        try {
            this.commuteType = workType;
            this.workDate = workDate;

            // GpsManager must have been initialized, directly or through requestLocation, before
            // this runs; otherwise isGpsEnabled throws and the outer catch reports
            // onCommuteFailed.
            GpsManager manager = GpsManager.getInstance();
            if( !manager.isGpsEnabled() ) {
                if( listener != null ) {
                    listener.onCheckFinished(commuteType);
                    listener.onGpsDisabled();
                }

                return;
            }

            // Uses the last fix cached by GpsManager instead of waiting for a new one; a null
            // cache ends the check through locationCallback as onLocationUnavailable.
            GpsManager.GPSCoordinates coordinates = manager.getCoordinates();
            if( coordinates == null ) {
                locationCallback.onLocationFailed();
                return;
            }

            try {
                // Kept for placeListListener, which compares it with the places once the
                // asynchronous response arrives.
                lastCoordinates = coordinates;

                GetPlaceListRequest request = new GetPlaceListRequest(context, placeListListener);
                request.setTag(getClass());
                SolvemexVolley.getInstance().getRequestQueue().add(request);
            } catch(Exception e) {
                if (listener != null) {
                    listener.onCheckFinished(commuteType);
                    listener.onCommuteFailed(commuteType);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onCheckFinished(commuteType);
                listener.onCommuteFailed(commuteType);
            }
        }
    }

    /**
     * The parameters shadow the commuteType and listener fields, so failure handling reaches the
     * checker's own listener through this.listener.
     */
    public void sendCommuteGps(Context context, long gpsNo, CommuteType commuteType, String workDate, SolvemexListener<GpsResponseDTO> listener) {
        try {
            CommuteGpsRequestV2 request = new CommuteGpsRequestV2(context, listener);
            // Stamped just before the request is built and kept in the field so
            // gpsResponseListener can report the same instant.
            commuteTime = new Date();
            request.setCommuteInfo(gpsNo, commuteType, workDate, commuteTime);
            request.setTag(getClass());
            SolvemexVolley.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.onCheckFinished(this.commuteType);
                this.listener.onCommuteFailed(commuteType);
            }
        }
    }

    /**
     * onCheckFinished marks the end of a check and precedes the specific result callback where
     * there is one, while onLocationChanged reports mock fixes without ending the check.
     */
    public interface CommuteCheckListener {
        void onCheckFinished(CommuteType commuteType);
        void onCommuteSuccess(CommuteType commuteType, Date commuteTime);
        void onCommuteFailed(CommuteType commuteType);
        void onProcessingFailed();
        void onLocationChanged(Location location);
        void onPermissionDenied();
        void onLocationUnavailable();
        void onGpsDisabled();
        void onNotInWorkplace();
    }
}
