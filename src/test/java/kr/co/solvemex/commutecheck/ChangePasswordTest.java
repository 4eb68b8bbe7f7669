package kr.co.solvemex.commutecheck;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.activity.OfficePasswordChangeWebViewActivity;
import kr.co.solvemex.commutecheck.fragment.OfficePasswordChangeWebViewFragment;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a login that answers E0011 offers the password change; its web page closes through the script bridge. */
public class ChangePasswordTest extends AppTest {

    @Test
    public void expiredPasswordOpensTheChangePageWhichItsBridgeCloses() throws Exception {
        // The expired password must lead to no next screen before the offer is answered.
        assertNull(signIn("jung@example.com", "Expired1!"));
        assertTrue(dialogText(), dialogText().contains("비밀번호를 변경해 주세요."));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        Intent next = nextActivity("the password change screen");
        assertEquals(OfficePasswordChangeWebViewActivity.class.getName(), next.getComponent().getClassName());
        Uri page = Uri.parse(next.getStringExtra("CHANGE_PASSWD_URL_BUNDLE"));
        assertEquals("/example.com/common/change_password/check", page.getPath());
        // the token in the address is one the server issued for this account
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + page.getEncodedPath() + "?" + page.getEncodedQuery()).openStream()) {
            assertTrue(new String(in.readAllBytes(), UTF_8).contains("jung@example.com"));
        }

        // The screen is launched with the very intent the offer started, so its extras are the
        // ones checked above.
        OfficePasswordChangeWebViewActivity screen = launch(OfficePasswordChangeWebViewActivity.class, next);
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(page.toString(), shadowOf(web).getLastLoadedUrl());
        // a confirm on the page that the user closes with Back answers the page's script as a cancel
        JsResult confirm = new JsResult(result -> { });
        shadowOf(web).getWebChromeClient().onJsConfirm(web, page.toString(), "변경을 취소할까요?", confirm);
        // Cancelling the dialog is what Back does; pressing one of its buttons would confirm or
        // deny instead of cancelling.
        latestDialog().cancel();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());
        OfficePasswordChangeWebViewFragment.WebViewInterface bridge =
                (OfficePasswordChangeWebViewFragment.WebViewInterface) shadowOf(web).getJavascriptInterface("WebViewInterface");
        // the page calls the bridge on the WebView's own thread, as closeView() does
        Thread pageThread = new Thread(() -> bridge.logEvent("change_password", "{\"command\":\"closed\"}"));
        pageThread.start();
        pageThread.join();
        // The close may come after the bridge call has returned, so the test polls rather than
        // asserting at once.
        waitFor("the password change screen to close", screen::isFinishing);
    }

    /** An id without a domain gets the offer too; the change page needs a domain, so the tap opens nothing and the app stays. */
    @Test
    public void expiredPasswordOfAnIdWithoutDomain() {
        JsonArray accounts = server.data().getAsJsonArray("accounts");
        // The copy keeps every other field of that entry, including the password "Expired1!" used
        // below; deepCopy leaves the original entry unchanged.
        JsonObject bare = accounts.get(5).getAsJsonObject().deepCopy();
        bare.addProperty("id", "jung");
        accounts.add(bare);
        try {
            assertNull(signIn("jung", "Expired1!"));
            assertTrue(dialogText(), dialogText().contains("비밀번호를 변경해 주세요."));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            // A null here means the tap on the offer started no activity at all.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // The added account is removed even when an assertion fails, so later tests find the
            // accounts list as before.
            accounts.remove(bare);
        }
    }

    /** An auto sign-in that answers E0011 opens the change page with the stored password. */
    @Test
    public void autoSignInWithAnExpiredPasswordOpensTheChangePage() throws Exception {
        // A first successful sign-in stores the credentials that the auto sign-in sends later.
        assertEquals(MainActivity.class.getName(), signIn("kim@example.com", "Passw0rd!").getComponent().getClassName());
        JsonObject kim = server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        // The flag is set only after the first sign-in, so that one still succeeds and only the
        // later auto sign-in gets E0011.
        kim.addProperty("must_change_password", true);
        try {
            // Stopping the old queue keeps replies meant for the previous app instance from
            // reaching the fresh one.
            SolvemexVolley.getInstance().getRequestQueue().stop();
            freshApp();   // the next start of the app
            LoginScreenTest.launchFromLauncher();
            waitFor("the change password offer", () -> dialogText().contains("비밀번호를 변경해 주세요."));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals(OfficePasswordChangeWebViewActivity.class.getName(), nextActivity("the password change screen").getComponent().getClassName());
        } finally {
            // The flag is removed in finally, so other tests sign in to this account normally.
            kim.remove("must_change_password");
        }
    }
}
