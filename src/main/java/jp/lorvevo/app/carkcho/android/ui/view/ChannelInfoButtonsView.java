/*
 * Compound view showing a channel's wow and view counts, inflated from view_channel_info_buttons.
 * setCounts stores the channel ID and writes both numbers. A tap on the wow area opens
 * WowListActivity for that channel. setCounts must run before any tap, since WowListActivity
 * throws when the channel ID extra is null.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.ui.WowListActivity;

/**
 * チャンネル詳細情報ボタンViewGroup
 * 
 */
public class ChannelInfoButtonsView extends LinearLayout implements
		OnClickListener {

	// ビュー /////////////////////////////////////////////////////////////////////////
	/** インフレータ */
	private LayoutInflater mInflater;
	/** wowボタン */
	private LinearLayout mWowLinearLayout;

	/** wowカウント */
	private TextView mWowCountTextView, mViewCountTextView;

	// 変数 /////////////////////////////////////////////////////////////////////////

	private String mChannelId;

	private Context mCtx;

	// ビュー /////////////////////////////////////////////////////////////////////////

	public ChannelInfoButtonsView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mCtx = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.view_channel_info_buttons, this);

		// Wowボタン
		mWowLinearLayout = (LinearLayout) findViewById(R.id.linear_wow);
		// Only the wow area gets this listener, so onClick does not check which view was tapped.
		mWowLinearLayout.setOnClickListener(this);

		// カウンター
		mWowCountTextView = (TextView) findViewById(R.id.text_wow_count);
		mViewCountTextView = (TextView) findViewById(R.id.text_view_count);
	}

	/**
	 * wowカウント＆viewカウント設定
	 * 
	 * @param channelId
	 *            チャンネルID
	 * @param wowCounts
	 *            wowカウント
	 * @param viewCounts
	 *            viewカウント
	 */
	public void setCounts(final String channelId, final int wowCounts,
			final int viewCounts) {
		mChannelId = channelId;
		// String.valueOf is needed because setText with a bare int would be read as a string
		// resource ID.
		mWowCountTextView.setText(String.valueOf(wowCounts));
		mViewCountTextView.setText(String.valueOf(viewCounts));
	}

	/**
	 * クリックイベントメソッド
	 */
	@Override
	public void onClick(View v) {
		Intent i = new Intent(mCtx, WowListActivity.class);
		// No content ID is put, so WowListActivity reads its default of 0.
		i.putExtra(WowListActivity.EXTRA_KEY_CHANNEL_ID, mChannelId);
		mCtx.startActivity(i);
	}
}
