/*
 * Covers the V4 place detail screen. The first test shows a place with its radius and opens the
 * edit screen to rename it. While the place is missing on the server, the save shows the server's
 * not-registered message and the edit screen stays open. Once the same object is put back, the
 * retry succeeds. The second test opens a place whose range is not a spinner value. The third
 * deletes a place that has no coordinates after a confirmation and checks that it is gone from the
 * server and from the list.
 */
package kr.co.solvemex.commutecheck;

import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.activity.V4CommuteItemDetailActivity;
import kr.co.solvemex.commutecheck.activity.V4CommuteItemUpdateActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 16: the V4 place detail shows a place, opens its edit screen (saved with a put) and deletes it. */
public class V4PlaceDetailTest extends PlaceScreens {

    @Test
    public void detailShowsThePlaceAndItsEditIsSaved() throws Exception {
        // givenPlace takes the office number, name, latitude, longitude, range in metres and work
        // place id.
        givenPlace("102", "광안리 지점", 35.1532, 129.1187, "300", "3");
        ActivityController<CommuteItemListActivity> list = placeList(true, "광안리 지점");
        tapText(Screen.decor(list.get()), "광안리 지점");
        ActivityController<V4CommuteItemDetailActivity> detail = openOver(list, V4CommuteItemDetailActivity.class);
        View screen = Screen.decor(detail.get());
        // The detail shows both the name and the radius label built from the range, "300" giving
        // "반경 300m".
        waitFor("the place", () -> text(screen).contains("광안리 지점") && text(screen).contains("반경 300m"));

        // The same ADD_PLACE_UPDATE menu id opens the edit screen from the detail and, below, the
        // name dialog on the edit screen.
        tapMenu(detail.get(), ActionMenu.ADD_PLACE_UPDATE.getId());
        V4CommuteItemUpdateActivity edit = openOver(detail, V4CommuteItemUpdateActivity.class).get();
        waitFor("the place to edit", () -> text(Screen.decor(edit)).contains("광안리 지점"));
        tapMenu(edit, ActionMenu.ADD_PLACE_UPDATE.getId());
        View dialog = latestDialog().getWindow().getDecorView();
        type(dialog, R.id.input_location_name_editor, "광안리 분점");
        // while another manager has it deleted, the save shows the server's answer and the edit stays
        JsonArray places = office("102").getAsJsonArray("places");
        // held keeps the very JsonObject, so the identical place can be added back after the
        // failed save.
        JsonObject held = serverPlace("102", "광안리 지점");
        // With the place gone from office 102's list, the server answers the save with its
        // not-registered message.
        places.remove(held);
        dialog.findViewById(R.id.input_location_ok_button).performClick();
        waitFor("the server's answer", () -> dialogText().contains("등록되지 않은 장소입니다."));
        // After the error is dismissed the name dialog stays open, so its same ok button is
        // pressed again for the retry.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        places.add(held);
        dialog.findViewById(R.id.input_location_ok_button).performClick();
        waitFor("the edit screen to close", edit::isFinishing);
        // Only the name was edited, so the saved place keeps range "300".
        assertEquals("300", serverPlace("102", "광안리 분점").get("range").getAsString());

        backTo(detail, edit);
        // Back on the detail screen, the edited name has to appear.
        waitFor("the edited place", () -> text(screen).contains("광안리 분점"));
    }

    @Test
    public void aPlaceWhoseRangeIsNotASpinnerValueOpensItsDetail() throws Exception {
        // A range of "150" is not one of the spinner's values; the test passes as long as the
        // detail still opens.
        givenPlace("102", "송정 현장", 35.1786, 129.1997, "150", "3");
        ActivityController<CommuteItemListActivity> list = placeList(true, "송정 현장");
        tapText(Screen.decor(list.get()), "송정 현장");
        V4CommuteItemDetailActivity detail = openOver(list, V4CommuteItemDetailActivity.class).get();
        waitFor("the place", () -> text(Screen.decor(detail)).contains("송정 현장"));
    }

    @Test
    public void deletingAPlaceRemovesItFromTheServerAndTheList() throws Exception {
        givenPlace("102", "기장 창고", 35.2446, 129.2222, "100", "3");
        // serverPlace returns the live object, so removing lat and lng changes what the server
        // lists for this place.
        serverPlace("102", "기장 창고").remove("lat");   // a place the server holds without coordinates
        serverPlace("102", "기장 창고").remove("lng");
        ActivityController<CommuteItemListActivity> list = placeList(true, "기장 창고");
        tapText(Screen.decor(list.get()), "기장 창고");
        V4CommuteItemDetailActivity detail = openOver(list, V4CommuteItemDetailActivity.class).get();

        tapMenu(detail, ActionMenu.ADD_PLACE_DELETE.getId());
        // Deleting asks for confirmation with the detail_gps_remove_msg text first.
        assertTrue(dialogText().contains(detail.getString(R.string.detail_gps_remove_msg)));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the detail screen to close", detail::isFinishing);
        assertNull(serverPlace("102", "기장 창고"));

        backTo(list, detail);
        // After returning, the list must no longer contain the deleted name.
        assertTrue(!text(Screen.decor(list.get())).contains("기장 창고"));
    }
}
