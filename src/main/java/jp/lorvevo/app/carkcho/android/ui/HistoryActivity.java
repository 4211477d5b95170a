/*
 * Lists the viewing history stored in HistoryTable below a header view, and opens the viewer for a
 * tapped channel, closing itself. The delete menu item asks for confirmation, passes the except_id
 * extra to removeAll, and reloads the list from the database. Three button handlers each offer a
 * fixed channel through a confirmation dialog, and mLock blocks a second dialog until the first is
 * cancelled. Touches with two or more pointers are swallowed.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.adapter.HistoriesListAdapter;
import jp.lorvevo.app.carkcho.android.data.History;
import jp.lorvevo.app.carkcho.android.db.HistoryTable;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;
import jp.lorvevo.app.carkcho.android.ui.view.HistoryHeaderView;

/**
 * 視聴履歴一覧画面のActivityクラス
 */
public class HistoryActivity extends SherlockListActivity {
  
  /** 除外するID */
  public static final String EXTRA_KEY_EXCEPT_ID = "except_id";
  
  /**
   * Read from the Intent in onCreate; null when the extra is absent, and handed to removeAll as it
   * is.
   */
  private String mExceptId;
  private HistoriesListAdapter mAdapter;
  
  /** 2回クリック防止 */
  private boolean mLock;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history);
    // The header is added before setListItems calls setAdapter, which older ListView versions
    // require. It also shifts every item position by one.
    getListView().addHeaderView(new HistoryHeaderView(this));
    setListItems();
    
    // Reading this after setListItems is fine, since only the delete confirmation uses it.
    mExceptId = getExceptIdFromIntent();
  }
  
  /**
   * ヒストリーリストに項目を設定する
   */
  private void setListItems() {
    final ListView listView = getListView();
    
    // DBからヒストリーデータ取得
    HistoryTable db = new HistoryTable(getApplicationContext());
    ArrayList<History> items = db.loadList();
    // The table is closed right after loading; the adapter keeps only the returned History
    // objects.
    db.close();
    
    listView.setDividerHeight(0);
    
    // 空の場合は空のリストを設定
    if(0 == items.size()) {
      items = new ArrayList<History>();
    }
    // リストを設定する
    mAdapter = new HistoriesListAdapter(this,
        R.layout.view_channel_item_history, items);
    // Each call builds a fresh adapter, replaces the old one and re-registers the click listener,
    // so calling it again after a delete fully refreshes the list.
    listView.setAdapter(mAdapter);
    
    // リストアイテムのクリック
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view,
          int position, long id) {
        // The list view is used rather than the adapter, so the header row's offset is accounted
        // for. The header row itself holds no History and opens nothing.
        History item = (History) getListView().getItemAtPosition(position);
        if (item == null) {
          return;
        }
        Intent i = new Intent(getApplicationContext(),
            CarkchoViewerActivity.class);
        // The viewer gets the channel and an origin of history. CLEAR_TOP closes activities above
        // an existing viewer in the task, and finish drops this screen from the back stack.
        i.putExtra("channelId", item.getId());
        i.putExtra("origin", "history");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
      }
    });
  }
  
  /**
   * 除外するIDをIntentから取得
   * @return 除外するID
   */
  private String getExceptIdFromIntent() {
    return getIntent().getStringExtra(EXTRA_KEY_EXCEPT_ID);
  }
  
  /**
   * DB削除の確認ダイアログを表示
   */
  private void showDeleteConfilm() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.confirm);
    builder.setMessage(R.string.confirm_delete_history);
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // DBを開く
        HistoryTable historyTable = new HistoryTable(HistoryActivity.this);
        
        // 履歴データの取得
        ArrayList<History> items = historyTable.loadList();
        
        // ヒストリーデータを全て削除する
        if(items.size() > 0){
          // The load above only decides whether anything is stored: with an empty table neither
          // removeAll nor clear runs, but the list is still reloaded.
          historyTable.removeAll(mExceptId);
          // Empties the visible list at once, before setListItems swaps in a new adapter built
          // from the rows that remain.
          mAdapter.clear();
        }
        
        historyTable.close();
        // Reloads from the database so the list shows whatever rows removeAll left.
        setListItems();
      }
    });
    // With a null listener, Cancel just closes the dialog.
    builder.setNegativeButton(R.string.cancel, null);
    builder.show();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getSupportMenuInflater().inflate(R.menu.activity_history, menu);
    return(true);
  }
  
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean doSuper = false;
    // Only menu_delete is handled here; returning true marks it consumed.
    switch(item.getItemId()){
    case R.id.menu_delete:
      showDeleteConfilm();
      break;
    default:
      doSuper = true;
    }
    return(doSuper ? super.onOptionsItemSelected(item) : true);
  }
  
  /**
   * 1000円札クリック
   * @param v
   */
  public void on1000yenClick(View v) {
    // The lock is set once the dialog is up and cleared only by that dialog's cancel listener.
    // Choosing OK finishes the activity, so that path never needs to reset it.
    if(!mLock) {
      showBillDialog(R.string.use1000yen, "51078c6f536ce");
      mLock = true;
    }
  }
  
  /**
   * 5000円札クリック
   * @param v
   */
  public void on5000yenClick(View v) {
    // Same lock pattern as on1000yenClick, with its own message and channel ID.
    if(!mLock) {
      showBillDialog(R.string.use5000yen, "51078cc573b55");
      mLock = true;
    }
  }
  /**
   * ボタンクリック
   * @param v
   */
  public void onSiroClick(View v) {
    // Same lock pattern again, with this button's message and channel ID.
    if(!mLock) {
      showBillDialog(R.string.siro, "505b02fc17dd3");
      mLock = true;
    }
  }
  
  // 確認ダイアログを表示
  private void showBillDialog(int messageRes, final String id) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(messageRes);
    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Unlike a list tap, this launch adds no origin extra; it closes this screen the same way.
        Intent i = new Intent(getApplicationContext(),
            CarkchoViewerActivity.class);
        i.putExtra("channelId", id);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
      }
    });
    // The listener is attached to the shown dialog: cancelling it by the back key or an outside
    // touch unlocks the buttons for another tap.
    builder.show().setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        mLock = false;
      }
    });
  }
  
  // 2指以上のタッチは無視する
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consuming multi-touch events keeps them from the superclass; single-touch events are handled
    // normally.
    if(2 <= event.getPointerCount()) {
      return(true);
    } else {
      return(super.onTouchEvent(event));
    }
  }
}
