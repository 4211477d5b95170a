/*
 * Shows one channel content with its comment list, and lets the user post a comment on it.
 * onCreate reads the channel id, content id, channel title and cover URL from the launching Intent
 * and puts a header view above the comments ListView. It then calls loadData, which fetches the
 * content with an asynchronous GET; on success the parsed response fills the header and a new
 * comment adapter. onPostClick sends the typed comment with the cached location as a POST and, on
 * success, clears the input and calls loadData again so the list is rebuilt. The camera and
 * channel buttons start other activities with only the channel id.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.metaio.sdk.jni.LLACoordinate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.adapter.CommentsListAdapter;
import jp.lorvevo.app.carkcho.android.api.ChannelApi;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelContent;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelContentGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.content.CarkchoContent;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.content.Comment;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;
import jp.lorvevo.app.carkcho.android.ui.view.ContentInfoHeaderView;
import jp.lorvevo.app.carkcho.android.util.ConfirmDialog;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import jp.lorvevo.app.carkcho.android.util.Utils;

import net.vvakame.util.jsonpullparser.JsonFormatException;

/**
 * コンテント詳細画面
 *
 */
public class ContentActivity extends SherlockActivity {
	
	/**
	 * Intent extra keys callers set; onCameraClick and onChannelBackClick reuse
	 * EXTRA_KEY_CHANNEL_ID for the activities they start.
	 */
	public final static String EXTRA_KEY_CHANNEL_ID = "channelId";
	public final static String EXTRA_KEY_CONTENT_ID = "contentId";
	public final static String EXTRA_KEY_CHANNEL_TITLE = "channelTitle";
	public final static String EXTRA_KEY_CHANNEL_COVER_URL = "channelCoverUrl";
	
	ContentInfoHeaderView mHeaderView;
	private ListView mCommentsListView;
	/**
	 * Last parsed response, replaced on each successful loadData and read by setHeaderValues and
	 * setComments.
	 */
	private ChannelContent mContent;
	/**
	 * A new dialog is created for every post and dismissed in both response callbacks.
	 */
	private ProgressDialog mProgressDialog;

	private String mChannelId;

	private int mContentId;

	private String mChannelTitle;

	private String mChannelCoverUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens, even though the layout has a comment
		// field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_content);
		
		Intent i = getIntent();
		mChannelId = i.getStringExtra(EXTRA_KEY_CHANNEL_ID);
		// Becomes -1 when the extra is absent; the check below does not test it, so -1 would be
		// sent as content_id.
		mContentId = i.getIntExtra(EXTRA_KEY_CONTENT_ID, -1);
		mChannelTitle = i.getStringExtra(EXTRA_KEY_CHANNEL_TITLE);
		mChannelCoverUrl = i.getStringExtra(EXTRA_KEY_CHANNEL_COVER_URL);
		if (mChannelId == null || mChannelTitle == null || mChannelCoverUrl == null) {
			throw new IllegalStateException("required channelId, contentId, channelTitle, channelCoverUrl");
		}
		
		mCommentsListView = (ListView)findViewById(R.id.list_comments);
		
		mHeaderView = new ContentInfoHeaderView(this);
		// The header is added before any adapter is set, which older ListView versions require.
		mCommentsListView.addHeaderView(mHeaderView);
		
		loadData();
	}
	
	/**
	 * Sends device uuid, stored token, content id and the cached viewer location;
	 * ChannelApi.content builds the URL for this channel.
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("uuid", Utils.getUUID(this));
		params.put("token", MyPreferencesManager.loadToken(this));
		params.put("content_id", String.valueOf(mContentId));
		
		LLACoordinate coordinate = CarkchoViewerActivity.getCacheLocation();
		params.put("lat", String.valueOf(coordinate.getLatitude()));
		params.put("lng", String.valueOf(coordinate.getLongitude()));
		
		AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
		client.get(ChannelApi.content(this, mChannelId), params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				try {
					// A parse failure is only logged, leaving the previous mContent and the views
					// as they were.
					mContent = ChannelContentGen.get(content);
					setHeaderValues();
					setComments();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JsonFormatException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setHeaderValues() {
		CarkchoContent content = mContent.getCarkcho();
		mHeaderView.setIcon(content.getIcon());
		mHeaderView.setIconThumb(content.getIconLarge());
		// The channel title comes from the Intent, the rest from the response.
		mHeaderView.setText(mChannelTitle, content.getTitle(), content.getStartAt(), content.getEndAt(), "", content.getWowCount());
	}

	private void setComments() {
		CarkchoContent content = mContent.getCarkcho();
		// The cast needs getComments to return an ArrayList at runtime, otherwise a
		// ClassCastException is thrown; each call builds a new adapter, so a reload replaces the
		// whole list.
		ArrayList<Comment> comments = (ArrayList<Comment>) content.getComments();
		CommentsListAdapter adapter = new CommentsListAdapter(this, R.layout.view_content_comment_item, comments);
		mCommentsListView.setAdapter(adapter);
	}
	
	public void onPostClick(View v) {
		String token = MyPreferencesManager.loadToken(this);
		// Without a stored token the login screen opens with the "dialog" extra and nothing is
		// posted.
		if (token == null) {
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("dialog", true);
			startActivity(i);
			return;
		}
		
		mProgressDialog = Utils.createProgressDialog(this);
		mProgressDialog.show();
		// Final so the callback can clear the field and use its window token.
		final EditText editComment = (EditText) findViewById(R.id.edit_comment);
		String comment = editComment.getText().toString();
		
		// Location keys here are latitude/longitude, unlike lat/lng in loadData; an empty comment
		// is still sent.
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("uuid", Utils.getUUID(this));
		LLACoordinate coordinate = CarkchoViewerActivity.getCacheLocation();
				requestParamsMap.put("latitude", String.valueOf(coordinate.getLatitude()));
				requestParamsMap.put("longitude", String.valueOf(coordinate.getLongitude()));
		requestParamsMap.put("body", comment);
		requestParamsMap.put("token", MyPreferencesManager.loadToken(this));
		requestParamsMap.put("content_id", String.valueOf(mContentId));
		
		AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
		String url = ChannelApi.comments(this, mChannelId);
		client.post(url, new RequestParams(requestParamsMap), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				mProgressDialog.dismiss();
				editComment.setText("");
				InputMethodManager inputMethodManager =
					      (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(editComment.getWindowToken(), 0);
				
				ConfirmDialog.show(ContentActivity.this, R.string.post_success);
				// Reloading shows the new comment and refreshes the header.
				loadData();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The typed text is kept, so the user can retry.
				mProgressDialog.dismiss();
				ConfirmDialog.show(ContentActivity.this, R.string.post_failure);
			}
			
		});
	}
	
	/**
	 * CarkchoViewerActivityに遷移します。
	 * contentIdは渡しません。
	 * @param v
	 */
	public void onCameraClick(View v) {
		Intent i = new Intent(this, CarkchoViewerActivity.class);
		i.putExtra(EXTRA_KEY_CHANNEL_ID, mChannelId);
		// CLEAR_TOP finishes the activities above an existing instance of the target in the task
		// instead of stacking another one.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	/**
	 * ChannelInfoActivityに遷移します。
	 */
	public void onChannelBackClick(View v) {
		Intent i = new Intent(this, ChannelInfoActivity.class);
		i.putExtra(EXTRA_KEY_CHANNEL_ID, mChannelId);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
}
