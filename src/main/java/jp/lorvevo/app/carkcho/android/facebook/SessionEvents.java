/*
 * Keeps two process-wide listener lists and relays login and logout outcomes to them. Whoever
 * drives the Facebook session calls the static on* methods, and each registered listener is then
 * called in registration order on the calling thread.
 */
package jp.lorvevo.app.carkcho.android.facebook;

import java.util.LinkedList;

/**
 * Facebookのログイン・ログアウトを登録されたリスナーに知らせる
 */
public class SessionEvents {

	/**
	 * Nothing here removes a listener, so the lists live as long as the class. A listener added
	 * twice is called twice.
	 */
	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onLogoutFinish();
		}
	}

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
