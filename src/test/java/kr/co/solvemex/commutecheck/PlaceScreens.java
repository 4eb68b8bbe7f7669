package kr.co.solvemex.commutecheck;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.SimpleMenu;

import net.daum.mf.map.api.MapView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the place screens' tests share: a manager's place list, action bar menus, the map. */
abstract class PlaceScreens extends AppTest {
    /**
     * Ids count up from 90000 across all tests in the run, so every given place gets its own id.
     */
    private static int fixtureId = 90000;

    /** A manager signs in (park picks office 102, where the old version is closed) and opens the place list from the main menu. */
    static ActivityController<CommuteItemListActivity> placeList(boolean v4, String shown) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent next = v4 ? signIn("park@example.com", "Multi123!") : signIn("kim@example.com", "Passw0rd!");
        // A null next screen means sign-in stopped at the office choice dialog, which happens only
        // for park.
        if (next == null) {
            ListView offices = ((AlertDialog) latestDialog()).getListView();
            // Position 1 is the second office in the dialog.
            offices.performItemClick(offices, 1, 1);
            next = nextActivity("the screen after the office");
        }
        // When no next screen came, the dialog's text explains why.
        assertNotNull(dialogText(), next);
        MainActivity main = launch(MainActivity.class, next);
        tapMenu(main, ActionMenu.MAIN_ID_PLACE_MANAGE.getId());
        // Built as a controller so openOver and backTo can drive its lifecycle.
        ActivityController<CommuteItemListActivity> list = Robolectric.buildActivity(CommuteItemListActivity.class, nextActivity("the place list")).setup();
        waitFor("the places", () -> listShows(list.get(), shown));
        return list;
    }

    /** Scrolls the place list to its end, where new places come, and tells whether it shows this text. */
    static boolean listShows(Activity activity, String shown) {
        ListView rows = findList(Screen.decor(activity));
        // Selecting the last row makes the list lay out its end. Rows that are not laid out have
        // no text to read.
        rows.setSelection(rows.getCount() - 1);
        idle();
        return text(rows).contains(shown);
    }

    /** Opens the screen the last tap started; the screen under it goes to the background, as on a phone. */
    static <T extends Activity> ActivityController<T> openOver(ActivityController<?> under, Class<T> type) {
        // Pause comes before stop, matching the order a phone uses when another screen covers this
        // one.
        under.pause().stop();
        ActivityController<T> screen = Robolectric.buildActivity(type, parcelled(nextActivity(type.getSimpleName()))).setup();
        idle();
        return screen;
    }

    /** The finished screen's result goes back to the screen under it, which comes to the front again. */
    static void backTo(ActivityController<?> under, Activity from) {
        // the newest request comes first
        ShadowActivity.IntentForResult started = shadowOf(under.get()).getNextStartedActivityForResult();
        // The screen is restarted before it gets the result and resumed after, so the result
        // arrives before it is in front again, as on a phone.
        under.restart();
        shadowOf(under.get()).callOnActivityResult(started.requestCode, shadowOf(from).getResultCode(), parcelled(shadowOf(from).getResultIntent()));
        under.resume();
        idle();
    }

    /** Intents cross to another screen as parcels on a phone: the screens share no objects. */
    private static Intent parcelled(Intent intent) {
        if (intent == null) return null;
        // Writing and reading back the intent yields a copy, which is why the receiving screen
        // cannot share extras' objects with the sender.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position is rewound so reading starts at the first byte written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** A place the server holds before the test, in the data file's form. */
    static void givenPlace(String officeNo, String title, double lat, double lng, String range, String workPlaceId) {
        JsonObject place = new JsonObject();
        place.addProperty("id", fixtureId++);
        place.addProperty("work_place_id", workPlaceId);
        place.addProperty("title", title);
        place.addProperty("address", "서울 중구 세종대로 110");
        place.addProperty("lat", lat);
        place.addProperty("lng", lng);
        place.addProperty("range", range);
        office(officeNo).getAsJsonArray("places").add(place);
    }

    static JsonObject serverPlace(String officeNo, String title) {
        for (JsonElement e : office(officeNo).getAsJsonArray("places")) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject office(String officeNo) {
        for (JsonElement e : server.data().getAsJsonArray("offices")) {
            if (officeNo.equals(e.getAsJsonObject().get("no").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no office " + officeNo);
    }

    /** Taps the row or button showing this text. */
    static void tapText(View root, String shown) {
        View view = find(root, shown);
        assertNotNull("nothing shows " + shown, view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> rows = (AdapterView<?>) view.getParent();
            int position = rows.getPositionForView(view);
            rows.performItemClick(view, position, rows.getItemIdAtPosition(position));
        }
        idle();
    }

    private static View find(View view, String shown) {
        // Only shown text views match, and the first match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(shown)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), shown);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the action bar menu with this id, opening the more-menu first when it sits there. */
    static void tapMenu(Activity activity, int id) throws Exception {
        ViewGroup buttons = activity.findViewById(R.id.action_bar_action_menu_wrapper);
        waitFor("the menu", () -> buttons.getChildCount() > 0);
        View more = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Each action bar button's tag is a holder whose private field "menu" carries the menu
            // id.
            int menuId = menuOf(buttons.getChildAt(i).getTag()).id;
            if (menuId == id) {
                buttons.getChildAt(i).performClick();
                idle();
                return;
            }
            // The id -2 marks the more-menu button. Menus not on the bar are looked up in its
            // popup.
            if (menuId == -2) more = buttons.getChildAt(i);
        }
        assertNotNull("no menu " + id, more);
        more.performClick();
        idle();
        ListView list = popupList();
        for (int i = 0; i < list.getCount(); i++) {
            if (((SimpleMenu) list.getItemAtPosition(i)).id == id) {
                // The position i is passed as the row id too.
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        fail("no menu " + id);
    }

    /** The list of the popup on screen. */
    static ListView popupList() {
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertNotNull(list);
        return list;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static SimpleMenu menuOf(Object holder) throws Exception {
        // Throws NoSuchFieldException when the tag has no field named "menu".
        Field menu = holder.getClass().getDeclaredField("menu");
        menu.setAccessible(true);
        return (SimpleMenu) menu.get(holder);
    }

    /** Presses and holds a finger on the middle of the map until the long press fires, then lifts it. */
    static void longPressMap(Activity activity) {
        ViewGroup wrapper = activity.findViewById(R.id.gps_add_location_map);
        // The map is taken as the wrapper's last child.
        MapView map = (MapView) wrapper.getChildAt(wrapper.getChildCount() - 1);
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the clock past the long-press timeout, with a 200 ms margin, while the finger
        // stays down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The up keeps the press's down time and carries the current event time.
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
