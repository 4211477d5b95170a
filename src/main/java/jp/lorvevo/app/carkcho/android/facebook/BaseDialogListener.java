/*
 * Gives Facebook dialog callbacks default handling: both error kinds are logged with their stack
 * trace under one tag, and a cancel is logged at debug level, leaving onComplete to subclasses.
 */
package jp.lorvevo.app.carkcho.android.facebook;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * エラーとキャンセルはログに出すだけのDialogListener
 * onCompleteはサブクラスが実装する。
 */
public abstract class BaseDialogListener implements DialogListener {

	private static final String TAG = "Facebook";

	public void onFacebookError(FacebookError e) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onError(DialogError e) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onCancel() {
		Log.d(TAG, "cancel");
	}
}
