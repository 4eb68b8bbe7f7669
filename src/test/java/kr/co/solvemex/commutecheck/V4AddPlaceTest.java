/*
 * Adds a GPS place on the V4 add screen and checks that the server stores it. The test opens the
 * add screen from the place list's menu and simulates a location fix. It long-presses the map and
 * waits for the pressed point's road address. It then picks the radius at spinner index 3, names
 * the place in the register dialog and picks the one work place. It reads the saved place back
 * from the server's office 102 and returns to the list, which must then show the new entry.
 */
package kr.co.solvemex.commutecheck;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.activity.V4CommuteItemAddActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: a V4 place added on the map (long press, address, radius, name, work place) is posted to the server. */
public class V4AddPlaceTest extends PlaceScreens {

    @Test
    public void longPressRadiusNameAndWorkPlacePostThePlace() throws Exception {
        // The second argument is an entry the list is expected to show; entries carry the " (GPS)"
        // suffix, as the check at the end expects for the new place too.
        ActivityController<CommuteItemListActivity> list = placeList(true, "부산 지사 (GPS)");
        tapMenu(list.get(), ActionMenu.MANAGE_PLACE_ADD_GPS.getId());
        V4CommuteItemAddActivity add = openOver(list, V4CommuteItemAddActivity.class).get();
        View screen = Screen.decor(add);

        // the user stands on Haeundae beach: the map centers there, and the stand-in geocoder knows its road address
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The fix is simulated before the long press, so the map centers on this point and the
        // pressed point's address can be resolved.
        here.setLatitude(35.158698);
        here.setLongitude(129.158785);
        shadowOf(add.getSystemService(LocationManager.class)).simulateLocation(here);
        longPressMap(add);
        waitFor("the pressed point's address", () -> text(screen).contains("부산 해운대구 해운대해변로 264"));
        ((Spinner) add.findViewById(R.id.custom_spinner)).setSelection(3);
        // Spinner position 3 corresponds to the "반경 200m" label checked next and to the range
        // "200" the server receives.
        idle();
        assertTrue(text(screen).contains("반경 200m"));

        tapMenu(add, ActionMenu.ADD_PLACE_REGISTER.getId());
        // The register menu opens a dialog; its views are looked up through the dialog's own decor
        // view.
        View dialog = latestDialog().getWindow().getDecorView();
        type(dialog, R.id.input_location_name_editor, "해변 안내소");
        dialog.findViewById(R.id.checkPlace).performClick();
        idle();
        ListView workPlaces = popupList();
        // Office 102 offers exactly one work place; choosing position 0 gives work_place_id "3" in
        // the posted place.
        assertEquals(1, workPlaces.getCount());
        workPlaces.performItemClick(workPlaces.getChildAt(0), 0, 0);
        idle();
        dialog.findViewById(R.id.input_location_ok_button).performClick();
        // The add screen finishes only after the post succeeds.
        waitFor("the add screen to close", add::isFinishing);

        JsonObject place = serverPlace("102", "해변 안내소");
        assertNotNull(place);
        assertEquals("3", place.get("work_place_id").getAsString());
        assertEquals("200", place.get("range").getAsString());
        assertEquals("부산 해운대구 해운대해변로 264", place.get("address").getAsString());
        // The tolerance of 1e-4 degrees is about 11 m of latitude.
        assertEquals(35.158698, place.get("lat").getAsDouble(), 1e-4);
        backTo(list, add);
        waitFor("the list to show the new place", () -> listShows(list.get(), "해변 안내소 (GPS)"));
    }
}
