/*
 * Checks the OTP step of sign-in for an OTP account. otpPanel taps login with that account's
 * password and waits until the OTP panel replaces the login box. wrongCode types a code, taps OK,
 * waits for the answering dialog, reads its text and dismisses it. The first test tries one wrong
 * code and then the right one. The second tries ten wrong codes and then an eleventh that brings
 * the lockout.
 */
package kr.co.solvemex.commutecheck;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import kr.co.solvemex.commutecheck.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: an OTP account gets the OTP panel after its password; the server checks the code. */
public class OtpSignInTest extends AppTest {

    private static Activity otpPanel() {
        Activity login = tapLogin("lee@example.com", "Otp12345!");
        waitFor("the OTP panel", () -> login.findViewById(R.id.login_otp_auth_wrapper).isShown());
        assertFalse(login.findViewById(R.id.login_box_wrapper).isShown());
        return login;
    }

    /** Types a code, taps OK and returns the text of the dialog it ends in. */
    private static String wrongCode(Activity login, String code) {
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.otp_auth_input_editor, code);
        screen.findViewById(R.id.otp_auth_port_ok_button).performClick();
        // Waits until any dialog exists; the text is read before the positive button dismisses it,
        // so the next round starts with no dialog open.
        waitFor("the answer to " + code, () -> latestDialog() != null);
        String text = dialogText();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        return text;
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneSignsIn() {
        Activity login = otpPanel();
        assertTrue(wrongCode(login, "000000").contains("OTP 인증번호가 일치하지 않습니다."));

        View screen = login.getWindow().getDecorView();
        TextView ok = screen.findViewById(R.id.otp_auth_port_ok_button);
        // The label is saved before the tap so it can be compared once sign-in has finished.
        String label = ok.getText().toString();
        type(screen, R.id.otp_auth_input_editor, "246810");
        ok.performClick();
        assertEquals(MainActivity.class.getName(), nextActivity("the main screen").getComponent().getClassName());
        // the panel is left ready for the next sign-in: the code cleared, the button's label kept
        assertEquals(0, ((TextView) screen.findViewById(R.id.otp_auth_input_editor)).length());
        assertEquals(label, ok.getText().toString());
    }

    @Test
    public void moreThanTenWrongCodesLockTheOtpPanel() {
        Activity login = otpPanel();
        String lockOut = login.getString(R.string.too_many_otp_access);
        for (int i = 1; i <= 10; i++) {
            // i % 10 gives the codes 000001 to 000009 and then 000000: ten refused codes, none of
            // which may bring the lockout text.
            assertFalse("failure " + i, wrongCode(login, "00000" + (i % 10)).contains(lockOut));
        }
        assertTrue(wrongCode(login, "111111").contains(lockOut));
        // After the lockout the login box is back, the OTP panel hidden and the email field empty.
        assertTrue(login.findViewById(R.id.login_box_wrapper).isShown());
        assertFalse(login.findViewById(R.id.login_otp_auth_wrapper).isShown());
        assertEquals(0, ((TextView) login.findViewById(R.id.login_email_input)).length());
    }
}
