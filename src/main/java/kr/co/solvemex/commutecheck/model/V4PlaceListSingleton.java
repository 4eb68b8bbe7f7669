/*
 * Holds the app-wide list of places fetched from the server, and keeps a list adapter and its
 * fragment in step with that list. load sends a GetPlacesRequest on the shared Volley queue, and
 * its success callback replaces the list contents. Every mutating method except setPlaceList then
 * notifies the adapter, and the fragment refreshes its empty view only while the adapter is still
 * alive. inLocation checks a GPS fix against each place's coordinates and radius.
 */
package kr.co.solvemex.commutecheck.model;

import android.content.Context;
import android.location.Location;
import android.widget.BaseAdapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kr.co.solvemex.commutecheck.fragment.V4PlaceListFragment;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;
import kr.co.solvemex.commutecheck.network.request.GetPlacesRequest;
import kr.co.solvemex.commutecheck.util.Util;

import org.json.JSONObject;

public enum V4PlaceListSingleton {

    INSTANCE;

    private List<PlaceDto> mPlaceList;
    /**
     * Held weakly so the singleton does not keep a discarded adapter alive; once it is collected,
     * notifications are skipped.
     */
    private WeakReference<BaseAdapter> mAdapter;
    /**
     * Held strongly, but updateEmptyView is called only while the adapter reference is still live.
     */
    private V4PlaceListFragment mLatelyFragment;

    V4PlaceListSingleton() {
        mPlaceList = new ArrayList<>();
    }

    /**
     * Returns metres from Location.distanceTo, widened from float; the provider names only label
     * the two points.
     */
    private double getDistanceBetween(double latitudeA, double lontitudeA, double latitudeB, double lontitudeB) {

        Location locationA = new Location("pointA");

        locationA.setLatitude(latitudeA);
        locationA.setLongitude(lontitudeA);

        Location locationB = new Location("pointB");

        locationB.setLatitude(latitudeB);
        locationB.setLongitude(lontitudeB);

        return locationA.distanceTo(locationB);
    }

    public void addAll(Collection<? extends PlaceDto> collection) {
        mPlaceList.addAll(collection);
        notifyDataSetChangedIfExist();
    }

    public void clear() {
        mPlaceList.clear();
        notifyDataSetChangedIfExist();
    }

    public WeakReference<BaseAdapter> getAdapter() {
        return mAdapter;
    }

    public List getPlaceList() { return mPlaceList; }

    /**
     * Returns true at the first place whose distance from the fix is at most its range in metres,
     * with range parsed by Util.parseInt and 0 passed as its default. For example, a place 80 m
     * away with range "100" matches. A null fix or an empty list gives false.
     */
    public boolean inLocation(GpsManager.GPSCoordinates gpsCoordinates) {
        if (gpsCoordinates == null) {
            return false;
        }

        PlaceDto targetPlace = null;
        for (PlaceDto place : mPlaceList) {
            double distance = getDistanceBetween(gpsCoordinates.latitude, gpsCoordinates.longitude, place.getLatitude(), place.getLongitude());
            int range = Util.parseInt(place.getRange(), 0);

            if (distance <= range) {
                targetPlace = place;
                break;
            }
        }

        return targetPlace != null;
    }

    /**
     * Runs asynchronously, and SolvemexVolley.init must have run first or getRequestQueue throws
     * IllegalStateException. The request is tagged with the context so that Volley's
     * cancelAll(tag) can drop it for that context.
     */
    public void load(Context context) {
        SolvemexListenerV4<PlaceDto[]> listener = new SolvemexListenerV4<PlaceDto[]>() {
            @Override
            public void onResponse(Context context, PlaceDto[] response) {
                // The response replaces the list rather than merging into it; clear and addAll
                // each notify, so the adapter briefly sees an empty list.
                V4PlaceListSingleton.INSTANCE.clear();
                V4PlaceListSingleton.INSTANCE.addAll(Arrays.asList(response));
            }

            @Override
            public void onJsonError(Context context, JSONObject jsonObject) {
                super.onJsonError(context, jsonObject);
            }

            @Override
            public void onVolleyError(Context context, VolleyError error) {
                super.onVolleyError(context, error);
            }
        };

        Request getPlacesRequest = new GetPlacesRequest(context, listener);
        getPlacesRequest.setTag(context);
        SolvemexVolley.getInstance().getRequestQueue().add(getPlacesRequest);
    }

    public void notifyDataSetChangedIfExist() {
        if (mAdapter != null && mAdapter.get() != null) {
            mAdapter.get().notifyDataSetChanged();
            if (this.mLatelyFragment != null) {
                this.mLatelyFragment.updateEmptyView();
            }
        }
    }

    /**
     * Removes by index, so an index outside the list throws IndexOutOfBoundsException from the
     * list itself.
     */
    public void remove(int i) {
        mPlaceList.remove(i);
        notifyDataSetChangedIfExist();
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = new WeakReference<>(adapter);
    }

    public void setLatelyFragment(V4PlaceListFragment latelyFragment) {
        this.mLatelyFragment = latelyFragment;
    }

    /**
     * The given list becomes the backing list itself and no notification is sent, so the caller
     * must refresh the adapter.
     */
    public void setPlaceList(List<PlaceDto> placeList) {
        mPlaceList = placeList;
    }

    /**
     * Removes by equals and ignores null; the adapter is notified even when no element matched.
     */
    public void remove(PlaceDto place) {
        if (place != null) {
            mPlaceList.remove(place);
            notifyDataSetChangedIfExist();
        }
    }
}
