/*
 * Checks the old place management list against the fake server. placeList reaches the list from
 * the old main screen through its menu and waits until the places are loaded; row finds an
 * on-screen row by its text. The single test checks the listed GPS and NFC places and then the
 * pull gestures. It then checks the intents sent by the two add menus and by opening a row. Server
 * data is shared with other tests, so the tag it adds to the server is removed again in a finally
 * block.
 */
package kr.co.solvemex.commutecheck;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

import kr.co.solvemex.commutecheck.activity.CommuteItemAddActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemDetailActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the old place list (PlaceListFragment): GPS and NFC places, pull to refresh, add, open. */
public class OldPlaceListTest extends AppTest {

    /**
     * Waits for the NFC row, which the test expects last in the list, so callers get the list with
     * its rows already loaded.
     */
    static CommuteItemListActivity placeList() throws Exception {
        MainActivity main = OldTodayScreenTest.oldMain();
        PlaceScreens.tapMenu(main, ActionMenu.MAIN_ID_PLACE_MANAGE.getId());
        CommuteItemListActivity list = launch(CommuteItemListActivity.class, nextActivity("the place list"));
        waitFor("the places", () -> text(list.findViewById(R.id.management_place_list)).contains("1층 출입구 (NFC)"));
        return list;
    }

    /** The row of the list that shows this text. */
    static View row(ListView list, String shown) {
        // Only the rows attached as children are searched, so a row scrolled out of view is not
        // found and the method throws. The match returns the item layout inside the row, the view
        // the test clicks.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(shown)) return list.getChildAt(i).findViewById(R.id.place_list_item_layout);
        }
        throw new AssertionError("no row " + shown);
    }

    @Test
    public void listsPlacesRefreshesAddsAndOpens() throws Exception {
        CommuteItemListActivity list = placeList();
        ListView places = list.findViewById(R.id.management_place_list);
        // Each GPS place is a title line followed by its address line, in this order.
        assertTrue(text(places), text(places).contains("본사 사옥 (GPS)\n서울 강남구 테헤란로 152\n판교 연구소 (GPS)\n경기 성남시 분당구 판교역로 235\n"));
        assertTrue(text(places), text(places).endsWith("1층 출입구 (NFC)\n정문 옆"));

        // a pull that a parent takes over (cancel) springs back, so the list still takes the next pull
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // All events share one time stamp; the moves go from y 40 to 400 in 30 px steps, which is
        // 13 moves, a long downward drag.
        long c = SystemClock.uptimeMillis();
        places.dispatchTouchEvent(MotionEvent.obtain(c, c, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) places.dispatchTouchEvent(MotionEvent.obtain(c, c, MotionEvent.ACTION_MOVE, 100, y, 0));
        places.dispatchTouchEvent(MotionEvent.obtain(c, c, MotionEvent.ACTION_CANCEL, 100, 400, 0));
        // Lets the header finish returning before the next touch is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A true result means a view in the list consumed the new down event.
        assertTrue("the list takes a new touch", places.dispatchTouchEvent(MotionEvent.obtain(c, c, MotionEvent.ACTION_DOWN, 100, 10, 0)));
        // Ends this probe gesture so no touch is left open before the refresh pulls.
        places.dispatchTouchEvent(MotionEvent.obtain(c, c, MotionEvent.ACTION_CANCEL, 100, 10, 0));

        // another manager registers a tag; pulling the list down shows it
        JsonArray tags = server.data().getAsJsonArray("offices").get(0).getAsJsonObject().getAsJsonArray("nfc_tags");
        // The copy is deep, so setting the new code, number and title leaves the first tag
        // unchanged.
        JsonObject tag = tags.get(0).getAsJsonObject().deepCopy();
        tag.addProperty("code", "NFC-0002");
        tag.addProperty("nfc_no", 9002);
        tag.addProperty("title", "2층 회의실");
        tags.add(tag);
        try {
            // The whole pull is repeated inside the wait until the new row shows, since one pull
            // need not bring the refreshed data.
            waitFor("the refreshed list", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the header settles before a pull
                long t = SystemClock.uptimeMillis();
                places.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
                for (int y = 40; y <= 400; y += 30) places.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
                places.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
                return text(places).contains("2층 회의실 (NFC)");
            });
        } finally {
            // Restores the shared server data even when the wait fails.
            tags.remove(tag);
        }

        PlaceScreens.tapMenu(list, ActionMenu.MANAGE_PLACE_ADD_GPS.getId());
        Intent add = nextActivity("add GPS");
        assertEquals(CommuteItemAddActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets the menu id as the type_add_place extra; the default 0 makes a
        // missing extra fail the check.
        assertEquals(ActionMenu.MANAGE_PLACE_ADD_GPS.getId(), add.getIntExtra("type_add_place", 0));
        PlaceScreens.tapMenu(list, ActionMenu.MANAGE_PLACE_ADD_NFC.getId());
        assertEquals(ActionMenu.MANAGE_PLACE_ADD_NFC.getId(), nextActivity("add NFC").getIntExtra("type_add_place", 0));

        row(places, "1층 출입구").performClick();
        Intent open = nextActivity("the place");
        assertEquals(CommuteItemDetailActivity.class.getName(), open.getComponent().getClassName());
        PlaceListDTO.Nfc nfc = open.getParcelableExtra("type_place_list_item_info");
        // The opened row carries the original tag, so its code is NFC-0001, not the added
        // NFC-0002.
        assertEquals("NFC-0001", nfc.getCode());
    }
}
