/*
 * Shows the users linked to a given user through the account follow endpoint, as a list whose rows
 * open AccountInfoActivity for that user. The user id must come in the intent. The request runs
 * behind a progress dialog, and a network failure or a body that doesn't parse closes the screen.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.adapter.FanListAdapter;
import jp.lorvevo.app.carkcho.android.api.AccountApi;
import jp.lorvevo.app.carkcho.android.jsonmodel.MyFanModel;
import jp.lorvevo.app.carkcho.android.jsonmodel.MyFanModelGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.account.follow.Follow;
import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;
import jp.lorvevo.app.carkcho.android.util.Utils;

public class MyFanListActivity extends SherlockListActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_KEY_USER_ID = "userId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		
		String userId = i.getStringExtra(EXTRA_KEY_USER_ID);

		// Without the id there is nothing to request, so a missing extra throws at once.
		if (userId == null) {
			throw new IllegalStateException("UserIdをIntentで渡してください");
		}
		
		getListView().setDividerHeight(0);

		final ProgressDialog progressDialog = Utils.createProgressDialog(this);
		progressDialog.show();

		// Base GET parameters from Utils, plus the user id to list.
		RequestParams params = Utils.createBaseGetParameter(this);
		params.put("user_id", userId);

		AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
		client.get(AccountApi.follow(this), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {

                try {
                    // Parsing and building the list share one try, so an exception from either one
                    // dismisses the dialog and closes the screen.
                    MyFanModel body = MyFanModelGen.get(content);
                    setList(body);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    finish();
                }
			}

			@Override
			public void onFailure(Throwable error, String content) {
                progressDialog.dismiss();
                finish();
			}
		});
	}

    private void setList(MyFanModel body) {
        // The cast requires getFollow to return an ArrayList; anything else throws
        // ClassCastException, which onSuccess catches.
        ArrayList<Follow> items = (ArrayList<Follow>) body.getFollow();

        ArrayList<User> models = new ArrayList<User>();
        int s = items.size();
        for (int i = 0; i < s; i++) {
            Follow model = items.get(i);
            // Each row shows the Follow's to-user, in the order the server sent them.
            models.add(model.getToUser());
        }

        FanListAdapter adapter = new FanListAdapter(this, R.layout.view_user_item, models);
        setListAdapter(adapter);

        getListView().setOnItemClickListener(this);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_done:
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, AccountInfoActivity.class);
        User model = (User)parent.getItemAtPosition(position);

        // AccountInfoActivity receives the id as an Integer extra under "userId".
        i.putExtra("userId", Integer.valueOf(model.getUserId()));
        startActivity(i);
	}
}
