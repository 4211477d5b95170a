/*
 * Plain holder for one row of the history table; HistoryTable.loadList fills every field from the
 * matching column, and nothing here validates values.
 */
package jp.lorvevo.app.carkcho.android.data;

public class History {

  /** channel id */
  private String id;

  /** title */
  private String title;

  /** marker image URL */
  private String markerUrl;

  /** 視聴日時 */
  private long watchdate;
  
  /**
   * Author icon, read from the icon column.
   */
  private String icon;
  
  public String getId() {
	return id;
  }
	
  public void setId(String id) {
	this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getMarkerUrl() {
    return markerUrl;
  }

  public void setMarkerUrl(String markerUrl) {
    this.markerUrl = markerUrl;
  }

  /**
   * The value is epoch milliseconds, as written by HistoryTable.add from Date.getTime.
   */
  public long getWatchdate() {
    return watchdate;
  }

  public void setWatchdate(long watchdate) {
    this.watchdate = watchdate;
  }
  
  public String getIcon(){
	  return icon;
  }
  
  public void setIcon(String icon){
	  this.icon=icon;
  }
  
  /**
   * Author plan text, read from the plan column.
   */
  private String planString;

public String getPlanString() {
	return planString;
}

public void setPlanString(String planString) {
	this.planString = planString;
}
  
}
