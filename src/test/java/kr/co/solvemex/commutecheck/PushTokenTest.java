package kr.co.solvemex.commutecheck;

import org.junit.Test;
import org.robolectric.Robolectric;

import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.fcm.FcmUtil;

import static org.junit.Assert.assertEquals;

/** Job 22: a new push token is stored and the next sign-in registers it with the server. */
public class PushTokenTest extends AppTest {

    @Test
    public void newTokenIsSentWithThePushRegistration() {
        // The service is created through Robolectric so onNewToken runs with a service context
        // that can store the token.
        FcmUtil service = Robolectric.buildService(FcmUtil.class).create().get();
        service.onNewToken("push-token-22");
        assertEquals("push-token-22", FcmUtil.getRegistrationId(service));

        // Signing in after the token is stored is what sends it to the server.
        assertEquals(MainActivity.class.getName(), signIn("kim@example.com", "Passw0rd!").getComponent().getClassName());
        assertEquals("push-token-22", server.pushToken("kim@example.com"));
    }
}
