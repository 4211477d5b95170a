/*
 * Shows History entries as rows with a thumbnail, author icon, title and plan text. Row views are
 * found once and kept in a ViewHolder set as the row's tag. Before each image URL is handed to
 * AsyncLoadImage, the image view is reset to a fixed placeholder, so a recycled row never keeps
 * the previous entry's images in the meantime.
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
import jp.lorvevo.app.carkcho.android.data.History;
import jp.lorvevo.app.carkcho.android.io.AsyncLoadImage;

/**
 * 候補リストに新着リストのレイアウトを適用する
 * 
 */
public class HistoriesListAdapter extends ArrayAdapter<History> {

    /* 利用リソース */
    private ArrayList<History> mItems;
    private int mResId;
    private LayoutInflater mInflater;

    /**
     * The items list is kept by reference and shared with ArrayAdapter.
     */
    public HistoriesListAdapter(Context ctx, int textViewResourceId, ArrayList<History> items) {

        super(ctx, textViewResourceId, items);
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = items;
        mResId = textViewResourceId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = view;
        ViewHolder viewHolder;

        // At this point v still equals view, so this is the same recycle check as in the other
        // adapters.
        if (v == null) {

            // Inflated without attaching; the list view adds the row itself.
            v = mInflater.inflate(mResId, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.thumbImageView = (ImageView) v.findViewById(R.id.image_thumbnail);
            viewHolder.authorIconImageView = (ImageView) v.findViewById(R.id.image_author_icon);
            viewHolder.titleTextView = (TextView) v.findViewById(R.id.text_title);
            viewHolder.accountStatusTextView = (TextView) v.findViewById(R.id.text_account_status);

            v.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) v.getTag();
        }

        final History history = mItems.get(position);

        // 画像の初期化を行う
        viewHolder.thumbImageView.setImageResource(R.color.gray_dash_gap);
        // The gray placeholder set just above replaces whatever image the recycled row still
        // showed.
        new AsyncLoadImage(viewHolder.thumbImageView, history.getMarkerUrl(), false);

        // The default user icon is shown first, for the same reason as the thumbnail placeholder.
        viewHolder.authorIconImageView.setImageResource(R.drawable.icon_user_default);
        new AsyncLoadImage(viewHolder.authorIconImageView, history.getIcon(), true);

        viewHolder.titleTextView.setText(history.getTitle());

        // Plan text comes from the History entry itself.
        viewHolder.accountStatusTextView.setText(history.getPlanString());

        return (v);
    }

    /**
     * Holds the looked-up child views of one row, filled once when the row is inflated.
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
