/*
 * Shows the followers of one user, whose ID must arrive as an Intent extra, as a list, and opens
 * an account screen for the tapped entry. onCreate shows a progress dialog and sends a GET
 * carrying user_id on top of the base parameters. On success the body is parsed and handed to
 * setList, which builds the adapter from each follower's User. A parse error or a request failure
 * dismisses the dialog and closes the activity instead of showing it.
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
import jp.lorvevo.app.carkcho.android.api.UserApi;
import jp.lorvevo.app.carkcho.android.jsonmodel.UserFollower;
import jp.lorvevo.app.carkcho.android.jsonmodel.UserFollowerGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;
import jp.lorvevo.app.carkcho.android.jsonmodel.user.follower.Follower;
import jp.lorvevo.app.carkcho.android.util.Utils;

/**
 * フォロワー一覧Activityクラス
 */
public class FanListActivity extends SherlockListActivity implements AdapterView.OnItemClickListener {
  
  /** ユーザーID */
  public static final String EXTRA_KEY_USER_ID = "userId";
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // ユーザーIDを取得
    Intent intent = getIntent();
    final String userId = intent.getStringExtra(EXTRA_KEY_USER_ID);
    // A missing extra fails fast here, before any dialog or request exists.
    if(null == userId) throw new IllegalStateException("UserIdをIntentで渡してください");
    
    // ListViewの設定
    getListView().setDividerHeight(0);
    
    // ダイアログ生成
    final ProgressDialog progressDialog = Utils.createProgressDialog(this);
    // Shown before the request; every outcome path in the handler below dismisses it.
    progressDialog.show();
    
    // パラメーター生成
    final RequestParams params = Utils.createBaseGetParameter(this);
    params.put("user_id", userId);
    
    AsyncHttpClient client = Utils.getMyAsyncHttpClient(this);
    // The callbacks run after onCreate has returned, which is why progressDialog is final and
    // captured by both.
    client.get(UserApi.follower(this), params, new AsyncHttpResponseHandler(){
      @Override
      public void onSuccess(String body) {
        try {
          // setList runs inside this try, so an exception from parsing or from building the list
          // is caught below and also ends the activity.
          UserFollower followersRootJsonModel = UserFollowerGen.get(body);
          setList(followersRootJsonModel); // リスト設定
          progressDialog.dismiss();
        } catch(Exception e) {
          progressDialog.dismiss();
          FanListActivity.this.finish();
        }
      }
      @Override
      public void onFailure(Throwable error, String content) {
        progressDialog.dismiss();
        FanListActivity.this.finish();
      }
    });
  }
  
  
  /**
   * リスト設定
   * @param followersRootJsonModel
   */
  private void setList(UserFollower followersRootJsonModel) {
    // The cast works only if the model hands back an ArrayList; any other List type throws here,
    // and onSuccess's catch then closes the screen.
    final ArrayList<Follower> followers = (ArrayList<Follower>) followersRootJsonModel.getFollower();
    ArrayList<User> users = new ArrayList<User>();
    int s = followers.size();
    // Only each follower's User is kept, in the same order, so list positions match follower
    // positions.
    for(int i=0; i<s; i++) {
      users.add(followers.get(i).getUser());
    }
    FanListAdapter adapter = new FanListAdapter(this, R.layout.view_user_item, users);
    setListAdapter(adapter);
    // Clicks are wired only once data exists, so none can arrive before the adapter is set.
    getListView().setOnItemClickListener(this);
  }
  
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean doSuper = false;
    
    // menu_done is consumed with no action; every other item goes to the superclass.
    switch(item.getItemId()){
    case R.id.menu_done:
      break;
    default:
      doSuper = true;
    }
    
    return(doSuper ? super.onOptionsItemSelected(item) : true);
  }
  
  public void onItemClick(AdapterView<?> adapterView, View view,
      int position, long id) {
    final Intent i = new Intent(this, AccountInfoActivity.class);
    // No header view is added to this list, so the position maps straight to a User in the
    // adapter.
    final User clickedItem = (User) adapterView.getItemAtPosition(position);
    // The ID goes out as an Integer extra under the same key text as EXTRA_KEY_USER_ID, so the
    // receiver must read it as an int, not a String.
    i.putExtra("userId", Integer.valueOf(clickedItem.getUserId()));
    startActivity(i);
  }
}
