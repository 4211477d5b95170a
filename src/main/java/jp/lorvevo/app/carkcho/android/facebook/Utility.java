/*
 * Holds the shared Facebook client and its asynchronous request runner in public static fields
 * that any code may read or replace.
 */
package jp.lorvevo.app.carkcho.android.facebook;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

/**
 * アプリ全体で共有するFacebookのインスタンス
 * SplashActivityが起動のたびに作り直す。
 */
public class Utility {
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;
}
