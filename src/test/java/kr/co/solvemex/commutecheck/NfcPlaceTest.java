/*
 * Covers NFC places on the old place list, and an app opened by a tag. tagIntent builds the intent
 * a tag read delivers: one absolute-URI NDEF record whose payload is the place code. tag looks a
 * code up among the first office's nfc_tags on the test server. The first test registers a tag
 * through the add screen's two-step dialog, then opens, edits and deletes it. Results are fed back
 * by hand with receiveResult, since activities built in a test do not return results to one
 * another on their own. The second test carries a tag intent through login into the main screen's
 * extras.
 */
package kr.co.solvemex.commutecheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import kr.co.solvemex.commutecheck.activity.CommuteItemAddActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemDetailActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemUpdateActivity;
import kr.co.solvemex.commutecheck.activity.LoginActivity;
import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.PlaceListSingleton;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: NFC places (BaseNfcFragment, NfcAddDialog): register a tag, show, update, delete; an app opened by a tag. */
public class NfcPlaceTest extends AppTest {

    /** The intent Android delivers for a tag whose NDEF message carries a place code. */
    static Intent tagIntent(String action, String code) {
        NdefMessage message = new NdefMessage(new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, "commutecheck://place_code".getBytes(), new byte[0], code.getBytes()));
        // Ndef.get builds its view of the tag from these extras. The message and the size, state
        // and type keys must all be present for the mock tag to offer NDEF.
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, 2);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, 1);
        // createMockTag pairs the NDEF technology with the bundle at the same index. The intent
        // carries both the tag and the same message as EXTRA_NDEF_MESSAGES, so either way of
        // reading yields one code.
        Tag tag = Tag.createMockTag(new byte[]{4, 1, 2, 3}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0);
        return new Intent(action).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
    }

    /**
     * Searches the first office's nfc_tags one by one and returns null when no tag has the code;
     * the delete check relies on that null.
     */
    static JsonObject tag(String code) {
        for (JsonElement e : server.data().getAsJsonArray("offices").get(0).getAsJsonObject().getAsJsonArray("nfc_tags")) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void registerShowUpdateAndDeleteATag() throws Exception {
        CommuteItemListActivity list = OldPlaceListTest.placeList();
        PlaceScreens.tapMenu(list, ActionMenu.MANAGE_PLACE_ADD_NFC.getId());
        Intent addIntent = nextActivity("add NFC");
        // The add screen is built through a controller so that a tag read can later be delivered
        // to this same activity with newIntent.
        ActivityController<CommuteItemAddActivity> add = Robolectric.buildActivity(CommuteItemAddActivity.class, addIntent).setup();
        idle();
        type(Screen.decor(add.get()), R.id.nfc_add_place_name_editor, "2층 회의실");
        type(Screen.decor(add.get()), R.id.nfc_add_place_explanation_editor, "회의실 문 옆");
        PlaceScreens.tapMenu(add.get(), ActionMenu.ADD_PLACE_REGISTER.getId());
        Dialog dialog = latestDialog();
        // Registering opens the dialog at its first step, where it waits for a tag.
        assertTrue(dialog.findViewById(R.id.nfc_add_first_step_layout).isShown());

        // newIntent hands the read to the running add screen. The dialog must move to its second
        // step, and by then the server already holds the tag, with the typed explanation as its
        // comment.
        add.newIntent(tagIntent(NfcAdapter.ACTION_TAG_DISCOVERED, "NFC-0100"));   // the phone reads the tag
        waitFor("the tag registered", () -> dialog.findViewById(R.id.nfc_add_second_step_layout).isShown());
        assertEquals("회의실 문 옆", tag("NFC-0100").get("comment").getAsString());
        dialog.findViewById(R.id.nfc_add_second_step_ok_button).performClick();
        idle();
        // Confirming the second step sets RESULT_OK and finishes the screen. That result is what
        // the list is given next.
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());
        assertTrue(add.get().isFinishing());

        // back on the list, which reloads and opens the new tag
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        ListView places = list.findViewById(R.id.management_place_list);
        waitFor("the new tag in the list", () -> text(places).contains("2층 회의실 (NFC)"));
        // row finds the list row by its name. Clicking it records an intent for the detail screen,
        // which is then launched from that intent.
        OldPlaceListTest.row(places, "2층 회의실").performClick();
        CommuteItemDetailActivity detail = launch(CommuteItemDetailActivity.class, nextActivity("the tag"));
        String shown = text(Screen.decor(detail));
        // The detail shows the name, the explanation and the id of the account that registered the
        // tag.
        assertTrue(shown, shown.contains("2층 회의실") && shown.contains("회의실 문 옆") && shown.contains("kim@example.com"));

        PlaceScreens.tapMenu(detail, ActionMenu.ADD_PLACE_UPDATE.getId());
        Intent updateIntent = nextActivity("the edit screen");
        CommuteItemUpdateActivity update = launch(CommuteItemUpdateActivity.class, updateIntent);
        type(Screen.decor(update), R.id.nfc_add_place_explanation_editor, "회의실 왼쪽 벽");
        // On the NFC edit screen ADD_PLACE_SAVE saves directly. No name dialog is clicked, unlike
        // on the GPS edit screen.
        PlaceScreens.tapMenu(update, ActionMenu.ADD_PLACE_SAVE.getId());
        waitFor("the update saved", () -> update.isFinishing());
        assertEquals("회의실 왼쪽 벽", tag("NFC-0100").get("comment").getAsString());

        // its result comes back through the detail screen; the list reloads, and the tag reopened from it has the new text
        shadowOf(detail).receiveResult(updateIntent, shadowOf(update).getResultCode(), null);
        // The shared PlaceListSingleton is polled until it holds an Nfc entry with the new
        // comment. That entry shows the list was reloaded from the server.
        waitFor("the list reloaded", () -> PlaceListSingleton.INSTANCE.getPlaceList().stream()
                .anyMatch(p -> p instanceof PlaceListDTO.Nfc && "회의실 왼쪽 벽".equals(((PlaceListDTO.Nfc) p).getComment())));
        // Opening the row again must build a detail screen from the reloaded entry.
        OldPlaceListTest.row(places, "2층 회의실").performClick();
        String reopened = text(Screen.decor(launch(CommuteItemDetailActivity.class, nextActivity("the tag again"))));
        assertTrue(reopened, reopened.contains("회의실 왼쪽 벽"));

        // The delete menu on the earlier detail screen finishes that screen with no confirm dialog
        // clicked, and the server then has no tag with this code.
        PlaceScreens.tapMenu(detail, ActionMenu.ADD_PLACE_DELETE.getId());
        waitFor("the tag deleted", () -> detail.isFinishing());
        assertNull(tag("NFC-0100"));
    }

    @Test
    public void anAppOpenedByATagPassesItsValuesToTheMainScreen() {
        // Launching LoginActivity with an ACTION_NDEF_DISCOVERED intent stands for the app being
        // opened by a tag.
        LoginActivity login = launch(LoginActivity.class, tagIntent(NfcAdapter.ACTION_NDEF_DISCOVERED, "NFC-0001"));
        latestDialog().findViewById(R.id.permission_request_ok_button).performClick();
        View screen = Screen.decor(login);
        type(screen, R.id.login_email_input, "kim@example.com");
        type(screen, R.id.login_password_input, "Passw0rd!");
        screen.findViewById(R.id.login_port_login_button).performClick();
        Intent next = nextActivity("the main screen");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen's code extra holds two strings: the tag's code, then the text false.
        assertArrayEquals(new String[]{"NFC-0001", "false"}, next.getStringArrayExtra("code"));
    }
}
