/*
 * Builds the channel header from the view_channel_info_header layout. The constructor inflates
 * that layout into this LinearLayout and caches its five child views. setIcons then starts
 * asynchronous loads into the two image views, and setTexts writes the title, the start~end term
 * and the plan text. Both setters rely on the constructor having found every child id.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.io.AsyncLoadImage;
import jp.lorvevo.app.carkcho.android.util.Utils;

/* チャンネル情報ヘッダーUI */
public class ChannelInfoHeaderView extends LinearLayout {

	private Context mCtx;
	private LayoutInflater mInflater;

	private ImageView mCoverImageView;
	private ImageView mIconImageView;

	private TextView mTitleTextView;
	private TextView mTermTextView;
	private TextView mAccountStatusTextView;

	/**
	 * Taking an AttributeSet lets this view be declared in an XML layout.
	 */
	public ChannelInfoHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mCtx = context;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children to this view, so the findViewById
		// calls below can find them.
		mInflater.inflate(R.layout.view_channel_info_header, this);

		mCoverImageView = (ImageView) findViewById(R.id.image_cover);
		mIconImageView = (ImageView) findViewById(R.id.image_usericon);
		mTitleTextView = (TextView) findViewById(R.id.text_title);
		mTermTextView = (TextView) findViewById(R.id.text_term);
		mAccountStatusTextView = (TextView) findViewById(R.id.text_account);

	}

	/*
	 * 各種画像の設定
	 */

	public void setIcons(String cover, String icon) {
		new AsyncLoadImage(mCoverImageView, cover, false);
		new AsyncLoadImage(mIconImageView, icon, true);
	}

	/*
	 * 各種テキストの設定
	 */

	public void setTexts(String title, long startAt, long endAt, String plan) {
		mTitleTextView.setText(title);
		mTermTextView.setText(Utils.formattedDateString(startAt) + "~" + Utils.formattedDateString(endAt));
		mAccountStatusTextView.setText(plan);

	}

}
