/*
 * Shows the user's registered places as markers on the map in mode 3. When the map is ready, a
 * stored preference chooses between two place endpoints. The default request keeps the list in
 * this fragment, while the beta request fills a shared singleton list. On both paths the existing
 * map markers are cleared and one marker is added for each place. Long presses on the map do
 * nothing here.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;

import java.util.Arrays;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.model.V4PlaceListSingleton;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;
import kr.co.solvemex.commutecheck.network.request.GetPlaceListRequest;
import kr.co.solvemex.commutecheck.network.request.GetPlacesRequest;
import kr.co.solvemex.commutecheck.util.PreferenceManager;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

public class GpsCommuteFragment extends BaseGpsFragment implements View.OnClickListener
{
    /**
     * Holds the places from the default endpoint. It stays null until that response arrives and is
     * never filled on the beta path.
     */
    private List<PlaceListDTO.Gps> placeList;

    private void loadPlaces()
    {
        // Cancels earlier requests tagged with this fragment, so a repeated load cannot let a
        // stale response redraw the markers.
        SolvemexVolley.getInstance().getRequestQueue().cancelAll(this);

        SolvemexListener<PlaceListDTO> listener = new SolvemexListener<PlaceListDTO>()
        {
            @Override
            public void onResponse(Context context, PlaceListDTO placeListDTO)
            {
                // The response can arrive after the map view is gone. In that case nothing is
                // drawn or stored.
                if (mapView != null)
                {
                    mapView.removeAllPOIItems();
                    placeList = placeListDTO.getGpsList();
                    for (PlaceListDTO.Gps place : placeListDTO.getGpsList())
                    {
                        addMarker(place.getTitle(), MapPoint.mapPointWithGeoCoord(place.getLatitude(), place.getLongitude()), place.getRange());
                    }
                }
            }
        };
        Request request = new GetPlaceListRequest(getBaseActivity(), listener);
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    //Beta API
    private void loadPlacesV4()
    {
        SolvemexListenerV4<PlaceDto[]> listener = new SolvemexListenerV4<PlaceDto[]>()
        {
            @Override
            public void onResponse(Context context, PlaceDto[] response)
            {
                // The singleton's contents are replaced even when the map view is null, so the
                // shared list is updated whether or not the map is shown.
                V4PlaceListSingleton.INSTANCE.clear();
                V4PlaceListSingleton.INSTANCE.addAll(Arrays.asList(response));
                if (mapView != null)
                {
                    mapView.removeAllPOIItems();
                    for (PlaceDto place : response)
                    {
                        addMarker(place.getTitle(), MapPoint.mapPointWithGeoCoord(place.getLatitude(), place.getLongitude()), place.getRangeAsInt());
                    }
                }
            }
        };
        // This request has no tag, unlike the one in loadPlaces.
        GetPlacesRequest request = new GetPlacesRequest(getBaseActivity(), listener);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    @Override
    protected void onMapReady()
    {
        boolean useBeta = PreferenceManager.getBoolean(getBaseActivity(), "use_beta"); // 베타테스팅
        if (useBeta)
        {
            loadPlacesV4();
        } else
        {
            loadPlaces();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.commute_check_my_loc));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets mode 3, which is distinct from the register (1) and update (2) modes that
        // GpsAddLocationFragment checks.
        mode = 3;
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
    }

    @Override
    public void initNetwork()
    {
        super.initNetwork();
    }

    /**
     * The empty body means a long press does nothing on this screen.
     */
    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint)
    {

    }

    @Override
    public void onGpsChecked(boolean checked)
    {
        super.onGpsChecked(checked);
        // Turning GPS on also starts following the device location, without heading.
        if (checked)
            mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeading);
    }

    /**
     * The anchor (0.5, 1.0) places the bottom middle of the pin image on the point. The selected
     * and unselected states share one image, and autoscaling is off.
     */
    private void addMarker(String name, MapPoint point, int range)
    {
        MapPOIItem marker = new MapPOIItem();
        marker.setMapPoint(point);
        marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
        marker.setCustomImageResourceId(R.drawable.icon_marker);
        marker.setCustomImageAutoscale(false);
        marker.setCustomImageAnchor(0.5f, 1.0f);
        marker.setCustomSelectedImageResourceId(R.drawable.icon_marker);
        marker.setItemName(name);
        mapView.addPOIItem(marker);
    }
}
