/*
 * Runs the sign-in screen, where a user logs in or registers by email and password, Facebook or
 * Twitter; after a successful login it stores the server's token and user data in preferences and
 * closes. mMode, set by the two tab handlers, decides three things: the labels ViewController
 * shows, the endpoint the email form posts to, and whether a social sign-in registers first. In
 * that register-first case, authorize posts to the register endpoint and then calls login with the
 * same provider. Twitter credentials come back from OAuthActivity through onActivityResult;
 * Facebook ones come through the SDK, LoginDialogListener and GetFbUserId. mBackButtonLock blocks
 * the back key from the start of a social flow until it ends.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.api.AuthApi;
import jp.lorvevo.app.carkcho.android.facebook.SessionEvents;
import jp.lorvevo.app.carkcho.android.facebook.SessionStore;
import jp.lorvevo.app.carkcho.android.facebook.Utility;
import jp.lorvevo.app.carkcho.android.util.ConfirmDialog;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import jp.lorvevo.app.carkcho.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SherlockActivity {

    //region 定数
    public static final String EXTRA_KEY_SHOW_DIALOG = "dialog";
    /**
     * onCreate reads these extras: a true dialog extra shows the please_login notice, and a
     * non-null email extra fills the email field.
     */
    public static final String EXTRA_KEY_EMAIL = "email";

    /**
     * Request codes for the two social flows. The LOGIN codes are used in login mode and the
     * AUTHORIZE codes in register mode, where the account is registered before logging in.
     */
    private static final int TWITTER_AUTHORIZE = 0;
    private static final int TWITTER_LOGIN = 1;
    private static final int FACEBOOK_AUTHORIZE = 2;
    private static final int FACEBOOK_LOGIN = 3;

    /**
     * Handed to OAuthActivity as its callback extra.
     */
    private static final String TWITTER_AUTHORIZE_CALLBACK_URL = "carkcho://LoginActivity";

    private static final String METHOD_FACEBOOK = "facebook";
    private static final String METHOD_TWITTER= "twitter";
    /**
     * Sent as the method field of the email request; the social requests send the literal "social"
     * instead.
     */
    private static final String METHOD_EMAIL= "email";
    //endregion

    //region Members
    private Mode mMode;
    private ViewController mViewController;
    /**
     * Created by showWaitDialog and dismissed by the response handlers. login reuses it when
     * authorize left it showing, so the register-then-login chain shows a single dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * True from the start of a Facebook or Twitter flow until it fails, is cancelled or logs in.
     * While it is set, onKeyDown ignores back and onTwitterClick does nothing. The email path
     * never sets it.
     */
    private boolean mBackButtonLock = false;

    /**
     * Registered in onCreate with SessionEvents; it saves the Facebook session after a successful
     * auth and clears it after logout.
     */
    private SessionListener mSessionListener = new SessionListener();
    //endregion

    //region ライフサイクル
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_login);
        // ViewController looks up its views in field initializers, so it must be built after
        // setContentView; calling onLoginModeClick(null) then starts the screen in login mode.
        mViewController = new ViewController(this);
        onLoginModeClick(null);

        SessionEvents.addAuthListener(mSessionListener);
        SessionEvents.addLogoutListener(mSessionListener);

        Intent i = getIntent();
        if (i.getBooleanExtra(EXTRA_KEY_SHOW_DIALOG, false)) {
            ConfirmDialog.show(this, R.string.please_login);
        }

        String email = i.getStringExtra(EXTRA_KEY_EMAIL);
        if (email != null) {
            ((EditText)findViewById(R.id.edit_email)).setText(email);
        }

        // The social buttons are wired here and wired again with the same handlers in
        // ViewController.clickRegister.
        findViewById(R.id.facebookButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookClick(null);
            }
        });

        findViewById(R.id.twitterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTwitterClick(null);
            }
        });
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result of the Facebook codes goes to the SDK, which completes the authorize call
        // started in onFacebookClick and reports through LoginDialogListener (a cancel or an error
        // releases the lock there). Twitter codes come back from OAuthActivity: RESULT_OK chooses
        // register-then-login or login only, anything else releases the lock. An unknown request
        // code with RESULT_OK throws.
        if (requestCode == FACEBOOK_AUTHORIZE || requestCode == FACEBOOK_LOGIN) {
            Utility.mFacebook.authorizeCallback(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TWITTER_AUTHORIZE:
                    saveTwitterData(data);
                    authorize(Providers.TWITTER);
                    break;
                case TWITTER_LOGIN:
                    saveTwitterData(data);
                    login(Providers.TWITTER);
                    break;
                default:
                    throw new IllegalStateException("Result Code invalid");
            }
        } else {
            mBackButtonLock = false;
        }
    }

    /**
     * Copies the OAuthActivity result into preferences, where authorize and login read it back. A
     * missing user_id extra is stored as "0".
     */
    private void saveTwitterData(Intent data) {
        String twUid = String.valueOf(data.getLongExtra("user_id", 0) );
        MyPreferencesManager.saveTwUid(this, twUid);
        String twToken = data.getStringExtra("token");
        MyPreferencesManager.saveTwToken(this, twToken);
        String twTokenSecret = data.getStringExtra("token_secret");
        MyPreferencesManager.saveTwTokenSecret(this, twTokenSecret);
    }
    //endregion

    //region Button
    public void onLoginModeClick(View v) {
        mMode = Mode.LOGIN;
        mViewController.clickLogin();
    }

    public void onRegisterModeClick(View v) {
        mMode = Mode.REGISTER;
        mViewController.clickRegister();
    }

    /**
     * Checks run in order, and the first failure shows its dialog and returns. They are: empty
     * email, email not matching MAIL_ADDRESS_PATTERN, password shorter than three characters, and
     * in register mode a confirm field that differs. Only input passing all of them reaches post.
     */
    public void onActionClick(View v) {
        String email = ((EditText)findViewById(R.id.edit_email)).getText().toString();
        String password = ((EditText)findViewById(R.id.edit_password)).getText().toString();
        String confirm = ((EditText)findViewById(R.id.edit_confirm)).getText().toString();

        if ("".equals(email)) {
            ConfirmDialog.show(this, R.string.error_no_mail);
            return;
        }

        Pattern p = Pattern.compile(MAIL_ADDRESS_PATTERN);
        Matcher m = p.matcher(email);
        if (!m.matches()) {
            ConfirmDialog.show(this, R.string.invalid_email);
            return;
        }

        // A two-character password such as "ab" is refused; "abc" is the shortest length that
        // passes.
        if (password.length() < 3) {
            ConfirmDialog.show(this, R.string.error_invalid_password);
            return;
        }

        // The confirm row is hidden in login mode, so it is compared only when registering.
        if (mMode == Mode.REGISTER) {
            if (!password.equals(confirm)) {
                ConfirmDialog.show(this, R.string.error_mismatch_password);
                return;
            }
        }

        post(email, password);
    }

    /**
     * The local part is word characters, dots, hyphens and plus signs, followed by one or more
     * domain labels each ending in a dot, then a last label.
     */
    private static final String MAIL_ADDRESS_PATTERN = "[\\w\\.\\-\\+]+@(?:[\\w\\-]+\\.)+[\\w\\-]+";


    /**
     * Sets the lock and starts the SDK authorize with the permissions list and a request code
     * chosen by mMode. The SDK result comes back through onActivityResult and ends in
     * LoginDialogListener.
     */
    public void onFacebookClick(View v) {
        mBackButtonLock = true;
        Utility.mFacebook.authorize(
                this,
                permissions,
                mMode == Mode.LOGIN
                        ? FACEBOOK_LOGIN
                        : FACEBOOK_AUTHORIZE,
                new LoginDialogListener());
    }



    public void onTwitterClick(View v) {
        // Skipped while a flow is running, so a second tap can't open another OAuthActivity.
        if (!mBackButtonLock) {
            mBackButtonLock = true;

            Intent intent = new Intent(this, OAuthActivity.class);
            intent.putExtra("callback", TWITTER_AUTHORIZE_CALLBACK_URL);
            intent.putExtra("consumer_key", getString(R.string.twitter_consumer_key));
            intent.putExtra("consumer_secret", getString(R.string.twitter_consumer_secret));
            int requestCode = mMode == Mode.LOGIN ? TWITTER_LOGIN : TWITTER_AUTHORIZE;
            startActivityForResult(intent, requestCode);
        }
    }

    //endregion

    //region UserApi通信

    private void authorize(final String provider) {
        // Posts the social credentials to the register endpoint. On success it calls login with
        // the same provider while this dialog is still showing; the response body is not read.
        showWaitDialog();

        AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
        Map<String, String> postParamsMap = new HashMap<String, String>();
        postParamsMap.put(Parameters.PROVIDER, provider);
        postParamsMap.put(Parameters.UUID, Utils.getUUID(this));
        postParamsMap.put(Parameters.METHOD, "social");

        // Twitter sends uid, token and secret from preferences; Facebook sends the stored user id
        // and the SDK access token with no secret. Any other provider string sends only provider,
        // uuid and method.
        if (Providers.TWITTER.equals(provider)) {
            postParamsMap.put(Parameters.UID, MyPreferencesManager.loadTwUid(this));
            postParamsMap.put(Parameters.ACCESS_TOKEN, MyPreferencesManager.loadTwToken(this));
            postParamsMap.put(Parameters.SECRET, MyPreferencesManager.loadTwTokenSecret(this));
        } else if (Providers.FACEBOOK.equals(provider)) {
            postParamsMap.put(Parameters.UID, MyPreferencesManager.loadFbUserId(this));
            postParamsMap.put(Parameters.ACCESS_TOKEN, Utility.mFacebook.getAccessToken());
        }

        RequestParams params = new RequestParams(postParamsMap);

        client.post(AuthApi.register(this), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                login(provider);
            }

            @Override
            public void onFailure(Throwable error, String content) {

                error.printStackTrace();

                // Clearing the lock lets back and the social buttons work again after a failed
                // register.
                mBackButtonLock = false;
                mProgressDialog.dismiss();
                ConfirmDialog.show(LoginActivity.this, R.string.fail_connect_server);
            }
        });
    }

    private void login(final String provider) {

        // A dialog left showing by authorize is reused; a direct login opens a new one.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            showWaitDialog();
        }

        Map<String, String> postParamsMap = new HashMap<String, String>();
        postParamsMap.put(Parameters.UUID, Utils.getUUID(this));
        postParamsMap.put(Parameters.METHOD, "social");
        postParamsMap.put(Parameters.PROVIDER, provider);

        if (Providers.TWITTER.equals(provider)) {
            postParamsMap.put(Parameters.UID, MyPreferencesManager.loadTwUid(this));
            postParamsMap.put(Parameters.ACCESS_TOKEN, MyPreferencesManager.loadTwToken(this));
            postParamsMap.put(Parameters.SECRET, MyPreferencesManager.loadTwTokenSecret(this));
        } else if (Providers.FACEBOOK.equals(provider)) {
            postParamsMap.put(Parameters.UID, MyPreferencesManager.loadFbUserId(this));
            postParamsMap.put(Parameters.ACCESS_TOKEN, Utility.mFacebook.getAccessToken());
        }

        AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);

        RequestParams params = new RequestParams(postParamsMap);

        client.post(AuthApi.login(this), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                mProgressDialog.dismiss();
                // If saveToken throws, finish is never reached: the screen stays open with the
                // dialog dismissed and the lock already cleared.
                try {
                    mBackButtonLock = false;
                    saveToken(response);
                    // The toast uses the application context, so it still shows after this
                    // activity finishes.
                    finish();
                    Toast.makeText(getApplicationContext(), R.string.success_login, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mBackButtonLock = false;
                mProgressDialog.dismiss();
                ConfirmDialog.show(LoginActivity.this, R.string.fail_login);
            }
        });
    }

    private void post(String email, String password) {
        // Email login or register; the endpoint depends on mMode at the moment the request is
        // sent.
        showWaitDialog();

        AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
        Map<String, String> postParamsMap = new HashMap<String, String>();
        postParamsMap.put(Parameters.EMAIL, email);
        postParamsMap.put(Parameters.PASSWORD, password);
        postParamsMap.put(Parameters.UUID, Utils.getUUID(this));
        postParamsMap.put(Parameters.METHOD, METHOD_EMAIL);

        RequestParams params = new RequestParams(postParamsMap);

        String url = mMode == Mode.LOGIN
                ? AuthApi.login(this)
                : AuthApi.register(this);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                mProgressDialog.dismiss();
                try {
                    // mMode is read again when the response arrives. A successful register saves
                    // no token and keeps the screen open behind the send_confirm_mail notice.
                    if (mMode == Mode.LOGIN) {
                        saveToken(response);
                        finish();
                        Toast.makeText(getApplicationContext(), R.string.success_login, Toast.LENGTH_SHORT).show();
                    } else {
                        ConfirmDialog.show(LoginActivity.this, R.string.send_confirm_mail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mProgressDialog.dismiss();
                // Both modes show the fail_login message on failure.
                ConfirmDialog.show(LoginActivity.this, R.string.fail_login);
            }
        });
    }

    /**
     * Expects {"token":{"token","expire"},"user":{"user_id","icon"}}, with expire given as a
     * string and parsed to long, so "3600" becomes 3600L. Every field is read before the first
     * save, so a missing field throws JSONException and leaves the stored values unchanged.
     */
    private void saveToken(String json) throws JSONException {
        JSONObject rootObject = new JSONObject(json);
        JSONObject tokenObject = rootObject.getJSONObject("token");
        String token = tokenObject.getString("token");
        long expire = Long.valueOf(tokenObject.getString("expire"));

        JSONObject userObject = rootObject.getJSONObject("user");
        String userId= userObject.getString("user_id");
        String icon = userObject.getString("icon");

        MyPreferencesManager.saveToken(this, token);
        MyPreferencesManager.saveTokenExpire(this, expire);
        MyPreferencesManager.saveUserId(this, userId);
        MyPreferencesManager.saveIcon(this, icon);
    }
    //endregion

    //region Facebook

    private final class LoginDialogListener implements Facebook.DialogListener {
        /**
         * Reports success to SessionEvents, which makes SessionListener save the session, then
         * fetches the Facebook user id. The request code is recomputed from the current mMode
         * rather than taken from the authorize call.
         */
        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
            int requestCode = mMode == Mode.LOGIN
                    ? FACEBOOK_LOGIN
                    : FACEBOOK_AUTHORIZE;
            new GetFbUserId(requestCode).execute();
        }

        public void onFacebookError(FacebookError error) {
            // Each failure, and the cancel below, releases the lock so back and the social buttons
            // work again.
            SessionEvents.onLoginError(error.getMessage());
            mBackButtonLock = false;
        }

        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
            mBackButtonLock = false;
        }

        public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
            mBackButtonLock = false;
        }
    }

    /**
     * Registered for both auth and logout events; only a successful auth and a finished logout do
     * anything.
     */
    private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

        @Override
        public void onAuthSucceed() {
            SessionStore.save(Utility.mFacebook, getApplicationContext());
        }

        @Override
        public void onAuthFail(String error) {
        }

        @Override
        public void onLogoutBegin() {
        }

        @Override
        public void onLogoutFinish() {
            SessionStore.clear(getApplicationContext());
        }
    }

    /**
     * Fetches the "me" Graph object off the main thread and stores its id for authorize and login
     * to send. Any exception is only printed, and onPostExecute still runs with whatever id
     * preferences already hold.
     */
    private class GetFbUserId extends AsyncTask<Void, Void, Void> {

        private int mRequestCode;

        private GetFbUserId (int requestCode) {
            mRequestCode = requestCode;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String response = Utility.mFacebook.request("me");
                JSONObject json = new JSONObject(response);

                String userId = json.getString("id");
                MyPreferencesManager.saveFbUserId(getApplicationContext(), userId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the main thread, the code chosen in onComplete picks login only or register
            // then login.
            if (mRequestCode == FACEBOOK_LOGIN) {
                login(Providers.FACEBOOK);
            } else {
                authorize(Providers.FACEBOOK);
            }
        }
    }
    //endregion

    //region UI Method
    private void showWaitDialog() {
        // Each call makes a new dialog and replaces the field; the handlers dismiss whichever
        // dialog the field holds when they run.
        mProgressDialog = Utils.createProgressDialog(this);
        mProgressDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning without calling super skips the default back handling, so the screen can't be
        // closed while a social flow is running.
        if (mBackButtonLock && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    //endregion

    //region Inner Class
    private enum Mode {
        LOGIN,
        REGISTER;
    }

    /**
     * Switches the tab highlight, action label, confirm row and social descriptions between the
     * two modes. Its field initializers run findViewById when it is constructed.
     */
    private class ViewController {
        /**
         * The selected tab gets the dark background and the other tab the white one.
         */
        int unclickBackground = R.drawable.bg_round_corner_white;
        int clickedBackground = R.drawable.bg_round_corner_darkgray;

        TextView text_login = (TextView)findViewById(R.id.text_login);
        TextView text_register = (TextView)findViewById(R.id.text_register);
        TextView text_action = (TextView)findViewById(R.id.text_action);

        LinearLayout linear_confirm = (LinearLayout)findViewById(R.id.linear_confirm);

        TextView textFbDescription = (TextView) findViewById(R.id.text_fb_description);
        TextView textTwDescription = (TextView) findViewById(R.id.text_tw_description);


        private ViewController(Context ctx) {

        }

        private void clickLogin() {
            text_login.setBackgroundResource(clickedBackground);
            text_register.setBackgroundResource(unclickBackground);
            text_action.setText(R.string.login);
            // The confirm row is hidden, matching onActionClick, which checks it only in register
            // mode.
            linear_confirm.setVisibility(View.GONE);
            textFbDescription.setText(R.string.facebook_login);
            textTwDescription.setText(R.string.twitter_login);
        }

        private void clickRegister() {
            text_register.setBackgroundResource(clickedBackground);
            text_login.setBackgroundResource(unclickBackground);
            text_action.setText(R.string.register);
            linear_confirm.setVisibility(View.VISIBLE);
            textFbDescription.setText(R.string.facebook_regist);
            textTwDescription.setText(R.string.twitter_regist);

            findViewById(R.id.facebookButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFacebookClick(null);
                }
            });

            findViewById(R.id.twitterButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTwitterClick(null);
                }
            });
        }
    }

    /**
     * POST field names shared by the email and social requests.
     */
    private interface Parameters {
        String PROVIDER = "provider";
        String ACCESS_TOKEN = "access_token";
        String SECRET = "secret";
        String UID = "uid";
        String EMAIL = "email";
        String PASSWORD = "password";
        String METHOD = "method";
        String UUID = "uuid";
    }

    /**
     * Values sent as the provider field; authorize and login compare against them to pick the
     * credentials.
     */
    public interface Providers {
        String TWITTER = "twitter";
        String FACEBOOK = "facebook";
    }

    /**
     * Permissions requested when onFacebookClick starts the SDK authorize.
     */
    private static final String[] permissions = new String[] {
            "offline_access",
            "publish_stream",
            "user_photos",
            "publish_checkins",
            "photo_upload"
    };
    //endregion
}
