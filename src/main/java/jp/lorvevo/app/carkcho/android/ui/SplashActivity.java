/*
 * Startup screen that plays a sound logo, creates the shared Facebook objects, restores any saved
 * session and reads a channel id from a deep-link URI. It then runs a chain: a version check over
 * HTTP, a location-provider check, asset extraction in the background, and finally navigation to
 * HowToActivity on first launch or CarkchoViewerActivity otherwise. A failing step shows an error
 * dialog whose OK button finishes the screen, after first opening location settings or the market
 * page for those two cases. An outdated version can be skipped with "later", which resumes at the
 * location check. mIsRunning, toggled by onPause and onResume, blocks navigation while the screen
 * is in the background.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.metaio.sdk.MetaioDebug;
import com.metaio.tools.io.AssetsManager;

import java.io.IOException;
import java.util.List;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.facebook.SessionStore;
import jp.lorvevo.app.carkcho.android.facebook.Utility;
import jp.lorvevo.app.carkcho.android.jsonmodel.CarkchoVersionModel;
import jp.lorvevo.app.carkcho.android.jsonmodel.CarkchoVersionModelGen;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import jp.lorvevo.app.carkcho.android.util.Utils;

public class SplashActivity extends Activity {

    /**
     * Each value picks the title and message strings in showErrorDialog and decides what its OK
     * button does.
     */
    private static enum ErrorType {
        NETWORK, SERVER, LOCATION, VERSION,
    }

    private Intent mIntent;

    private long mCheckStartTime;

    private boolean mIsRunning = true;

    /**
     * Channel id taken from a deep link, or null; it is passed to the next activity as the
     * "channelId" extra.
     */
    private String mChannelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mCheckStartTime = System.currentTimeMillis();

        //サウンドロゴ
        playSoundLogo();

        MetaioDebug.enableLogging(getResources().getBoolean(R.bool.debug_server));

        // Utility.mFacebook and mAsyncRunner are static, and ShareActivity uses these same
        // instances for login and posting.
        Utility.mFacebook = new Facebook(this.getString(R.string.facebook_appid));
        Utility.mAsyncRunner = new AsyncFacebookRunner(Utility.mFacebook);
        SessionStore.restore(Utility.mFacebook, this.getApplicationContext());

        final Uri uri = getIntent().getData();
        final Resources res = getResources();
        // The id is accepted only when the url parameter contains the host for the current build
        // (the debug host when debug_server is true, the release host otherwise); any other URI
        // leaves mChannelId null.
        if(uri != null){
            String url = uri.getQueryParameter("url");
            if(url != null){
                if(res.getBoolean(R.bool.debug_server) && url.indexOf("dev.sample-app.example") > -1)
                {
                    mChannelId = uri.getQueryParameter("id");
                }
                else if(!res.getBoolean(R.bool.debug_server) && url.indexOf("app.sample-app.example") > -1)
                {
                    mChannelId = uri.getQueryParameter("id");
                }
            }
        }

        showProgressTimer();

        //バージョンチェック
        checkVersion();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops intentToMainActivity from opening the next screen once the splash is in the
        // background. onResume sets the flag back to true.
        mIsRunning = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        mIsRunning = true;
    }

    private void playSoundLogo(){
        setVolume();
        MediaPlayer mediaPlayer = MediaPlayer.create(this,R.raw.splash);
        mediaPlayer.start();
        // The player releases itself once the logo finishes playing.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.pause();
                mp.stop();
                mp.release();
            }
        });
    }

    private void setVolume(){
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // 最大音量を取得
        final int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ;
        // 指定ストリームの音量を設定
        am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume/2, 0);
    }

    private void checkVersion() {
        final AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
        // Parsed versions lead to the location check or a VERSION error, an unparseable body leads
        // to SERVER, and an HTTP failure leads to NETWORK.
        client.get(getString(R.string.check_version_url), new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String responce) {
                CarkchoVersionModel model = null;
                try {
                    model = CarkchoVersionModelGen.get(responce);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unreadable version list is a server error.
                    showErrorDialog(ErrorType.SERVER);
                    return;
                }
                if(!isVersionUpToDate(model)) {
                    showErrorDialog(ErrorType.VERSION);
                } else {
                    checkLocationService();
                }
            }

            @Override
            public void onFailure(Throwable e, String responce) {
                showErrorDialog(ErrorType.NETWORK);
            }
        });
    }

    private void checkLocationService() {
        // ロケーションサービス確認
        final String gs = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // The setting is a list of enabled provider names; it passes if "gps" or "network" appears
        // anywhere, so "network" passes and an empty string fails.
        if (gs.indexOf("gps", 0) < 0 && gs.indexOf("network", 0) < 0) {
            showErrorDialog(ErrorType.LOCATION);
        } else {
            new AssetsExtracter().execute();
        }
    }

    private void intentToMainActivity() {
        if (!mIsRunning)
        {
            return;
        }

        // A first launch goes to HowToActivity and clears the flag so that later launches go
        // straight to the viewer.
        if(MyPreferencesManager.isFirst(this)) {

            final Intent i = new Intent(this, HowToActivity.class);
            i.putExtra("channelId", mChannelId);
            startActivity(i);

            MyPreferencesManager.saveFirst(this, false);

            finish();

        } else {

            final Intent i = new Intent(this, CarkchoViewerActivity.class);
            i.putExtra("channelId", mChannelId);
            i.putExtra("origin", "url");
            // CLEAR_TOP with NEW_TASK brings an existing viewer in the task to the front and
            // clears the activities above it, with no transition animation.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);

            finish();
        }
    }

    private class AssetsExtracter extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            try
            {
                // Runs off the UI thread; an IOException is logged and returned as false, which
                // makes onPostExecute finish the screen.
                AssetsManager.extractAllAssets(getApplicationContext(), true);
            }
            catch (final IOException e)
            {
                MetaioDebug.printStackTrace(Log.ERROR, e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            if (result)
            {
                // Still subject to mIsRunning: if the screen is paused at this moment, no
                // navigation happens, and onResume does not call this again.
                intentToMainActivity();
            }
            else
            {
                MetaioDebug.log(Log.ERROR, "Error extracting assets, closing the application...");
                finish();
            }
        }
    }

    /**
     * Does an exact string match of the installed versionName against the server list, so "1.2"
     * does not match "1.2.0"; an empty list returns false and shows the VERSION dialog.
     */
    private boolean isVersionUpToDate(CarkchoVersionModel model) {
        final String versionName = Utils.getVersionName(this);
        final List<String> versions = model.getVersions();

        final int s = versions.size();
        for(int i=0; i<s; i++) {
            final String version = versions.get(i);
            if(version.equals(versionName)) {
                return true;
            }
        }
        return false;
    }

    private void showProgressTimer() {
    }

    private void showErrorDialog(final ErrorType type) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        int errorTitleId;
        int errorMessageId;
        switch (type) {
            case NETWORK:
                errorTitleId = R.string.error_network;
                errorMessageId = R.string.error_network_detail;
                break;

            case SERVER:
                errorTitleId = R.string.error_server;
                errorMessageId = R.string.error_server_detail;
                break;

            case LOCATION:
                errorTitleId = R.string.error_location;
                errorMessageId = R.string.error_location_detail;
                break;

            case VERSION:
                errorTitleId = R.string.error_version;
                errorMessageId = R.string.error_version_detail;
                break;
            default:
                throw new RuntimeException();
        }
        alertDialogBuilder.setTitle(errorTitleId);
        alertDialogBuilder.setMessage(errorMessageId);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (type == ErrorType.LOCATION) {
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    finish();
                } else if (type == ErrorType.VERSION) {
                    final Uri uri = Uri.parse(getString(R.string.market_url));
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        // Only VERSION gets a "later" button, which continues to the location check as if the
        // version were current.
        if(type == ErrorType.VERSION) {
            alertDialogBuilder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    checkLocationService();
                }
            });
        }

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
