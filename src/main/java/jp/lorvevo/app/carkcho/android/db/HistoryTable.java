/*
 * Keeps a playback history of channels in the history table, and deletes each removed channel's
 * folder under the app files directory along with its rows. add inserts a row stamped with the
 * current time and then trims the table; loadList reads every row; serchCache tests whether a
 * channel ID has any row. All methods use one writable database opened in the constructor from the
 * shared DB_Helper, so close must come after every other call.
 */
package jp.lorvevo.app.carkcho.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import jp.lorvevo.app.carkcho.android.data.History;
import jp.lorvevo.app.carkcho.android.io.DataManager;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.info.CarkchoInfo;

public class HistoryTable {

  private static final String TBL_NAME = "history";

  private DB_Helper mHelper;
  private SQLiteDatabase mDB;
  private Context mCtx;

  public HistoryTable(Context context) {
    mHelper = DB_Helper.getInstance(context);
    this.mCtx = context;
    if (mHelper != null) {
      // The writable database is opened once per HistoryTable here, which may create or upgrade
      // the table.
      mDB = mHelper.getWritableDatabase();
    } else {
      mDB = null;
    }
  }

  public void close() {
    mDB.close();
  }

  /**
   * 再生中のチャンネル情報をDBに書き込む
   */
  public void add(ChannelInfo channelInfo) {

    CarkchoInfo info = channelInfo.getCarkcho();
    ContentValues val = new ContentValues();
    val.put(Columns.history.ID, info.getId());
    val.put(Columns.history.TITLE, info.getTitle());
    val.put(Columns.history.MARKER_URL, info.getIconBanner());
    // Nothing checks for an existing row with this ID, so watching a channel twice leaves two
    // rows.
    val.put(Columns.history.WATCHDATE, new Date().getTime());
    val.put(Columns.history.PLAN, info.getAuthor().getPlanString());
    val.put(Columns.history.ICON, info.getAuthor().getIcon());
    mDB.insert(TBL_NAME, null, val);
    remove();
  }

  /**
   * 履歴が11件を超えたら最も古い履歴情報を削除
   */
  private void remove() {
    if (mDB != null) {
      Cursor c = mDB.query(TBL_NAME, null, null, null, null, null, null);
      // Trimming starts only past 11 rows: the 12th insert gives a count of 12, and one channel is
      // removed. The channel removed is the first row of an unordered query, and the delete
      // matches by ID, so every row of that channel goes.
      if (c.getCount() > 11) {
        c.moveToFirst();
        String id = c.getString(c.getColumnIndexOrThrow(Columns.history.ID));
        String val = Columns.history.ID + "=?";
        mDB.delete(TBL_NAME, val, new String[] { id });
        File fileDir = mCtx.getFilesDir();
        File subDir = new File(fileDir, id);
        // Cached files for a channel live in a folder named after its ID under the files
        // directory.
        DataManager.deleteFolder(subDir);
      }
      c.close();
    }
  }

  /**
   * 指定ID以外の履歴情報を全て削除
   */
  public void removeAll(String exceptId) {
    if (mDB != null) {
      Cursor c = mDB.query(TBL_NAME, null, null, null, null, null, null);
      if (c.getCount() > 0) {
        // Walks from the last row back to the first, so a channel with several rows has its delete
        // and folder removal repeated for each of them.
        c.moveToLast();
        int s = c.getCount();
        for (int i = 0; i < s; i++) {
          String id = c.getString(c.getColumnIndexOrThrow(Columns.history.ID));
          if (!id.equals(exceptId)) {
            String val = Columns.history.ID + "=?";
            mDB.delete(TBL_NAME, val, new String[] { id });
            File fileDir = mCtx.getFilesDir();
            File subDir = new File(fileDir, id);
            DataManager.deleteFolder(subDir);
          }
          c.moveToPrevious();
        }
      }
      c.close();
    }
  }

  /**
   * 指定のチャンネル履歴を削除
   *
   * @param id channel id
   */
  public void remove(String id) {
    if (mDB != null) {
      String val = Columns.history.ID + "=?";
      mDB.delete(TBL_NAME, val, new String[] { id });
      File fileDir = mCtx.getFilesDir();
      File subDir = new File(fileDir, id);
      DataManager.deleteFolder(subDir);
    }
  }

  /**
   * 履歴を取得
   *
   * @return ArrayList<History>
   */
  public ArrayList<History> loadList() {
    ArrayList<History> historys = new ArrayList<History>();
    Cursor c = mDB.query(TBL_NAME, null, null, null, null, null, null);
    // Rows are read from last to first, so the list is the reverse of the query's row order; on an
    // empty table the loop runs zero times and an empty list is returned.
    c.moveToLast();
    for (int i = 0, s = c.getCount(); i < s; ++i) {
      History item = new History();
      item.setId(c.getString(c.getColumnIndexOrThrow(Columns.history.ID)));
      item.setTitle(c.getString(c.getColumnIndexOrThrow(Columns.history.TITLE)));
      item.setIcon(c.getString(c.getColumnIndexOrThrow(Columns.history.ICON)));
      item.setMarkerUrl(c.getString(c.getColumnIndexOrThrow(Columns.history.MARKER_URL)));
      item.setWatchdate(c.getLong(c.getColumnIndexOrThrow(Columns.history.WATCHDATE)));
      item.setPlanString(c.getString(c.getColumnIndexOrThrow(Columns.history.PLAN)));
      historys.add(item);
      c.moveToPrevious();
    }
    c.close();
    return historys;
  }

  /**
   * キャッシュがあるか
   *
   * @param id channel id
   * @return true: cached false: not cache
   */
  public boolean serchCache(String id) {
    String where = Columns.history.ID + "=?";
    // String.valueOf turns a null id into the text null, so a null search matches only rows whose
    // ID is that literal text.
    Cursor c = mDB.query(TBL_NAME, null, where, new String[] { String.valueOf(id) }, null, null, null);
    boolean result = false;
    if (c.getCount() > 0) {
      result = true;
      c.close();
    } else {
      c.close();
    }
    return result;
  }
}
