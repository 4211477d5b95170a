/*
 * Collapsible channel description block. The constructor inflates and binds the views, registers
 * clicks on the link button and the read-more icon, then calls onClick once so the block starts
 * collapsed. setTexts fills in the description, a yes or no for the distribution setting, the
 * category (or a not-exist text when empty), and the link title. It also stores the URL that a
 * link tap opens in the browser. Here mIsReadMore true means expanded, the reverse of
 * AccountInfoHeaderView.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.util.Utils;

/**
 * チャンネル詳細情報チャンネル説明ViewGroup
 * 
 */
public class ChannelInfoDescriptionView extends LinearLayout implements
		OnClickListener {

	// ビュー /////////////////////////////////////////////////////////////////////////
	/** インフレータ */
	private LayoutInflater mInflater;

	/** 説明文テキストビュー */
	private TextView mDescriptionTextView;

	/** 配信設定テキストビュー */
	private TextView mConfigDistributeTextView;

	/** カテゴリテキストビュー */
	private TextView mCategoryTextView;

	/** もっと見るボタン */
	private ImageView mReadmoreImageView;

	/** もっと見る部分レイアウト */
	private LinearLayout mEtcLinearLayout;

	/** URLボタン */
	private RelativeLayout mLinkButtonRelativeLayout;

	/** URLテキスト */
	private TextView mLinkTitleTextView;

	/** URLリンクベース */
	private String mLinkUrl;

	// 変数 /////////////////////////////////////////////////////////////////////////

	/** 続きを読むオンオフ */
	private boolean mIsReadMore = true;

	private Context mCtx;

	// ビュー /////////////////////////////////////////////////////////////////////////

	public ChannelInfoDescriptionView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mCtx = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.view_channel_info_description, this);

		// 説明文
		mDescriptionTextView = (TextView) findViewById(R.id.text_description);

		// それ以外の情報エリア
		mEtcLinearLayout = (LinearLayout) findViewById(R.id.linear_etc);

		// 配信設定
		mConfigDistributeTextView = (TextView) findViewById(R.id.text_config_distribute);

		// カテゴリ
		mCategoryTextView = (TextView) findViewById(R.id.text_category);

		// 続きを読むボタン
		mReadmoreImageView = (ImageView) findViewById(R.id.image_readmore);

		// Linkボタン
		mLinkButtonRelativeLayout = (RelativeLayout) findViewById(R.id.relative_linkbutton);

		// Linkボタンテキスト
		mLinkTitleTextView = (TextView) findViewById(R.id.text_linktitle);

		// Linkボタン
		mLinkButtonRelativeLayout.setOnClickListener(this);

		// もっと見るボタン
		mReadmoreImageView.setOnClickListener(this);
		// Runs with mIsReadMore true, so the block collapses to one line with the extra area gone
		// and the flag set false. It must come after all fields are bound.
		onClick(mReadmoreImageView);
	}

	/**
	 * テキスト設定
	 * 
	 * @param profileText
	 *            説明文
	 * @param isDistributeSetting
	 *            配信設定の有無
	 * @param category
	 *            カテゴリ
	 * @param linktitle
	 *            リンクボタンテキスト
	 * @param linkUrl
	 *            リンクURL
	 */
	public void setTexts(final String profileText,
			final boolean isDistributeSetting, final String category,
			final String linktitle, final String linkUrl) {
		mDescriptionTextView.setText(profileText);

		// The ternary picks a string resource ID, which setText(int) resolves to text.
		mConfigDistributeTextView
				.setText(isDistributeSetting ? R.string.exist
						: R.string.not_exist);

		// A null or empty category shows the not-exist text instead.
		if (category == null || "".equals(category)) {
			mCategoryTextView.setText(R.string.not_exist);
		} else {
			mCategoryTextView.setText(category);
		}

		// The link button is hidden when the title is null or empty, whatever linkUrl holds. Once
		// hidden it stays GONE, because a later call with a title only sets the text.
		if (linktitle == null || "".equals(linktitle)) {
			mLinkButtonRelativeLayout.setVisibility(View.GONE);
		} else {
			mLinkTitleTextView.setText(linktitle);
		}

		// リンクURL
		mLinkUrl = linkUrl;
	}

	@Override
	public void onClick(View v) {
		// Other ids are ignored, unlike AccountInfoHeaderView, which throws for an unknown id.
		switch (v.getId()) {
		case R.id.image_readmore:
			onReadMoreClick();
			break;
		case R.id.relative_linkbutton:
			// リンクボタン
			Utils.intentToBrowser(
					mCtx,
					mLinkUrl);
			break;
		default:
			break;
		}
	}

	/**
	 * 続きを読むクリックメソッド
	 */
	private void onReadMoreClick() {

		// Starting from true (expanded), a tap sets one line, hides the category and distribution
		// area, shows the open icon and stores false.
		if (mIsReadMore) {
			mDescriptionTextView.setMaxLines(1);
			mEtcLinearLayout.setVisibility(View.GONE);
			mReadmoreImageView.setImageResource(R.drawable.icon_more_open);
			mIsReadMore = false;
		} else {
			mDescriptionTextView.setMaxLines(100);
			mEtcLinearLayout.setVisibility(View.VISIBLE);
			mReadmoreImageView.setImageResource(R.drawable.icon_more_close);
			mIsReadMore = true;
		}
	}
}
