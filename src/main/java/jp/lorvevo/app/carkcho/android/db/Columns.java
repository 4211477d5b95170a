/*
 * Column names of the history table, used both in its CREATE TABLE statement and in HistoryTable's
 * queries and inserts.
 */
package jp.lorvevo.app.carkcho.android.db;

public class Columns {

  /** 再生履歴 */
  public static interface history {
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String MARKER_URL = "markerUrl";
    public static final String WATCHDATE = "watchDate";
    public static final String ICON = "icon";
    public static final String PLAN = "plan";
  }

}
