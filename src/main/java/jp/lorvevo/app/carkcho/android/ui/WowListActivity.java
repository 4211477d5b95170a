/*
 * Shows the users tied to one channel as a list fetched from the server. onCreate requires a
 * channel ID extra and starts an asynchronous GET to the channel's wow endpoint. On success the
 * body is parsed into a WowUserRootJsonModel, and setList hands its users to a FanListAdapter. A
 * parse error is only printed and leaves the list with no adapter. A network failure closes the
 * screen and shows a toast.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.adapter.FanListAdapter;
import jp.lorvevo.app.carkcho.android.api.ChannelApi;
import jp.lorvevo.app.carkcho.android.jsonmodel.WowUserRootJsonModel;
import jp.lorvevo.app.carkcho.android.jsonmodel.WowUserRootJsonModelGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;
import jp.lorvevo.app.carkcho.android.util.Utils;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public class WowListActivity extends SherlockListActivity {

	public static final String EXTRA_KEY_CHANNEL_ID = "channelId";
	public static final String EXTRA_KEY_CONTENT_ID = "contentId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		String channelID = i.getStringExtra(EXTRA_KEY_CHANNEL_ID);
		int contentId = i.getIntExtra(EXTRA_KEY_CONTENT_ID, 0);

		// A missing channel ID stops the activity at start, so callers such as
		// ChannelInfoButtonsView must always put EXTRA_KEY_CHANNEL_ID.
		if (channelID == null) {
			throw new IllegalStateException("channelIdをIntentで渡してください");
		}

		// A divider height of zero removes the separator lines between user rows.
		getListView().setDividerHeight(0);

		AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
		client.get(ChannelApi.wow(this, channelID),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(final String response) {
						try {
							WowUserRootJsonModel model = WowUserRootJsonModelGen
									.get(response);
							
							setList(model);

						} catch (IOException e) {
							e.printStackTrace();
						} catch (JsonFormatException e) {
							e.printStackTrace();
						}
					};

					@Override
					public void onFailure(final Throwable e,
							final String response) {
						// The toast is built on the application context, so it can still show
						// after finish has been called on this activity.
						finish();
						Toast.makeText(getApplicationContext(),
								getString(R.string.fail_connect_server),
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * リスト設定メソッド
	 * 
	 * @param userRootJsonModel
	 */
	private void setList(final WowUserRootJsonModel userRootJsonModel) {
		// データ設定
		ArrayList<User> users = (ArrayList<User>) userRootJsonModel.getUsers();
		// view_user_item is passed to the adapter as the row layout for each user.
		FanListAdapter adapter = new FanListAdapter(this,
				R.layout.view_user_item, users);
		setListAdapter(adapter);
	}
}
