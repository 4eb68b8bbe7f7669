/*
 * Covers two flows over a GPS place seeded on the test server for office 101. In the first, the
 * place is opened from the old place list, renamed on the update screen, and the detail refreshes.
 * In the second, the place is deleted after a confirm dialog. Each screen is opened over the one
 * before, and backTo returns to the earlier screen before it is checked again.
 */
package kr.co.solvemex.commutecheck;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import kr.co.solvemex.commutecheck.activity.CommuteItemDetailActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemUpdateActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 15: the old GPS place detail shows a place, opens its edit screen (saved with the update request) and deletes it. */
public class GpsPlaceDetailTest extends PlaceScreens {

    @Test
    public void detailShowsThePlaceAndItsEditIsSaved() throws Exception {
        // The place is seeded with a 200 range, which the detail must show as 반경 200m.
        givenPlace("101", "을지로 분소", 37.5660, 126.9910, "200", "1");
        ActivityController<CommuteItemListActivity> list = placeList(false, "을지로 분소");
        tapText(Screen.decor(list.get()), "을지로 분소");
        ActivityController<CommuteItemDetailActivity> detail = openOver(list, CommuteItemDetailActivity.class);
        View screen = Screen.decor(detail.get());
        waitFor("the place", () -> text(screen).contains("을지로 분소") && text(screen).contains("반경 200m"));

        // The same ADD_PLACE_UPDATE menu id does two jobs. On the detail it opens the edit screen;
        // on the edit screen it opens the name dialog that saves.
        tapMenu(detail.get(), ActionMenu.ADD_PLACE_UPDATE.getId());
        CommuteItemUpdateActivity edit = openOver(detail, CommuteItemUpdateActivity.class).get();
        waitFor("the place to edit", () -> text(Screen.decor(edit)).contains("을지로 분소"));
        tapMenu(edit, ActionMenu.ADD_PLACE_UPDATE.getId());
        View dialog = latestDialog().getWindow().getDecorView();
        type(dialog, R.id.input_location_name_editor, "을지로 별관");
        dialog.findViewById(R.id.input_location_ok_button).performClick();
        waitFor("the edit screen to close", edit::isFinishing);
        // Only the name was typed, so the saved place keeps its 200 range; serverPlace finds it
        // under the new name.
        assertEquals("200", serverPlace("101", "을지로 별관").get("range").getAsString());

        backTo(detail, edit);
        // The detail's text is awaited after returning, because the new name reaches it only after
        // the edit screen has closed.
        waitFor("the edited place", () -> text(screen).contains("을지로 별관"));
    }

    @Test
    public void deletingAPlaceRemovesItFromTheServerAndTheList() throws Exception {
        givenPlace("101", "성수 창고", 37.5445, 127.0557, "100", "1");
        ActivityController<CommuteItemListActivity> list = placeList(false, "성수 창고");
        tapText(Screen.decor(list.get()), "성수 창고");
        CommuteItemDetailActivity detail = openOver(list, CommuteItemDetailActivity.class).get();

        tapMenu(detail, ActionMenu.ADD_PLACE_DELETE.getId());
        assertTrue(dialogText().contains(detail.getString(R.string.detail_gps_remove_msg)));
        // The delete runs only after the dialog's positive button, and the detail screen then
        // finishes.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the detail screen to close", detail::isFinishing);
        assertNull(serverPlace("101", "성수 창고"));
        backTo(list, detail);
        // No wait is used here, so the list must already be refreshed when backTo returns.
        assertFalse(listShows(list.get(), "성수 창고"));
    }
}
