/*
 * Holds the YouTube API key as one public constant, readable without an instance.
 */
package jp.lorvevo.app.carkcho.android.ui.youtube;

/**
 * YouTube API へのアクセス用キー
 */
public class DeveloperKey {
	public static final String DEVELOPER_KEY = "YOUR_API_KEY";
}
