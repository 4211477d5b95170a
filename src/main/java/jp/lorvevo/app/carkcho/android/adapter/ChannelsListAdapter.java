/*
 * Binds a list of Item records to rows of the layout passed in, one row per list position. Each
 * row's child views are looked up once and kept in a ViewHolder stored as the row's tag, so a
 * recycled row skips the lookups. The author icon URL and plan text are given once to the
 * constructor and shown the same on every row, while the thumbnail, title and three counts come
 * from each Item.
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
import jp.lorvevo.app.carkcho.android.jsonmodel.user.info.Item;

/**
 * 
 * 保有チャンネル一覧に表示
 * 
 */
public class ChannelsListAdapter extends ArrayAdapter<Item> {

    /* 利用リソース */
    private ArrayList<Item> mItems;
    /**
     * Layout id inflated for every new row; the same id is also handed to ArrayAdapter.
     */
    private int mResId;
    private LayoutInflater mInflater;

    /* 画像アイコン */
    private String mIconUrl;

    /* 利用ステータス */
    private String mPlan;

    /**
     * The items list is kept by reference and also given to ArrayAdapter, so both read the same
     * list object.
     */
    public ChannelsListAdapter(Context ctx, int textViewResourceId, ArrayList<Item> items, String iconUrl, String plan) {

        super(ctx, textViewResourceId, items);
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = items;
        mResId = textViewResourceId;

        // 画像アイコン
        mIconUrl = iconUrl;

        // 利用ステータス
        mPlan = plan;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = view;
        ViewHolder viewHolder;

        // A null view means there is no row to recycle; the row is inflated against parent for
        // layout params but not attached, since the list attaches it itself.
        if (view == null) {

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

            // A recycled row always carries the holder set on it when it was inflated.
            viewHolder = (ViewHolder) v.getTag();
        }

        // Rows read mItems directly by position, so position must be within that list's size.
        final Item item = mItems.get(position);

        new AsyncLoadImage(viewHolder.thumbImageView, item.getIconBanner(), false);

        // Every row gets the same author icon, from the URL given to the constructor.
        new AsyncLoadImage(viewHolder.authorIconImageView, mIconUrl, true);

        viewHolder.titleTextView.setText(item.getTitle());

        viewHolder.accountStatusTextView.setText(mPlan);

        // Counts are turned into strings first, because TextView.setText(int) would treat the
        // number as a string resource id.
        viewHolder.wowCountTextView.setText(String.valueOf(item.getWowCount()));

        viewHolder.commentCountTextView.setText(String.valueOf(item.getCommentCount()));

        viewHolder.viewCountTextView.setText(String.valueOf(item.getChannelViewCount()));

        return (v);
    }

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
