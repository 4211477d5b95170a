/*
 * Builds the content header from the view_content_info_header layout and caches its text and image
 * children. setIcon and setIconThumb each start an asynchronous image load into their own image
 * view. setText fills the channel title, the content title, the date range, the place name and the
 * wow count.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.io.AsyncLoadImage;
import jp.lorvevo.app.carkcho.android.util.Utils;

/* コンテンツ情報ヘッダーUI */
public class ContentInfoHeaderView extends LinearLayout {

	private Context mCtx;
	private LayoutInflater mInflater;

	private ImageView mIconImageView;
	private ImageView mThumbImageView;

	private TextView mChannelTextView;
	private TextView mTitleTextView;
	private TextView mDateTextView;
	private TextView mAreaTextView;
	private TextView mWowCountTextView;

	/**
	 * There is no AttributeSet constructor, so this header is created in code.
	 */
	public ContentInfoHeaderView(Context context) {
		super(context);

		mCtx = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.view_content_info_header, this);

		mChannelTextView = (TextView) findViewById(R.id.text_channel);
		mTitleTextView = (TextView) findViewById(R.id.text_title);
		mDateTextView = (TextView) findViewById(R.id.text_date);
		mAreaTextView = (TextView) findViewById(R.id.text_area);
		mWowCountTextView = (TextView) findViewById(R.id.text_count_wow);

		mIconImageView = (ImageView) findViewById(R.id.image_icon);
		mThumbImageView = (ImageView) findViewById(R.id.image_channel_thumb);

	}

	/*
	 * アイコン設定
	 */
	public void setIcon(String url) {
		new AsyncLoadImage(mIconImageView, url, true);
	}
	
	/*
	 * チャンネルサムネイル設定
	 */
	public void setIconThumb(String url) {
		new AsyncLoadImage(mThumbImageView, url, false);
	}

	/*
	 * 各種テキスト設定
	 */
	public void setText(String channelTitle, String title, long startAt,
			long endAt, String locationName, int wowCount) {
		mChannelTextView.setText(channelTitle);
		mTitleTextView.setText(title);
		// Both timestamps are formatted by the same helper and joined with "~", so the line reads
		// start~end.
		mDateTextView.setText(Utils.formattedDateString(startAt) + "~"
				+ Utils.formattedDateString(endAt));
		mAreaTextView.setText(locationName);
		// The count is followed directly by the people_wow string resource, so 5 shows as "5" plus
		// that text with no separator added here.
		mWowCountTextView.setText(String.valueOf(wowCount) + mCtx.getString(R.string.people_wow));

	}

}
