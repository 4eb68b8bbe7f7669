/*
 * Tests the V4 place list and V4PlaceListSingleton.inLocation. The UI test lists a server place,
 * opens the add screen from the menu and closes it with back. It then taps the place to open its
 * detail. The unit test loads two places into the singleton and probes points just inside and just
 * outside their radii, plus a missing fix.
 */
package kr.co.solvemex.commutecheck;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.activity.V4CommuteItemAddActivity;
import kr.co.solvemex.commutecheck.activity.V4CommuteItemDetailActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.GpsManager;
import kr.co.solvemex.commutecheck.model.V4PlaceListSingleton;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 12: the V4 place list (from the V4 main screen's menu) shows the server's places, adds, opens one. */
public class V4PlaceListTest extends PlaceScreens {

    @Test
    public void listShowsTheServersPlacesAndOpensAddAndDetail() throws Exception {
        givenPlace("102", "해운대 현장", 35.1587, 129.1604, "200", "3");
        // List entries show the place name followed by " (GPS)".
        ActivityController<CommuteItemListActivity> list = placeList(true, "해운대 현장 (GPS)");

        tapMenu(list.get(), ActionMenu.MANAGE_PLACE_ADD_GPS.getId());
        V4CommuteItemAddActivity add = openOver(list, V4CommuteItemAddActivity.class).get();
        // The add screen is recognised by the action_menu_add_gps text on it.
        assertTrue(text(Screen.decor(add)).contains(add.getString(R.string.action_menu_add_gps)));
        add.onBackPressed();
        backTo(list, add);

        tapText(Screen.decor(list.get()), "해운대 현장");
        V4CommuteItemDetailActivity detail = openOver(list, V4CommuteItemDetailActivity.class).get();
        waitFor("the place on the detail screen", () -> text(Screen.decor(detail)).contains("해운대 현장"));
    }

    /** inLocation answers whether the point lies inside a place's radius (the time record's "outside" flag is its negation). */
    @Test
    public void inLocationIsTrueOnlyInsideAPlacesRadius() {
        // Ranges are metres held as strings; the office has a 100 m radius and the lab a 50 m
        // radius.
        PlaceDto office = new PlaceDto().setRange("100").setLatitude(37.5).setLongitude(127.0);
        PlaceDto lab = new PlaceDto().setRange("50").setLatitude(37.4).setLongitude(127.1);
        V4PlaceListSingleton.INSTANCE.setPlaceList(new ArrayList<>(Arrays.asList(office, lab)));

        // The test treats one degree of latitude as 110,990 m, so 99/110990.0 degrees north is 99
        // m, inside the 100 m radius; 101 m on the next line falls outside.
        assertTrue(V4PlaceListSingleton.INSTANCE.inLocation(new GpsManager.GPSCoordinates(37.5 + 99 / 110990.0, 127.0)));
        assertFalse(V4PlaceListSingleton.INSTANCE.inLocation(new GpsManager.GPSCoordinates(37.5 + 101 / 110990.0, 127.0)));
        // Here one degree of longitude at 37.4° is taken as 88,400 m, so the point is 40 m east of
        // the lab, inside its 50 m radius; a match on the second place counts too, not only on the
        // first.
        assertTrue("the second place counts too", V4PlaceListSingleton.INSTANCE.inLocation(new GpsManager.GPSCoordinates(37.4, 127.1 + 40 / 88400.0)));
        // A null fix gives false.
        assertFalse("no fix", V4PlaceListSingleton.INSTANCE.inLocation(null));
    }
}
