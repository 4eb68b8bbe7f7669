package kr.co.solvemex.commutecheck;

import android.content.Intent;

import org.junit.Test;

import kr.co.solvemex.commutecheck.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 2: sign in through version check, login, push registration, offices, token, user info and usage checks. */
public class SignInTest extends AppTest {

    @Test
    public void signInReachesTheMainScreen() {
        Intent next = signIn("kim@example.com", "Passw0rd!");
        assertNotNull(dialogText(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
