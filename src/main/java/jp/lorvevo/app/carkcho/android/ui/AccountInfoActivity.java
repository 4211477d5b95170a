/*
 * Shows a user's profile header above a list of that user's channels, fetched from the server. The
 * user id comes from the intent, or, when it is absent, from the stored id of the signed-in user,
 * and only that case enables the edit menu. Editing opens EditProfileActivity for a result. A
 * successful return triggers a refresh that rebinds only the header, because the list and header
 * are attached only on the first load. Tapping a channel row opens ChannelInfoActivity for that
 * channel.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.adapter.ChannelsListAdapter;
import jp.lorvevo.app.carkcho.android.api.UserApi;
import jp.lorvevo.app.carkcho.android.jsonmodel.UserInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.UserInfoGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;
import jp.lorvevo.app.carkcho.android.jsonmodel.user.info.Item;
import jp.lorvevo.app.carkcho.android.ui.view.AccountInfoHeaderView;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import jp.lorvevo.app.carkcho.android.util.Utils;

public class AccountInfoActivity extends SherlockListActivity {

	public static final String EXTRA_KEY_USER_ID = "userId";
	public static final int REQUEST_CODE_EDIT_PROFILE = 0;

	private AccountInfoHeaderView mHeader;

	private int mUserId;
	private boolean mIsMine = false;
	private User mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getListView().setBackgroundColor(
				getResources().getColor(android.R.color.white));

		// A missing extra reads as 0, and so does an explicit 0; either way the screen shows the
		// signed-in user's own account.
		mUserId = getIntent().getIntExtra(EXTRA_KEY_USER_ID, 0);
		if (mUserId == 0) {
			mUserId = Integer
					.valueOf(MyPreferencesManager.loadUserId(AccountInfoActivity.this));
			mIsMine = true;
		}

		loadData(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			loadData(true);
		}
	}

	/**
	 * Shows a progress dialog, then issues a GET with the base parameters plus user_id. Every path
	 * ends by dismissing the dialog, either after binding the data or inside finishWithError.
	 */
	private void loadData(final boolean isRefresh) {
		final ProgressDialog progressDialog = Utils
				.createProgressDialog(AccountInfoActivity.this);
		progressDialog.show();

		RequestParams params = Utils
				.createBaseGetParameter(AccountInfoActivity.this);
		params.put("user_id", String.valueOf(mUserId));

		AsyncHttpClient client = Utils
				.getMyAsyncHttpClient(AccountInfoActivity.this);
		client.get(UserApi.info(AccountInfoActivity.this), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							UserInfo userInfo = UserInfoGen.get(response);
							if (!isRefresh) {
								setValues(userInfo);
							} else {
								mUser = userInfo.getUser();
								mHeader.setUp(mUser, mIsMine);
							}
							progressDialog.dismiss();
						} catch (Exception e) {
							finishWithError(progressDialog);
						}
					}

					@Override
					public void onFailure(Throwable e, String responce) {
						finishWithError(progressDialog);
					}
				});
	}

	/**
	 * Dismisses the progress dialog first; pressing OK finishes the activity. A screen the user
	 * has already left shows no dialog.
	 */
	private void finishWithError(ProgressDialog progressDialog) {
		progressDialog.dismiss();
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AccountInfoActivity.this);
		builder.setTitle(R.string.confirm);
		builder.setMessage(R.string.error_network_detail);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}

	private void setValues(UserInfo userInfo) {
		mUser = userInfo.getUser();

		ListView listView = getListView();
		listView.setDividerHeight(0);

		mHeader = new AccountInfoHeaderView(this);
		mHeader.setUp(userInfo.getUser(), mIsMine);
		// The header is added before setAdapter, which older ListView versions require. Passing
		// false makes it unselectable, so header taps do not reach the item click listener.
		listView.addHeaderView(mHeader, null, false);

		// A user with no items gets an empty list, so the adapter shows no rows instead of
		// failing.
		final ArrayList<Item> list = userInfo.getUser().getItems() != null
				? (ArrayList<Item>) userInfo.getUser().getItems()
				: new ArrayList<Item>();
		final ChannelsListAdapter adapter = new ChannelsListAdapter(this,
				R.layout.view_channel_item, list, mUser.getIcon(), mUser.getPlanString());
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent i = new Intent(getApplicationContext(), ChannelInfoActivity.class);
				i.putExtra(ChannelInfoActivity.EXTRA_KEY_ID, list.get(index - 1).getId());	// position is offset by the header view
				// The intent is started from the application context, which needs
				// FLAG_ACTIVITY_NEW_TASK to launch an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		// Returning false for another user's account shows no options menu, so the edit action is
		// reachable only on one's own page.
		if (mIsMine) {
			getSupportMenuInflater().inflate(
					R.menu.activity_account_info, menu);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case R.id.menu_edit:
			Intent i = new Intent(AccountInfoActivity.this,
					EditProfileActivity.class);
			// The user is handed over whole as an intent extra, so User must be Parcelable or
			// Serializable for this call to compile.
			i.putExtra("user", mUser);
			startActivityForResult(i, REQUEST_CODE_EDIT_PROFILE);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
