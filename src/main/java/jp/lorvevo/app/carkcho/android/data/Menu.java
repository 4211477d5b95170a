/*
 * Holds one menu entry as two int resource IDs, a title string and an icon drawable, which
 * UserMenuAdapter binds to a row.
 */
package jp.lorvevo.app.carkcho.android.data;

/**
 * メニューの1項目(タイトルとアイコンのリソースID)
 */
public class Menu {
	private int title;
	private int icon;

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
