/*
 * Lets the user type a message and post it to Twitter or Facebook, depending on the required
 * "mode" extra, either as a link or together with a saved screenshot. When the screen opens,
 * onCreate checks whether stored credentials exist for the chosen service and, if not, asks the
 * user to connect. Twitter connects through OAuthActivity, whose result onActivityResult writes to
 * preferences. Facebook connects through the SDK authorize flow, whose callback fetches and stores
 * the user id. The done menu item posts to Twitter through a background AsyncTask using the stored
 * token pair, or to Facebook through the shared async runner. Both paths read the channel id and
 * text from CarkchoViewerActivity.getChannelInfo().
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.facebook.BaseDialogListener;
import jp.lorvevo.app.carkcho.android.facebook.BaseRequestListener;
import jp.lorvevo.app.carkcho.android.facebook.SessionEvents;
import jp.lorvevo.app.carkcho.android.facebook.SessionStore;
import jp.lorvevo.app.carkcho.android.facebook.Utility;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.info.CarkchoInfo;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import jp.lorvevo.app.carkcho.android.util.Utils;

import org.json.JSONObject;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class ShareActivity extends SherlockActivity {

    /** 遷移時のモード判別キー **/
    public static final String EXTRA_KEY_MODE = "mode";

    /**
     * Boolean intent extra; when true, the post attaches screenshot.jpg from the app's files
     * directory instead of posting a plain link.
     */
    public static final String EXTRA_KEY_BITMAP = "bitmap";

    /**
     * Mode values; onCreate and onOptionsItemSelected compare mMode with TWITTER and treat any
     * other value as Facebook.
     */
    public static final String FACEBOOK = "facebook";

    public static final String TWITTER = "twitter";

    /**
     * Request codes used when connecting; onActivityResult dispatches on them.
     */
    public static final int TWITTER_CONNECT = 10;

    public static final int FACEBOOK_CONNECT = 11;

    /**
     * Edit Text of message
     */
    private EditText mEditText;

    /**
     * Login session listener
     */
    private SessionListener mSessionListener = new SessionListener();

    /**
     * Progress dialog to show while posting to Facebook
     */
    private ProgressDialog mProgressDialog;

    /**
     * Required mode extra; onCreate throws if it is absent, because every later branch depends on
     * it.
     */
    private String mMode;

    /**
     * Copied from the bitmap extra; postFacebook and PostTwitter use it to choose between a link
     * post and a photo upload.
     */
    private boolean mBitmap = false;

    // Permissions Facebook
    private static final String[] permissions = new String[] {
        "offline_access", // offline access
        "publish_stream", // status update
        "user_photos", // my photo library
        "publish_checkins", // checkins
        "photo_upload" // post photos
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        mEditText = (EditText) findViewById(R.id.edit_message);
        final Intent i = getIntent();
        mMode = i.getStringExtra(EXTRA_KEY_MODE);
        // A missing mode aborts creation with a RuntimeException.
        if(mMode == null) {
            throw new RuntimeException();
        }
        mBitmap = i.getBooleanExtra(EXTRA_KEY_BITMAP, false);

        // Registers the listener so that a successful Facebook auth saves the session and a logout
        // clears it.
        SessionEvents.addAuthListener(mSessionListener);
        SessionEvents.addLogoutListener(mSessionListener);

        if(mMode.equals(TWITTER)) {
            // A null stored token means "not connected"; the dialog's OK button starts
            // OAuthActivity, and dismissing the dialog leaves the screen open without a token.
            final String twToken = MyPreferencesManager.loadTwToken(this);
            if(twToken == null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.connect_twitter);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        final Intent i = new Intent(ShareActivity.this, OAuthActivity.class);
                        startActivityForResult(i, TWITTER_CONNECT);
                    }
                });
                builder.show();
            }
        } else {
            // Facebook counts as connected only when a user id is stored, and GetFbUserId stores
            // it only after a successful "me" request.
            final String FBUserId = MyPreferencesManager.loadFbUserId(this);
            if(FBUserId == null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.connect_facebook);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // onActivityResult hands the FACEBOOK_CONNECT result to the SDK, which
                        // opens the session and runs LoginDialogListener.onComplete (GetFbUserId).
                        Utility.mFacebook.authorize(ShareActivity.this, permissions, FACEBOOK_CONNECT, new LoginDialogListener());
                    }
                });
                builder.show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the user on the screen unconnected; an
        // OK result with an unknown request code throws.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case TWITTER_CONNECT:
                    saveTwitterData(data);
                    break;

                case FACEBOOK_CONNECT:
                    Utility.mFacebook.authorizeCallback(requestCode, resultCode, data);
                    break;

                default:
                    throw new IllegalStateException("Result Code invalid");
            }
        }
    }

    private void saveTwitterData(Intent data) {
        // A missing user_id extra is stored as "0"; token and token_secret are the pair
        // PostTwitter later reads back to build its AccessToken.
        final String userId = String.valueOf(data.getLongExtra("user_id", 0));
        MyPreferencesManager.saveTwUid(this, userId);

        final String twToken = data.getStringExtra("token");
        MyPreferencesManager.saveTwToken(this, twToken);

        final String twTokenSecret = data.getStringExtra("token_secret");
        MyPreferencesManager.saveTwTokenSecret(this, twTokenSecret);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the edit-profile menu; only menu_done is handled here, and every other item
        // goes to the superclass.
        getSupportMenuInflater().inflate(R.menu.activity_edit_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_done:
                // Uses the same mode split as onCreate: anything other than TWITTER posts to
                // Facebook.
                if(mMode.equals(TWITTER)) {
                    postTwitter();
                } else {
                    postFacebook();
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void postTwitter() {
        new PostTwitter().execute();
    }

    private void postFacebook() {
        // Kept in the field so that PostListener can dismiss it when the request returns.
        mProgressDialog = Utils.createProgressDialog(this);
        mProgressDialog.show();

        final CarkchoInfo channelInfo = CarkchoViewerActivity.getChannelInfo().getCarkcho();

        final Bundle params = new Bundle();
        params.putString("link", Utils.createShareUrl(channelInfo.getId()));
        params.putString("caption", channelInfo.getProfile());
        params.putString("message", mEditText.getText().toString());

        // Without a screenshot, a link goes to me/feed with the channel title as name; with one,
        // the photo goes to me/photos and name carries the message plus the share URL, e.g.
        // "Nice!" becomes "Nice! " followed by the URL.
        if(!mBitmap)
        {
            params.putString("name", channelInfo.getTitle());
            Utility.mAsyncRunner.request("me/feed", params, "POST", new PostListener(), null);
        }
        else
        {
            byte[] data = null;
            try {
                // Re-encodes the stored screenshot as a quality-100 JPEG in memory; if the file is
                // missing the exception is printed, data stays null, and the request is still
                // sent.
                final FileInputStream fis = new FileInputStream(getFilesDir().getPath() + "/screenshot.jpg");
                final Bitmap bi = BitmapFactory.decodeStream(fis);
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                data = baos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            params.putByteArray("picture", data);
            params.putString("name", mEditText.getText().toString() + " " + Utils.createShareUrl(CarkchoViewerActivity.getChannelInfo().getCarkcho().getId()));

            Utility.mAsyncRunner.request("me/photos", params, "POST", new PostListener(), null);
        }
    }

    /**
     * Runs the blocking "me" graph request off the UI thread and saves the returned id, which
     * onCreate checks on the next visit; any failure is only printed, so no id gets stored.
     */
    private class GetFbUserId extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                final String response = Utility.mFacebook.request("me");
                final JSONObject json = new JSONObject(response);
                final String userId = json.getString("id");
                MyPreferencesManager.saveFbUserId(ShareActivity.this.getApplicationContext(), userId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * The Callback for notifying the application when log in completes
     */
    private final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            // Notifies the session listeners first (SessionListener saves the session), then
            // fetches the user id.
            SessionEvents.onLoginSuccess();
            new GetFbUserId().execute();
        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
        }

        /**
         * A cancel is reported through the login-error channel with a fixed message.
         */
        public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
        }
    }

    /**
     * Callback for the Facebook post request
     */
    public class PostListener extends BaseRequestListener {

        /**
         * Success closes both the progress dialog and the share screen; a Facebook error closes
         * only the dialog, so the user stays on the screen and can press done again.
         */
        public void onComplete(final String response, final Object state) {
            mProgressDialog.dismiss();
            ShareActivity.this.finish();
        }

        public void onFacebookError(FacebookError e, Object state) {
            e.printStackTrace();
            mProgressDialog.dismiss();
        }
    }

    /**
     * Event listener for Facebook login
     */
    private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

        public void onAuthFail(String error) {
        }

        /**
         * Saves the session when auth succeeds and clears it on logout; auth failure and the start
         * of a logout do nothing.
         */
        public void onAuthSucceed() {
            SessionStore.save(Utility.mFacebook, getApplicationContext());
        }

        public void onLogoutBegin() {
        }

        public void onLogoutFinish() {
            SessionStore.clear(getApplicationContext());
        }
    }

    /*
     * Callback for updating status of a user.
     */
    public class UpdateStatusListener extends BaseDialogListener {

        public void onComplete(Bundle values) {
        }

        /**
         * Errors and cancels show short toasts; completion does nothing.
         */
        public void onFacebookError(FacebookError error) {
            Toast.makeText(getApplicationContext(), "Facebook Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
        }

        public void onCancel() {
            Toast toast = Toast.makeText(getApplicationContext(), "Update status cancelled", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Posts the status with twitter4j on a background thread; its own progress dialog is shown
     * before the post and dismissed after it, and the activity finishes whether or not the post
     * succeeded.
     */
    private class PostTwitter extends AsyncTask<Void, Void, Void>{

        /**
         * Shadows the outer mProgressDialog; this one belongs to the task alone.
         */
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = Utils.createProgressDialog(ShareActivity.this);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            final Twitter tw = new TwitterFactory().getInstance();
            // The access token and secret come from what saveTwitterData stored; the consumer key
            // and secret come from string resources.
            final AccessToken at = new AccessToken(MyPreferencesManager.loadTwToken(getApplicationContext()), MyPreferencesManager.loadTwTokenSecret(getApplicationContext()));

            tw.setOAuthConsumer(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
            tw.setOAuthAccessToken(at);
            String value = mEditText.getText().toString();
            // The URL is appended with no space, unlike the Facebook photo name, so "hello" is
            // followed directly by the URL.
            value += Utils.createShareUrl(CarkchoViewerActivity.getChannelInfo().getCarkcho().getId());
            final StatusUpdate status = new StatusUpdate(value);

            // status.media attaches screenshot.jpg by its path; a missing file is caught and the
            // status is sent as text only.
            if (mBitmap)
            {
                try {
                    final FileInputStream fis = new FileInputStream(getFilesDir().getPath() + "/screenshot.jpg");
                    final Bitmap bi = BitmapFactory.decodeStream(fis);
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    status.media(new File(getFilesDir().getPath() + "/screenshot.jpg"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            try {
                // A failed update is only printed; onPostExecute still dismisses the dialog and
                // finishes, so the user sees no error.
                tw.updateStatus(status);
            } catch (TwitterException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mProgressDialog.dismiss();
            ShareActivity.this.finish();
        }
    }


}
