/*
 * Inflates the fixed view_history_header layout into this LinearLayout; with no fields or setters,
 * all of its content comes from that layout.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import jp.lorvevo.app.carkcho.android.R;

public class HistoryHeaderView extends LinearLayout {

	public HistoryHeaderView(Context context) {
		super(context);	
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_history_header, this);
	}
}
