/*
 * Lists the wow channels fetched from the account wow endpoint with the token saved at login,
 * behind a progress dialog. A network failure or a body that doesn't parse goes through
 * finishWithError. Tapping a channel opens CarkchoViewerActivity on that channel and closes the
 * list.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.adapter.MyWowListAdapter;
import jp.lorvevo.app.carkcho.android.api.AccountApi;
import jp.lorvevo.app.carkcho.android.jsonmodel.AccountWow;
import jp.lorvevo.app.carkcho.android.jsonmodel.AccountWowGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.account.wow.WowChannel;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;
import jp.lorvevo.app.carkcho.android.util.Utils;

public class MyWowListActivity extends SherlockListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As a list activity, this layout must hold a ListView with the id android.R.id.list.
        setContentView(R.layout.activity_mywow);

        loadData();
    }

    private void loadData() {
        final ProgressDialog progressDialog = Utils.createProgressDialog(this);
        progressDialog.show();

        RequestParams params = Utils.createBaseGetParameter(this);
        // The token stored by LoginActivity.saveToken is sent along with the base parameters.
        params.put("token", MyPreferencesManager.loadToken(this));
        AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
        client.get(AccountApi.wow(this), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    AccountWow body = AccountWowGen.get(content);
                    // The cast needs getChannels to return an ArrayList. Any exception while
                    // parsing, casting or building the adapter ends in finishWithError, the same
                    // as a network failure.
                    ArrayList<WowChannel> models = (ArrayList<WowChannel>) body.getChannels();

                    setListAdapter(new MyWowListAdapter(MyWowListActivity.this, models));
                    progressDialog.dismiss();
                } catch (Exception e) {
                    finishWithError(progressDialog);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                finishWithError(progressDialog);
            }
        });
    }

    /**
     * Dismisses the progress dialog first, then closes the screen only when OK is pressed. A screen
     * the user has already left shows no dialog.
     */
    private void finishWithError(ProgressDialog progressDialog) {
        progressDialog.dismiss();
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);
        builder.setMessage(R.string.error_network_detail);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);

        WowChannel item = (WowChannel) listView.getItemAtPosition(position);

        Intent i = new Intent(getApplicationContext(), CarkchoViewerActivity.class);
        i.putExtra("channelId", item.getId());
        // With CLEAR_TOP, a viewer already in the task has the activities above it closed, instead
        // of a second viewer stacking on top.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        // The list finishes once the viewer is started, so it is not left behind the viewer.
        finish();
    }
}
