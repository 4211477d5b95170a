/*
 * A view for an about dialog that inflates dialog_about and shows the app's version name, read
 * from the package manager. It also shows a coloured open-source line, and tapping that line opens
 * a second AlertDialog holding a LisenceDialogView. The constructor inflates first and then calls
 * init, because init looks up the child views by id.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.lorvevo.app.carkcho.android.R;

/**
 * ライセンス表示ダイアログViewクラス
 * 
 */
public class AboutDialogView extends LinearLayout {
	/* -- フィールド -- */

	/** バージョンテキスト */
	private TextView mVersionText;
	/** ライセンステキスト */
	private TextView mOpenSource;
	private Context mCtx;

	/* -- コンストラクタ -- */

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public AboutDialogView(Context context) {
		super(context);
		// Inflation must come before init, or the findViewById calls in init return null.
		LayoutInflater.from(getContext()).inflate(R.layout.dialog_about, this);
		mCtx = context;
		init();

	}

	/**
	 * 初期化処理
	 */
	void init() {
		mVersionText = (TextView) findViewById(R.id.mVersionText);
		mOpenSource = (TextView) findViewById(R.id.mOpenSource);

		// Stays empty when the package lookup throws NameNotFoundException, so the version line is
		// then blank.
		String versionName = "";
		PackageManager packageManager = mCtx.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					mCtx.getPackageName(), PackageManager.GET_ACTIVITIES);

			// バージョンネームの取得
			versionName = "Version " + packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		mVersionText.setText(versionName);

		String openSourceString = "<FONT color=\"#4545ff\">The opensource software</FONT> may be included in this product.";
		// Html.fromHtml turns the FONT tag into a coloured span, so only the first phrase is
		// tinted.
		mOpenSource.setText(Html.fromHtml(openSourceString));
		mOpenSource.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openLisenceDialog();
			}
		});
	}
	
	/**
	 * Lisenceダイアログを開く
	 */
	private void openLisenceDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCtx);
		alertDialogBuilder.setTitle("LISENCE");
		alertDialogBuilder.setView(new LisenceDialogView(getContext()));
		// A null listener means OK only dismisses the dialog.
		alertDialogBuilder.setPositiveButton("OK", null);
		alertDialogBuilder.show();
	}
}
