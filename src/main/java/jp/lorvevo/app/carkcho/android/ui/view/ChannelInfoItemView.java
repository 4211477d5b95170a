/*
 * Builds one channel list row from the view_channel_info_item layout, caching its six children.
 * setTexts shows the title and three counts. setIcon loads the icon asynchronously and picks an
 * overlay badge from the content type.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.io.AsyncLoadImage;

/* チャンネル情報リストアイテムUI */
public class ChannelInfoItemView extends LinearLayout {

	private Context mCtx;
	private LayoutInflater mInflater;

	private ImageView mIconImageView;
	private ImageView mOverImageView;
	private TextView mTitleTextView;
	private TextView mWowCountTextView;
	private TextView mCommentCountTextView;
	private TextView mViewCountTextView;

	/**
	 * Only a Context constructor exists, so a row can be created in code but not inflated from
	 * XML.
	 */
	public ChannelInfoItemView(Context context) {
		super(context);

		mCtx = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.view_channel_info_item, this);

		mIconImageView = (ImageView) findViewById(R.id.image_icon);
		mOverImageView = (ImageView) findViewById(R.id.image_over);
		mTitleTextView = (TextView) findViewById(R.id.text_title);
		mWowCountTextView = (TextView) findViewById(R.id.text_wow_count);
		mCommentCountTextView = (TextView) findViewById(R.id.text_comment_count);
		mViewCountTextView = (TextView) findViewById(R.id.text_view_count);

	}

	/*
	 * 各種テキスト設定
	 */
	public void setTexts(String title, int countWow, int countComment,
			int countView) {
		mTitleTextView.setText(title);
		// String.valueOf is needed because TextView.setText(int) would treat the count as a string
		// resource id; a count of 12 becomes the text "12".
		mWowCountTextView.setText(String.valueOf(countWow));
		mCommentCountTextView.setText(String.valueOf(countComment));
		mViewCountTextView.setText(String.valueOf(countView));
	}

	/*
	 * アイコン設定(種別に応じたオーバーレイ画像付き)
	 */
	public void setIcon(String url, int type) {
		new AsyncLoadImage(mIconImageView, url, false);
		// Only types 1, 2 and 4 set an overlay. Any other value, such as 0 or 3, leaves whatever
		// image the overlay view already had.
		if (1 == type) {
			mOverImageView.setImageResource(R.drawable.icon_type_paper);
		} else if (2 == type) {
			mOverImageView.setImageResource(R.drawable.icon_type_movie);
		} else if (4 == type) {
			mOverImageView.setImageResource(R.drawable.vr);
		}
	}

}
