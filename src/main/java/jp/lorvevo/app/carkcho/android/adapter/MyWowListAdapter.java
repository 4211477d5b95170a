/*
 * Shows WowChannel entries as rows of the fixed layout view_channel_item, with thumbnail, title,
 * three counts, and the channel owner's icon and plan. Row views are found once and kept in a
 * ViewHolder set as the row's tag. Owner data is read from the channel's user, and when that user
 * is null the owner icon and plan text are not touched.
 */
package jp.lorvevo.app.carkcho.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.io.AsyncLoadImage;
import jp.lorvevo.app.carkcho.android.jsonmodel.account.wow.WowChannel;

/**
 * WOWのリストに表示する
 * 
 */
public class MyWowListAdapter extends ArrayAdapter<WowChannel> {

    /* 利用リソース */
    private ArrayList<WowChannel> mItems;
    private int mResId;
    private LayoutInflater mInflater;

    /**
     * Unlike the other list adapters, the row layout is fixed here rather than passed in.
     */
    public MyWowListAdapter(Context ctx, ArrayList<WowChannel> items) {

        super(ctx, R.layout.view_channel_item, items);
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = items;
        mResId = R.layout.view_channel_item;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = view;
        ViewHolder viewHolder;

        if (view == null) {

            // Inflated without attaching; the list view adds the row.
            v = mInflater.inflate(mResId, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.thumbImageView = (ImageView) v.findViewById(R.id.image_thumbnail);
            viewHolder.authorIconImageView = (ImageView) v.findViewById(R.id.image_author_icon);
            viewHolder.titleTextView = (TextView) v.findViewById(R.id.text_title);
            viewHolder.accountStatusTextView = (TextView) v.findViewById(R.id.text_account_status);
            viewHolder.wowCountTextView = (TextView) v.findViewById(R.id.text_wow_count);
            viewHolder.commentCountTextView = (TextView) v.findViewById(R.id.text_comment_count);
            viewHolder.viewCountTextView = (TextView) v.findViewById(R.id.text_view_count);

            v.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) v.getTag();
        }

        final WowChannel wowChannel = mItems.get(position);

        // The thumbnail is loaded with false as the last argument, the owner icon below with true.
        new AsyncLoadImage(viewHolder.thumbImageView, wowChannel.getIconBanner(), false);

        viewHolder.titleTextView.setText(wowChannel.getTitle());

        viewHolder.wowCountTextView.setText(String.valueOf(wowChannel.getWowCount()));

        // The comment count here comes from getChannelCommentCount.
        viewHolder.commentCountTextView.setText(String.valueOf(wowChannel
                .getChannelCommentCount()));

        viewHolder.viewCountTextView.setText(String.valueOf(wowChannel.getChannelViewCount()));

        // チャンネル主画像
        if (wowChannel.getUser() != null) {
            
            // The owner icon uses the large icon URL of the channel's user.
            new AsyncLoadImage(viewHolder.authorIconImageView, wowChannel.getUser().getIconLarge(),
                    true);
            // Plan text is taken from the owner, not from the channel.
            viewHolder.accountStatusTextView.setText(wowChannel.getUser().getPlanString());
        }

        return (v);
    }

    /**
     * Holds the seven child views of one row after the first lookup.
     */
    private static class ViewHolder {
        private ImageView thumbImageView;
        private ImageView authorIconImageView;
        private TextView titleTextView;
        private TextView accountStatusTextView;
        private TextView wowCountTextView;
        private TextView commentCountTextView;
        private TextView viewCountTextView;
    }
}
