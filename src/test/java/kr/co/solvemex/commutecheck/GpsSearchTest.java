/*
 * Opens the GPS add screen and gives the location manager a position. From the add screen it opens
 * the search screen and searches 역삼. Choosing a result must close the search and fill the add
 * screen with the result's road address and coordinates. The position is set before the search
 * opens, so the results can be ordered by distance from it.
 */
package kr.co.solvemex.commutecheck;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.co.solvemex.commutecheck.activity.CommuteItemAddActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.activity.GpsSearchActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: a keyword search near the user; the chosen place goes back to the add screen and fills it in. */
public class GpsSearchTest extends PlaceScreens {

    @Test
    public void searchNearTheUserFillsTheAddScreen() throws Exception {
        ActivityController<CommuteItemListActivity> list = placeList(false, "본사 사옥 (GPS)");
        tapMenu(list.get(), ActionMenu.MANAGE_PLACE_ADD_GPS.getId());
        ActivityController<CommuteItemAddActivity> add = openOver(list, CommuteItemAddActivity.class);
        // the user stands at the office on Teheran-ro
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5000776);
        here.setLongitude(127.0363539);
        // Simulating the fix before the search opens lets the search use it as the user's
        // position; idle delivers it to listeners.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();

        tapMenu(add.get(), ActionMenu.ADD_PLACE_SEARCH.getId());
        GpsSearchActivity search = openOver(add, GpsSearchActivity.class).get();
        TextView query = search.findViewById(R.id.action_bar_search_bar_editor);
        query.setText("역삼");
        // Firing IME_ACTION_SEARCH starts the query as the keyboard's search key would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.gps_search_result_list);
        waitFor("the results", () -> text(results).contains("역삼역 2호선"));
        // With the user on Teheran-ro the nearest result comes first, so row 0 must be 스타벅스 역삼역점,
        // not the station.
        assertEquals("nearest first", "스타벅스 역삼역점", Screen.texts(results).get(0));

        tapText(results, "역삼역 2호선");
        waitFor("the search screen to close", search::isFinishing);
        backTo(add, search);
        View screen = Screen.decor(add.get());
        // After backTo the add screen holds the chosen result. It shows the result's address, and
        // its coordinates as 위도 and 경도 to six decimals.
        waitFor("the chosen place's address", () -> text(screen).contains("서울 강남구 테헤란로 지하 156"));
        assertTrue(text(screen).contains("위도 37.500621, 경도 127.036377"));
    }
}
