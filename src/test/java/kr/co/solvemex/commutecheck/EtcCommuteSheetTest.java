/*
 * Registers the commute id and puts the phone at a known position. It then opens the
 * other-work-status sheet and taps its second row. The test checks the status text, the toast and
 * the day record the test server stored for office 102.
 */
package kr.co.solvemex.commutecheck;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import kr.co.solvemex.commutecheck.activity.MainActivity;

import static org.junit.Assert.assertEquals;

/** Job 8: the other-work-status sheet lists the office's status types; choosing one posts an etc time record. */
public class EtcCommuteSheetTest extends V4Screens {

    @Test
    public void choosingAStatusPostsIt() {
        MainActivity main = v4Main();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);   // register the commute id
        waitFor("the commute id registered", () -> !main.findViewById(R.id.register_email_button).isShown());
        fix(main, LAT, LNG, false);

        View etc = main.findViewById(R.id.checkEtcCommute);
        // The etc button fades in once today's work info has loaded; an alpha above 0.9 counts as
        // loaded.
        waitFor("today's work info", () -> etc.getAlpha() > 0.9f);
        etc.performClick();
        idle();
        View sheet = latestDialog().findViewById(R.id.my_recycler_view);
        // The sheet lists the office's two status types in server order, 외근 then 교육, so child 1 is
        // 교육.
        waitFor("the status types", () -> drawn(sheet).equals("외근\n교육"));
        ((ViewGroup) sheet).getChildAt(1).performClick();   // 교육

        waitFor("the status shown", () -> text(main.findViewById(R.id.textview_workStatus_mainV2)).equals("교육"));
        assertEquals(main.getString(R.string.commute_work_on_checked), ShadowToast.getTextOfLatestToast());
        assertEquals("교육", server.day("park@example.com", "102", today()).get("status").getAsString());
    }
}
