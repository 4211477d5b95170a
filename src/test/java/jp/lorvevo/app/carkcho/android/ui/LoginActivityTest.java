/*
 * Drives the login screen under Robolectric against servers that setUp starts and tearDown stops,
 * covering e-mail registration and login, the form checks, and the Twitter and Facebook sign-ins.
 * Each test clicks the screen's views, waits for the asynchronous outcome through dialogAfter or
 * Host.waitFor, and then reads what MyPreferencesManager saved. Utility.mFacebook is a static
 * field, so setUp replaces it before LoginActivity is launched, and every test starts from a
 * Facebook object built from the app id resource.
 */
package jp.lorvevo.app.carkcho.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.android.Facebook;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.lorvevo.app.carkcho.android.Host;
import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.facebook.Utility;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import facebookstub.FacebookServer;
import twitterstub.TwitterServer;

/** Sign-in by e-mail, Twitter and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Host mHost;
    private LoginActivity mLogin;

    @Before
    public void setUp() throws Exception {
        mHost = new Host(System.out).startStandIns(Host.DATA).prepareDevice();
        // Set before the launch on the next line, so the activity never sees a Facebook object
        // left in the static field by an earlier test.
        Utility.mFacebook = new Facebook(RuntimeEnvironment.getApplication().getString(R.string.facebook_appid));
        mLogin = (LoginActivity) mHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @After
    public void tearDown() {
        // Stops what setUp started, so the next test's setUp begins from nothing.
        mHost.stop();
    }

    /**
     * Writes all three fields, even in login mode; the login tests pass an empty confirm.
     */
    private void fill(String email, String password, String confirm) {
        ((EditText) mLogin.findViewById(R.id.edit_email)).setText(email);
        ((EditText) mLogin.findViewById(R.id.edit_password)).setText(password);
        ((EditText) mLogin.findViewById(R.id.edit_confirm)).setText(confirm);
    }

    /**
     * Keeps the latest dialog from before the action, so only a dialog that the action brings up
     * counts. By Java precedence the wait condition reads (newer dialog and not a ProgressDialog)
     * or finishing. ProgressDialog extends AlertDialog, so without that check a loading spinner
     * would end the wait early. Returns null when no new dialog appeared, as on a login that
     * closes the screen.
     */
    private String dialogAfter(Runnable action) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        mHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) || mLogin.isFinishing(), 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Compares by identity, so the same dialog shown again still counts as no new dialog.
        return dialog == before ? null : shadowOf(dialog).getMessage().toString();
    }

    private String text(int id) {
        return mLogin.getString(id);
    }

    @Test
    public void registerByEmailThenLogInSavesTheSession() throws Exception {
        // Switches the screen into register mode, where the confirm field takes part in the
        // checks.
        mLogin.findViewById(R.id.text_register).performClick();
        fill("new@example.com", "secret", "secret");
        // A valid registration is answered with the send_confirm_mail message rather than a login.
        assertEquals(text(R.string.send_confirm_mail), dialogAfter(() -> mLogin.findViewById(R.id.text_action).performClick()));

        mLogin.findViewById(R.id.text_login).performClick();
        fill("new@example.com", "secret", "");
        mLogin.findViewById(R.id.text_action).performClick();
        // A successful login finishes the screen, so no dialog is awaited here; the outcome is
        // read from the toast and the saved session.
        assertTrue(mHost.waitFor(() -> mLogin.isFinishing(), 5000));
        assertEquals(text(R.string.success_login), ShadowToast.getTextOfLatestToast());
        assertNotNull(MyPreferencesManager.loadToken(mLogin));
        // The user id and icon path are the ones the server returns for the new account.
        assertEquals("3", MyPreferencesManager.loadUserId(mLogin));
        assertEquals("https://app.service.example/media/user/3/icon.png", MyPreferencesManager.loadIcon(mLogin));
    }

    @Test
    public void theFormChecksStopThePostAndAWrongPasswordFails() throws Exception {
        // Read in parallel with forms: cases[i][0] is the message expected for forms[i]. For
        // example, forms[2] has a two-letter password and gets error_invalid_password, while
        // forms[3] has three letters and passes that check but fails on the mismatched confirm.
        int[][] cases = {
                { R.string.error_no_mail }, { R.string.invalid_email }, { R.string.error_invalid_password },
                { R.string.error_mismatch_password } };
        String[][] forms = { { "", "abc", "abc" }, { "not-a-mail", "abc", "abc" }, { "a@example.com", "ab", "ab" },
                { "a@example.com", "abc", "abd" } };
        mLogin.findViewById(R.id.text_register).performClick();
        for (int i = 0; i < cases.length; i++) {
            fill(forms[i][0], forms[i][1], forms[i][2]);
            assertEquals(text(cases[i][0]), dialogAfter(() -> mLogin.findViewById(R.id.text_action).performClick()));
        }
        // no check let the form through: the address has no account
        mLogin.findViewById(R.id.text_login).performClick();
        // The form is valid but the address was never registered, so the server refuses it.
        fill("a@example.com", "abc", "");
        assertEquals(text(R.string.fail_login), dialogAfter(() -> mLogin.findViewById(R.id.text_action).performClick()));
        // An existing account with a wrong password gets the same fail_login message as an unknown
        // address.
        fill("author@example.com", "wrong", "");
        assertEquals(text(R.string.fail_login), dialogAfter(() -> mLogin.findViewById(R.id.text_action).performClick()));
        // Neither failed login may leave a session behind.
        assertNull(MyPreferencesManager.loadToken(mLogin));
    }

    private OAuthActivity openTwitter() throws Exception {
        // The activity on top after the click and a 500 ms settle must be OAuthActivity, or the
        // cast throws ClassCastException.
        mLogin.findViewById(R.id.twitterButton).performClick();
        mHost.settle(500);
        return (OAuthActivity) mHost.top();
    }

    /** OAuthActivity against stubs/twitter, which approves at once; the WebView's page load is the host's part. */
    private void approve(OAuthActivity oauth) throws Exception {
        WebView web = (WebView) shadowOf(oauth).getContentView();
        // Waits until the WebView has been told to load a page; the request itself is made on the
        // next lines.
        assertTrue(mHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are off, so the Location header, which carries the callback URL, can be read
        // instead of followed.
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        // Hands the callback to the activity's WebViewClient as if the WebView were navigating
        // there; true means the client takes the URL over itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
    }

    @Test
    public void twitterSignInRegistersAndLogsInAndABackedOutOneCanBeTriedAgain() throws Exception {
        mLogin.findViewById(R.id.text_register).performClick();
        // Backing out of the OAuth screen must hand control back to the login screen.
        openTwitter().onBackPressed();
        mHost.settle(300);
        assertEquals(mLogin, mHost.top());

        // The second attempt after the back-out must still run all the way through.
        approve(openTwitter());
        assertTrue(mHost.waitFor(() -> mLogin.isFinishing(), 8000));
        assertNotNull(MyPreferencesManager.loadToken(mLogin));
        // The saved Twitter user id is the stub server's USER_ID turned into a String.
        assertEquals(String.valueOf(TwitterServer.USER_ID), MyPreferencesManager.loadTwUid(mLogin));
    }

    @Test
    public void aTwitterRegistrationThatCannotReachTheServerFreesTheScreen() throws Exception {
        mLogin.findViewById(R.id.text_register).performClick();
        // The app's API server is stopped before approval, so the registration after Twitter
        // approves fails to connect.
        mHost.api.stop();
        approve(openTwitter());
        // Waits for a showing dialog with the fail_connect_server message; a hidden or older
        // dialog does not count.
        assertTrue(mHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && text(R.string.fail_connect_server).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 8000));
        // The screen must accept a new Twitter attempt after the failure.
        assertEquals(OAuthActivity.class, openTwitter().getClass());
    }

    @Test
    public void facebookSignInRegistersAndLogsInWithTheFacebookUsersId() throws Exception {
        mLogin.findViewById(R.id.text_register).performClick();
        mLogin.findViewById(R.id.facebookButton).performClick();
        mHost.settle(500);
        // The Facebook button opens the SDK's own LoginActivity on top.
        assertEquals(com.facebook.LoginActivity.class, mHost.top().getClass());
        // the SDK's web dialog against stubs/facebook; its page load is the host's part
        mHost.loadFacebookDialog();
        assertTrue(mHost.waitFor(() -> mLogin.isFinishing(), 8000));
        assertNotNull(MyPreferencesManager.loadToken(mLogin));
        // The saved Facebook user id is the stub server's USER_ID.
        assertEquals(FacebookServer.USER_ID, MyPreferencesManager.loadFbUserId(mLogin));
    }

    @Test
    public void aCancelledFacebookSignInFreesTheScreen() throws Exception {
        // the SDK's own login screen, backed out of before it reaches Facebook's service
        mLogin.findViewById(R.id.facebookButton).performClick();
        mHost.settle(500);
        Activity facebook = mHost.top();
        assertEquals(com.facebook.LoginActivity.class, facebook.getClass());
        // Backs out before any page load, so the SDK returns without a result.
        facebook.onBackPressed();
        mHost.settle(300);
        // The login screen must still open Twitter sign-in after the cancel.
        assertEquals(OAuthActivity.class, openTwitter().getClass());
    }
}
