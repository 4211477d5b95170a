/*
 * The WebViewClient catches navigation to the callback URL. mTwitter and mRequestToken are shared
 * between the two tasks, so AccessTokenTask only works after RequestTokenTask has stored a token.
 * Every failure path just calls finish, which leaves the canceled result set at the start of
 * onCreate.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.lorvevo.app.carkcho.android.R;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitterの認証画面
 * リクエストトークンを取得して認証ページをWebViewで表示し、コールバックURLの
 * oauth_verifierでアクセストークンを取得して呼び出し元に返す。
 */
public class OAuthActivity extends Activity {

	/** 呼び出し元が渡さないときのコールバックURL */
	private static final String DEFAULT_CALLBACK_URL = "carkcho://LoginActivity";

	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private String mCallbackUrl;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that a back press, a failed task or a missing verifier all report
		// RESULT_CANCELED; only AccessTokenTask replaces this with RESULT_OK.
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		mCallbackUrl = intent.getStringExtra("callback");
		String consumerKey = intent.getStringExtra("consumer_key");
		String consumerSecret = intent.getStringExtra("consumer_secret");
		if (mCallbackUrl == null) {
			mCallbackUrl = DEFAULT_CALLBACK_URL;
		}
		// Both values are replaced if either is missing, so a key from the intent is never paired
		// with the secret from resources.
		if (consumerKey == null || consumerSecret == null) {
			consumerKey = getString(R.string.twitter_consumer_key);
			consumerSecret = getString(R.string.twitter_consumer_secret);
		}

		mWebView = new WebView(this);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A prefix match, because the callback comes back with a query string attached.
				// Returning true stops the WebView from trying to load the callback scheme itself.
				if (url.startsWith(mCallbackUrl)) {
					String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					// A callback without oauth_verifier ends the flow with the canceled result.
					if (verifier == null) {
						finish();
					} else {
						new AccessTokenTask().execute(verifier);
					}
					return true;
				}
				return false;
			}
		});
		setContentView(mWebView);

		mTwitter = new TwitterFactory().getInstance();
		// The consumer must be set before RequestTokenTask runs, because the request-token call
		// signs with it.
		mTwitter.setOAuthConsumer(consumerKey, consumerSecret);
		new RequestTokenTask().execute();
	}

	/**
	 * リクエストトークンを取得して認証ページを開く
	 */
	private class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
		@Override
		protected RequestToken doInBackground(Void... params) {
			try {
				// Passing the callback URL makes the authorization page redirect to the address
				// the WebViewClient watches for.
				return mTwitter.getOAuthRequestToken(mCallbackUrl);
			} catch (TwitterException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(RequestToken token) {
			// A null token means the request failed, so the screen closes without loading any
			// page.
			if (token == null) {
				finish();
				return;
			}
			// Stored before the page loads, so the callback, which can only follow the page,
			// always finds it set.
			mRequestToken = token;
			mWebView.loadUrl(token.getAuthorizationURL());
		}
	}

	/**
	 * アクセストークンを取得して結果を返す
	 */
	private class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {
		@Override
		protected AccessToken doInBackground(String... verifier) {
			try {
				// Exchanges the stored request token plus the verifier from the callback for the
				// access token.
				return mTwitter.getOAuthAccessToken(mRequestToken, verifier[0]);
			} catch (TwitterException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(AccessToken token) {
			// On a null token, setResult is skipped and the earlier RESULT_CANCELED stands.
			if (token != null) {
				Intent data = new Intent();
				data.putExtra("user_id", token.getUserId());
				data.putExtra("token", token.getToken());
				data.putExtra("token_secret", token.getTokenSecret());
				setResult(RESULT_OK, data);
			}
			finish();
		}
	}
}
