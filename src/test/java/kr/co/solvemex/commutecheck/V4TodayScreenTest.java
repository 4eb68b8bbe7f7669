/*
 * Tests work-on and work-off on the V4 today screen. The test declines the commute id prompt and
 * waits for today's hours and date. A work-on tap without a commute id shows
 * commute_id_are_not_same. After the id is registered, a tap without a location fix shows a toast
 * and posts nothing. With a fix at the office place, work-on posts start_at and the record row
 * shows its time. Work-off asks for confirmation and then posts end_at.
 */
package kr.co.solvemex.commutecheck;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.solvemex.commutecheck.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: the V4 today screen; work-on / work-off need the registered commute id and a fix, and post time records. */
public class V4TodayScreenTest extends V4Screens {

    @Test
    public void workOnAndOffPostTimeRecords() {
        MainActivity main = v4Main();
        View screen = Screen.decor(main);
        View records = main.findViewById(R.id.recyler_worktimetable);
        // On arrival the screen asks to register the commute id; the test declines first, so both
        // id checks can be seen.
        assertTrue(dialogText(), dialogText().contains(main.getString(R.string.register_commute_id)));
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // The day's work hours come from the server and show as "09:00 ~ 18:00".
        waitFor("today's work info", () -> text(screen).contains("09:00 ~ 18:00"));
        assertTrue(text(screen).contains(new SimpleDateFormat(main.getString(R.string.displayDateFormat)).format(new Date())));
        // Each work button reacts through its inner constraint view, so the clicks go there.
        View workOn = main.findViewById(R.id.workbutton_workon).findViewById(R.id.constraint);
        View workOff = main.findViewById(R.id.workbutton_workoff).findViewById(R.id.constraint);

        workOn.performClick();   // no commute id yet
        assertTrue(dialogText(), dialogText().contains(main.getString(R.string.commute_id_are_not_same)));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The register button is confirmed in its dialog and then disappears once the id is
        // registered.
        main.findViewById(R.id.register_email_button).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("the commute id registered", () -> !main.findViewById(R.id.register_email_button).isShown());

        workOn.performClick();   // no fix yet
        // Without a fix the tap only shows the no_gps_data toast.
        assertEquals(main.getString(R.string.no_gps_data), ShadowToast.getTextOfLatestToast());
        JsonObject day = server.day("park@example.com", "102", today());
        // The server has either no day yet or a day without start_at.
        assertTrue("nothing posted", day == null || !day.has("start_at"));

        // The fix sits on the office's one place, inside its 100 m radius, and is not marked as
        // mock.
        fix(main, LAT, LNG, false);
        workOn.performClick();
        waitFor("work on shown", () -> drawn(records).contains("출근"));
        String start = server.day("park@example.com", "102", today()).get("start_at").getAsString();
        // substring(11) drops the first eleven characters of start_at, the date and separator, and
        // the record row shows the time that is left above 출근.
        assertTrue(text(records), text(records).contains(start.substring(11) + "\n출근"));
        // Right after work-on, the elapsed time reads 0 hours 00 minutes with the working status
        // under it.
        assertTrue(text(screen), text(screen).contains("근무 0시간 00분\n근무 중"));

        workOff.performClick();
        // Work-off first asks for confirmation with the warning_commute_work_off text.
        assertTrue(dialogText().contains(main.getString(R.string.warning_commute_work_off)));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("work off shown", () -> drawn(records).contains("\n퇴근"));
        assertTrue(server.day("park@example.com", "102", today()).has("end_at"));
    }
}
