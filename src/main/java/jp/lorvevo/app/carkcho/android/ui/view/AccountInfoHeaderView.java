/*
 * Header for a user's profile screen. The constructor only inflates; setUp must run before any
 * click, because it fills the texts and binds every listener, and onClick reads the mUser it
 * stores. The fan button follows through an asynchronous loopj POST, or unfollows through the
 * Unfollow AsyncTask, which sends a DELETE with a form body. Both paths update the count and the
 * button through changeFanButton, which flips the shared mIsFan flag. The read-more icon toggles
 * how much of the description and social links is shown.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.metaio.sdk.MetaioDebug;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.api.AccountApi;
import jp.lorvevo.app.carkcho.android.io.AsyncLoadImage;
import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;
import jp.lorvevo.app.carkcho.android.ui.FanListActivity;
import jp.lorvevo.app.carkcho.android.ui.LoginActivity;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import jp.lorvevo.app.carkcho.android.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * アクセントユーザ情報ヘッダ部分ViewGroup
 * 
 */
public class AccountInfoHeaderView extends LinearLayout implements
		OnClickListener {

	/** テキストビュー */
	private TextView mFanCountTextView, mWowCountTextView,
			mDescriptionTextView, mChannelCountTextView, mRegistDateTextView,
			mBirthdayTextView, mAreaTextView, mFanButtonTextView;

	/** レイアウト */
	private LinearLayout mSocialAccountsLinearLayout;

	/** リードモードＯＮ * OFF */
	private boolean mIsFan = false, mIsReadMore = false;

	/** リードモードアイコン */
	private ImageView mReadModeImageView;

	/** 関連付けユーザ */
	private User mUser;

	/** TwitterURL */
	private String mTwitterUrl;
	/** FacebookURL */
	private String mFacebookUrl;
	/** GooglePlusURL */
	private String mGooglePlusUrl;

	private String mLinkUrl;

	/**
	 * Used for intents, dialogs, preferences and HTTP clients; it is the context given to the
	 * constructor.
	 */
	private Context mCtx;

	/**
	 * Views are only inflated here; fields and listeners are bound later in setUp.
	 */
	public AccountInfoHeaderView(Context ctx) {
		super(ctx);
		mCtx = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_account_info_header, this);
	}

	/**
	 * セットアップメソッド
	 * 
	 * @param user
	 * @param isMine
	 */
	public void setUp(final User user, final boolean isMine) {
		// Kept for onClick, follow and Unfollow, which read the user ID and URLs from it after
		// setup.
		mUser = user;

		// アイコン
		new AsyncLoadImage(((ImageView) findViewById(R.id.image_icon)),
				mUser.getIcon(), true);
		// タイトル
		((TextView) findViewById(R.id.text_name)).setText(user.getName());

		// アカウント状態表示テキスト
		((TextView) findViewById(R.id.text_accout_state))
				.setText(user.getPlanString());

		// 説明文
		((TextView) findViewById(R.id.text_description)).setText(user
				.getMessage());

		// 誕生日
		if ("BUSINESS".equals(user.getPlanString())) {
			((TextView) findViewById(R.id.text_birthday_label))
					.setVisibility(View.GONE);
		} else {
			// A birthday of -1 means none is set, so only the label view is hidden. For the
			// BUSINESS plan the label is hidden whatever the birthday is.
			if (-1 == user.getBirthday()) {
				((TextView) findViewById(R.id.text_birthday_label))
						.setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.text_birthday))
						.setText(Utils.formattedDateString(user.getBirthday()));
			}
		}

		// 国旗
		new AsyncLoadImage((ImageView) findViewById(R.id.image_area_icon),
				user.getCountryImg(), false);

		// 地域
		((TextView) findViewById(R.id.text_area)).setText(user.getCountry());

		TextView facebookButton = (TextView) findViewById(R.id.text_facebook_button);
		facebookButton.setOnClickListener(this);
		mFacebookUrl = user.getFacebook();
		// Only an empty string hides the button; a null URL leaves it visible. INVISIBLE keeps the
		// button's space in the row, unlike the GONE used for the link button.
		if ("".equals(mFacebookUrl)) {
			facebookButton.setVisibility(View.INVISIBLE);
		}
		TextView twitterButton = (TextView) findViewById(R.id.text_twitter_button);
		twitterButton.setOnClickListener(this);
		mTwitterUrl = user.getTwitter();
		if ("".equals(mTwitterUrl)) {
			twitterButton.setVisibility(View.INVISIBLE);
		}

		// Linkボタン
		TextView linkTitle = (TextView) findViewById(R.id.text_linktitle);
		linkTitle.setText(mUser.getUrl());
		RelativeLayout linkButtonRelativeLayout = (RelativeLayout) findViewById(R.id.relative_linkbutton);
		linkButtonRelativeLayout.setOnClickListener(this);
		// Hidden with GONE when the user has no URL, so the row takes no space.
		if ("".equals(mUser.getUrl())) {
			linkButtonRelativeLayout.setVisibility(View.GONE);
		}
		// ファンボタン
		mFanButtonTextView = (TextView) findViewById(R.id.text_button_fan);
		mFanButtonTextView.setOnClickListener(this);
		// 説明文
		mDescriptionTextView = (TextView) findViewById(R.id.text_description);

		// ソーシャルアカウント
		mSocialAccountsLinearLayout = (LinearLayout) findViewById(R.id.linear_social_accounts);

		// readモード
		mReadModeImageView = (ImageView) findViewById(R.id.image_readmore);
		mReadModeImageView.setOnClickListener(this);
		// Runs once with mIsReadMore false, so the header starts collapsed (one line, social links
		// gone, open icon) and the flag becomes true. The next tap then expands it. It must come
		// after the description and social layout fields are assigned.
		onReadMoreClick();

		// ファン数
		mFanCountTextView = (TextView) findViewById(R.id.text_fan_count);
		mFanCountTextView.setText(String.valueOf(mUser.getFollowCount()));

		// Wow総数
		mWowCountTextView = (TextView) findViewById(R.id.text_wow_count);
		// When the items list is null the wow count is not written, and the layout's own text
		// remains.
		if (mUser.getItems() != null) {
			mWowCountTextView.setText(String.valueOf(mUser.getWowCount()));
		}

		// 自分のチャンネルだった場合処理
		if (isMine) {
			mFanButtonTextView.setVisibility(GONE);
		}

		// ファンエリア
		LinearLayout fanLayout = (LinearLayout) findViewById(R.id.linear_fan);
		fanLayout.setOnClickListener(this);

		// AR CHANNEL総数
		mChannelCountTextView = (TextView) findViewById(R.id.text_channel_count);
		if (mUser.getItems() != null) {
			mChannelCountTextView.setText("AR CHANNEL [" + String.valueOf(mUser.getItems().size()) + "]");
		}

		// ファン情報があるか
		if (mUser.getBetweenYou() != null) {
			// Here mIsFan is still false, so changeFanButton(true) takes its else branch: the
			// button shows the following state, mIsFan becomes true, and the server's count is
			// left as it is.
			if (mUser.getBetweenYou().isFollow()) {
				changeFanButton(true);
			} else {
				// A user who is not followed keeps mIsFan false. With no BetweenYou data the
				// button keeps its layout text.
				mFanButtonTextView
						.setText(getResources().getString(R.string.fan));
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.text_button_fan:
			// With no saved token, the login screen opens with the dialog extra and no follow or
			// unfollow request is sent.
			String token = MyPreferencesManager.loadToken(mCtx);
			if (token == null) {
				i = new Intent(mCtx, LoginActivity.class);
				i.putExtra("dialog", true);
				mCtx.startActivity(i);
				return;
			}

			// mIsFan picks the action, so the same button toggles between unfollow (DELETE) and
			// follow (POST).
			if (mIsFan) {
				new Unfollow().execute();
			} else {
				follow();
			}
			break;
		case R.id.text_facebook_button:
			// The URL is read from mUser; it is the same value stored in mFacebookUrl during
			// setUp.
			Utils.intentToBrowser(mCtx, mUser.getFacebook());
			break;
		case R.id.text_twitter_button:
			Utils.intentToBrowser(mCtx, mUser.getTwitter());
			break;
		case R.id.image_readmore:
			onReadMoreClick();
			break;
		case R.id.relative_linkbutton:
			// リンクボタン
			Utils.intentToBrowser(mCtx, mUser.getUrl());
			break;
		case R.id.linear_fan:
			i = new Intent(mCtx, FanListActivity.class);
			// FanListActivity receives the user ID under the key userId.
			i.putExtra("userId", mUser.getUserId());
			mCtx.startActivity(i);
			break;
		default:
			// Every view given this listener in setUp has a case above, so this line is reached
			// only if a new view is registered without adding a case.
			throw new IllegalStateException("リソースIDに対してonClickが設定されていません");
		}
	}

	/**
	 * 続きを読むクリックメソッド
	 */
	private void onReadMoreClick() {
		// In this class, true means the text is currently collapsed. A max of 100 lines stands for
		// the expanded state.
		if (mIsReadMore) {
			mDescriptionTextView.setMaxLines(100);
			mSocialAccountsLinearLayout.setVisibility(View.VISIBLE);
			mReadModeImageView.setImageResource(R.drawable.icon_more_close);
			mIsReadMore = false;

		} else {
			mDescriptionTextView.setMaxLines(1);
			mSocialAccountsLinearLayout.setVisibility(View.GONE);
			mReadModeImageView.setImageResource(R.drawable.icon_more_open);
			mIsReadMore = true;
		}
	}

	/**
	 * フォローメソッド
	 */
	private void follow() {
		// The dialog is dismissed in both callbacks, so it always closes once the request ends.
		final ProgressDialog progressDialog = Utils.createProgressDialog(mCtx);
		progressDialog.show();

		// Sent as form fields: the base parameters plus user_id, posted to the follow endpoint.
		RequestParams params = Utils.createBaseGetParameter(mCtx);
		params.put("user_id", mUser.getUserId());
		AsyncHttpClient client = Utils.getMyAsyncHttpClient(mCtx);
		client.post(AccountApi.follow(mCtx), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(final String response) {
						// follow is only called while mIsFan is false, so this adds one to the
						// count (for example 12 becomes 13), selects the button and sets mIsFan
						// true.
						changeFanButton(false);
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(final Throwable e,
							final String response) {
						// The error body is logged through MetaioDebug before the toast.
						MetaioDebug.log(response);
						progressDialog.dismiss();
						Toast.makeText(mCtx, R.string.fail_connect_server,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/** HTTPメソッド定義 */
	private class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
		/**
		 * Apache's HttpDelete cannot carry an entity, so this request type reports DELETE while
		 * inheriting entity support. That lets the unfollow parameters travel as a form body.
		 */
		public final static String METHOD_NAME = "DELETE";

		@Override
		public String getMethod() {
			return METHOD_NAME;
		}

		public HttpDeleteWithBody(String uri) {
			super();
			// URI.create throws IllegalArgumentException for a malformed address.
			setURI(URI.create(uri));
		}

		public HttpDeleteWithBody(URI uri) {
			super();
			setURI(uri);
		}

		public HttpDeleteWithBody() {
			super();
		}
	}

	/**
	 * アンフォローメソッド
	 */
	private class Unfollow extends AsyncTask<Void, Void, Void> {
		/**
		 * Created and shown on the UI thread in onPreExecute, and dismissed in onPostExecute.
		 */
		private ProgressDialog progressDialog;

		/** Set only when the server answered the DELETE with success. */
		private boolean mIsUnfollowed;

		@Override
		protected void onPreExecute() {
			progressDialog = Utils.createProgressDialog(mCtx);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			AccountApi.follow(mCtx);
			HttpDeleteWithBody request = new HttpDeleteWithBody(
					AccountApi.follow(mCtx));

			// Takes the Apache client underneath the loopj client, so execute runs synchronously
			// on this worker thread.
			HttpClient client = Utils.getMyAsyncHttpClient(mCtx)
					.getHttpClient();

			// Same endpoint as follow, but sent with the DELETE method. It carries uuid, the saved
			// token and the target user_id, URL-encoded as UTF-8.
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("uuid", Utils
					.getUUID(mCtx)));
			postParams.add(new BasicNameValuePair("token",
					MyPreferencesManager.loadToken(mCtx)));
			postParams.add(new BasicNameValuePair("user_id", mUser.getUserId()));

			try {
				request.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
				ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
					public String handleResponse(HttpResponse response)
							throws ClientProtocolException, IOException {
						// A refused request keeps the follow on the server.
						if (response.getStatusLine().getStatusCode() >= 300) {
							throw new HttpResponseException(response.getStatusLine().getStatusCode(),
									response.getStatusLine().getReasonPhrase());
						}

						// レスポンス
						return EntityUtils.toString(response.getEntity(),
								"UTF-8");
					}
				};

				// This blocks this background thread. The response body is read and not used, and
				// any exception is printed and leaves mIsUnfollowed false.
				client.execute(request, responseHandler);
				// Reached only when execute returns, which the handler allows just for status
				// codes below 300.
				mIsUnfollowed = true;

			} catch (Exception e) {
				// Catches every failure, including the HttpResponseException thrown above, so
				// mIsUnfollowed stays false.
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * ファンボタン表示更新
		 */
		protected void onPostExecute(Void result) {
			// This runs after doInBackground whatever the request outcome. mIsFan is true here, so
			// after a successful request the count drops by one and the button resets; a failed
			// one leaves both as they are.
			if (mIsUnfollowed) {
				changeFanButton(false);
			} else {
				Toast.makeText(mCtx, R.string.fail_connect_server,
						Toast.LENGTH_LONG).show();
			}
			// Dismissed on both branches, so the dialog always closes.
			progressDialog.dismiss();
		};

	}

	/**
	 * フォローボタン変更
	 * 
	 * @param isFirst
	 */
	private void changeFanButton(final boolean isFirst) {
		// Parses the shown count. For example, with mIsFan true, 13 becomes 12, the button
		// switches to the unselected fan state and mIsFan turns false.
		int fanCount = Integer.valueOf(mFanCountTextView.getText().toString());
		if (mIsFan) {
			mFanCountTextView.setText(String.valueOf(fanCount - 1));
			mFanButtonTextView
					.setBackgroundResource(R.drawable.bg_button_fan_unselect);
			mFanButtonTextView
					.setText(getResources().getString(R.string.fan));
			mIsFan = false;
		} else {
			// isFirst is true only from setUp, where the server's count already includes this
			// follow, so no increment is made.
			if (!isFirst) {
				mFanCountTextView.setText(String.valueOf(fanCount + 1));
			}
			mFanButtonTextView
					.setBackgroundResource(R.drawable.bg_button_fan_select);
			mFanButtonTextView.setText(getResources().getString(
					R.string.quit_fan));
			mIsFan = true;
		}
	}
}
