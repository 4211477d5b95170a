/*
 * Shows the LICENSE.txt asset inside the dialog_license layout. The constructor inflates the
 * layout and starts a thread that reads the whole asset, then posts the text to the UI thread for
 * the TextView.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.lorvevo.app.carkcho.android.R;

public class LisenceDialogView extends LinearLayout {

	private TextView mText;

	public LisenceDialogView(final Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.dialog_license, this);
		// The asset is read on a separate thread, so the constructor returns before the text is
		// set.
		new Thread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}).start();
	}

	void init() {
		mText = (TextView)findViewById(R.id.mText);
		AssetManager assetmg = getResources().getAssets();
		BufferedReader br = null;
		try {
			InputStream is = assetmg.open("LICENSE.txt");
			br = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				// readLine strips line ends, so each line gets "\n" back, which also leaves a
				// trailing newline.
				sb.append(line + "\n");
			}
			// The context must be an Activity because runOnUiThread is reached through a cast. On
			// IOException the TextView keeps its layout default.
			final String lisence = sb.toString();
			((Activity)getContext()).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mText.setText(lisence);
				}});
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
