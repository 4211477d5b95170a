/*
 * Supplies default handlers for every failure callback of an asynchronous Facebook request. Each
 * one logs the exception's message and stack trace under one tag and does nothing else. The state
 * argument is ignored, and subclasses only have to supply onComplete.
 */
package jp.lorvevo.app.carkcho.android.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * エラーはログに出すだけのRequestListener
 * onCompleteはサブクラスが実装する。
 */
public abstract class BaseRequestListener implements RequestListener {

	private static final String TAG = "Facebook";

	public void onFacebookError(FacebookError e, final Object state) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onFileNotFoundException(FileNotFoundException e, final Object state) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onIOException(IOException e, final Object state) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onMalformedURLException(MalformedURLException e, final Object state) {
		Log.e(TAG, e.getMessage(), e);
	}
}
