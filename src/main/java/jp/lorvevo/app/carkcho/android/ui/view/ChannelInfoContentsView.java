/*
 * Vertical list of a channel's AR content rows, built at runtime. addContent creates one
 * ChannelInfoItemView per content, tags it with its index and makes this view its click listener.
 * A tap uses the tag to look the content up in the stored list, then opens ContentActivity with
 * the channel's ID, title and cover URL. The stored list and channel info must stay set for as
 * long as rows can be tapped.
 */
package jp.lorvevo.app.carkcho.android.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.info.CarkchoInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.info.Content;
import jp.lorvevo.app.carkcho.android.ui.ContentActivity;

/**
 * ARコンテンツリスト表示ViewGroup
 * 
 */
public class ChannelInfoContentsView extends LinearLayout implements
		OnClickListener {

	private Context mCtx;

	// コンテンツリスト
	private List<Content> mContents;

	private ChannelInfo mChannelInfo;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param attrs
	 */
	public ChannelInfoContentsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mCtx = context;
		// Vertical orientation stacks the rows added at runtime one under another.
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * コンテンツ追加
	 * 
	 * @param contents
	 *            コンテンツリスト
	 * @param channelInfo
	 *            インフォメーション
	 */
	public void addContent(final List<Content> contents,
			final ChannelInfo channelInfo, final int type) {
		// onClick resolves row tags against this list. Each call appends new rows without removing
		// earlier ones, and starts tagging again from 0.
		mContents = contents;
		mChannelInfo = channelInfo;

		final int len = contents.size();
		for (int i = 0; i < len; ++i) {
			final Content content = contents.get(i);
			// The row's tag holds its index i; for example, the third row gets 2 and maps to
			// contents.get(2) on click.
			ChannelInfoItemView view = new ChannelInfoItemView(mCtx);
			// テキスト設定
			view.setTexts(content.getTitle(), content.getWowCount(),
					content.getCommentCount(), content.getViewCount());

			// アイコン設定
			view.setIcon(content.getIconLarge(), content.getType());
			// インデックス値
			view.setTag(i);
			// クリックイベント
			view.setOnClickListener(this);
			// コンテンツ追加
			addView(view);
		}
	}

	@Override
	public void onClick(View v) {

		// インテントクラス
		Intent i = new Intent(mCtx, ContentActivity.class);

		// チャンネル情報取得
		CarkchoInfo carkchoInfo = mChannelInfo.getCarkcho();
		
		// チャンネルID
		i.putExtra("channelId", carkchoInfo.getId());

		// コンテンツID: the tag is the item's place in the stored list
		i.putExtra("contentId", mContents.get((Integer) v.getTag()).getContentId());

		// タイトル
		i.putExtra("channelTitle",
				carkchoInfo.getTitle());
		// カバーURL
		i.putExtra("channelCoverUrl",
				carkchoInfo.getIconLarge());
		// Extras: channelId and channelTitle come from the channel info, and contentId comes from
		// the tapped row.
		mCtx.startActivity(i);
	}
}
