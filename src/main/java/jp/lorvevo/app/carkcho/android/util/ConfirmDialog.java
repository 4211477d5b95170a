/*
 * Shows a titled alert with the given message resource and an OK button; its null listener only
 * dismisses the dialog, and nothing reports back to the caller.
 */
package jp.lorvevo.app.carkcho.android.util;

import android.app.Activity;
import android.app.AlertDialog;

import jp.lorvevo.app.carkcho.android.R;

/**
 * メッセージとOKボタンだけのダイアログ
 */
public class ConfirmDialog {

	public static void show(Activity activity, int messageRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.confirm);
		builder.setMessage(messageRes);
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
	}
}
