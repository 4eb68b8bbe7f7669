/*
 * Adds a GPS place from the old place list's add screen. A long press on the map fills in the
 * address, and the spinner's first entry sets the radius. Registering through the name dialog
 * closes the screen. The test then checks the place stored on the test server and the list row
 * with its (GPS) suffix.
 */
package kr.co.solvemex.commutecheck;

import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import kr.co.solvemex.commutecheck.activity.CommuteItemAddActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 13: an old-screen GPS place added on the map (long press, address, radius, name) is registered with the server. */
public class GpsAddPlaceTest extends PlaceScreens {

    @Test
    public void longPressRadiusAndNameRegisterThePlace() throws Exception {
        ActivityController<CommuteItemListActivity> list = placeList(false, "본사 사옥 (GPS)");
        tapMenu(list.get(), ActionMenu.MANAGE_PLACE_ADD_GPS.getId());
        CommuteItemAddActivity add = openOver(list, CommuteItemAddActivity.class).get();
        View screen = Screen.decor(add);

        longPressMap(add);
        // the map starts at the city hall; the stand-in geocoder knows its road address
        waitFor("the pressed point's address", () -> text(screen).contains("서울 중구 세종대로 110"));
        ((Spinner) add.findViewById(R.id.custom_spinner)).setSelection(0);
        // Idling lets the spinner's choice of its first entry reach the screen before the register
        // menu is tapped.
        idle();

        tapMenu(add, ActionMenu.ADD_PLACE_REGISTER.getId());
        View dialog = latestDialog().getWindow().getDecorView();
        type(dialog, R.id.input_location_name_editor, "시청 민원실");
        dialog.findViewById(R.id.input_location_ok_button).performClick();
        // Confirming the name dialog sends the place and closes the add screen; the server record
        // is read only after that.
        waitFor("the add screen to close", add::isFinishing);

        JsonObject place = serverPlace("101", "시청 민원실");
        assertNotNull(place);
        // The first spinner entry is stored as range 25. The address is the one shown for the
        // pressed point.
        assertEquals("25", place.get("range").getAsString());
        assertEquals("서울 중구 세종대로 110", place.get("address").getAsString());
        // The longitude is compared within 1e-4, since the pressed point is a map position rather
        // than an exact coordinate.
        assertEquals(126.978, place.get("lng").getAsDouble(), 1e-4);
        // backTo brings the list back over the closed add screen, and the new row is then awaited.
        backTo(list, add);
        waitFor("the list to show the new place", () -> listShows(list.get(), "시청 민원실 (GPS)"));
    }
}
