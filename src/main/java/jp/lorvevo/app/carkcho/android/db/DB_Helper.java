/*
 * Opens the app's SQLite database, which holds one history table, through a single shared helper
 * created by getInstance.
 */
package jp.lorvevo.app.carkcho.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB_Helper extends SQLiteOpenHelper {

  private static final String DB_NAME = "carkcho12.db";
  /**
   * Raising this number makes existing installs run onUpgrade, which drops the history.
   */
  private static final int DB_VERSION = 12;

  private static DB_Helper m_instance = null;

  /**
   * DB 履歴用
   */
  private static final String DB_HISTORY =
    "CREATE TABLE history (" +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
      Columns.history.ID + " TEXT, " +
      Columns.history.TITLE + " TEXT, " +
      Columns.history.MARKER_URL + " TEXT, " +
      Columns.history.ICON + " TEXT, " +
      Columns.history.PLAN + " TEXT, " +
      Columns.history.WATCHDATE + " INTEGER);";

  public DB_Helper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  /**
   * シングルトン化されたDBヘルパーのインスタンスを取得する
   *
   * @param context Context
   * @return DB_Helper
   */
  public static synchronized DB_Helper getInstance(Context context) {
    if (m_instance == null) {
      // The application context is kept so the long-lived singleton does not hold on to a
      // short-lived Activity.
      m_instance = new DB_Helper(context.getApplicationContext());
    }
    return m_instance;
  }


  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(DB_HISTORY);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    // 旧バージョンからの更新時はテーブルを削除して再作成する
    if (oldVer != DB_VERSION) {
      db.execSQL("DROP TABLE IF EXISTS history;");
      onCreate(db);
    }
  }
}
