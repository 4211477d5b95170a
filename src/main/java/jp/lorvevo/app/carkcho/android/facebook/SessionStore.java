/*
 * Persists a Facebook session's access token and expiry time in a private preferences file, loads
 * them back into a session object, and clear wipes the file.
 */
package jp.lorvevo.app.carkcho.android.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Facebookのセッション(トークンと有効期限)をプリファレンスに保存する
 */
public class SessionStore {

	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	/**
	 * Returns commit's result, which is true only once both values are written to storage. A null
	 * token removes the token entry, so a later restore reports no session.
	 */
	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String token = savedSession.getString(TOKEN, null);
		// Without a saved token the session is left untouched. Otherwise the token and the expiry
		// (0 if missing) are set even when the session then reports itself invalid and false is
		// returned.
		if (token == null) {
			return false;
		}
		session.setAccessToken(token);
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
