/*
 * Opens the GPS commute map from the old main screen's menu and answers its location request. It
 * compares the map's markers with the office's places held by the test server. It then moves the
 * phone and checks that the map recentres. Location is denied before launch so the activity asks
 * for it, and the grant is delivered by calling onRequestPermissionsResult directly.
 */
package kr.co.solvemex.commutecheck;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.activity.CommuteActivity;
import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the GPS commute map (CommuteActivity, GpsCommuteFragment) shows the places and follows the phone. */
public class GpsCommuteMapTest extends AppTest {

    @Test
    public void mapShowsThePlacesAndTheCurrentPosition() throws Exception {
        MainActivity main = OldTodayScreenTest.oldMain();
        PlaceScreens.tapMenu(main, ActionMenu.MAIN_ID_GPS_COMMUTE_CHECK.getId());
        // the map asks for location; the user allows it in the system prompt
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Denying first makes the launch take the request path, which yields a request code to
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        CommuteActivity commute = launch(CommuteActivity.class, nextActivity("the commute map"));
        ShadowActivity.PermissionsRequest asked = shadowOf(commute).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // The grant is set on the application before the callback, so later permission checks
        // agree with the results passed here.
        commute.onRequestPermissionsResult(asked.requestCode, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        ViewGroup wrapper = commute.findViewById(R.id.gps_add_location_map);
        // The map view is taken as the wrapper's last child, so it must stay the last view added
        // to it.
        MapView map = (MapView) wrapper.getChildAt(wrapper.getChildCount() - 1);
        List<String> held = new ArrayList<>();   // the office's places on the server, as name and position
        // Each place is written as title, latitude and longitude, in server order. The map must
        // give the same strings in the same order, so both marker order and number formatting
        // matter.
        for (JsonElement e : server.data().getAsJsonArray("offices").get(0).getAsJsonObject().getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            held.add(place.get("title").getAsString() + " " + place.get("lat").getAsDouble() + " " + place.get("lng").getAsDouble());
        }
        // Guards against an empty place list, which would let the later comparison pass with no
        // markers at all.
        assertTrue(held.toString(), held.contains("판교 연구소 37.4020225 127.1086262"));
        List<String> shown = new ArrayList<>();
        waitFor("the places on the map", () -> {
            // The list is rebuilt on each poll, so markers from an earlier try are not counted
            // twice.
            shown.clear();
            for (MapPOIItem item : map.getPOIItems()) {
                MapPoint.GeoCoordinate at = item.getMapPoint().getMapPointGeoCoord();
                shown.add(item.getItemName() + " " + at.latitude + " " + at.longitude);
            }
            return shown.equals(held);
        });

        // After a fix close to the 판교 연구소 place, the map centre must equal the fix to 1e-7
        // degrees, showing the map follows the phone.
        OldTodayScreenTest.fix(commute, 37.4012, 127.1081);
        MapPoint.GeoCoordinate center = map.getMapCenterPoint().getMapPointGeoCoord();
        assertEquals(37.4012, center.latitude, 1e-7);
        assertEquals(127.1081, center.longitude, 1e-7);
    }
}
