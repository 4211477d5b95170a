/*
 * Fills each row with a User's name, follow count and wow count, and hands the icon URL to
 * AsyncLoadImage. Child views are found once per inflated row and kept in a ViewHolder stored as
 * the row's tag, which recycled rows read back instead of searching again.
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
import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;

/**
 * マイページのファン一覧のリストに適用する
 * 
 */
public class MyFanListAdapter extends ArrayAdapter<User> {

    private int mResId;
    private ArrayList<User> mUserJsonModels;
    private LayoutInflater mInflater;

    /**
     * The users list is shared with ArrayAdapter by reference and indexed by position in getView.
     */
    public MyFanListAdapter(Context ctx, int textViewResourceId, ArrayList<User> userJsonModels) {

        super(ctx, textViewResourceId, userJsonModels);
        mUserJsonModels = userJsonModels;
        mResId = textViewResourceId;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = view;
        ViewHolder viewHolder;

        if (view == null) {

            // Not attached here; parent only supplies layout params.
            v = mInflater.inflate(mResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) v.findViewById(R.id.text_name);
            viewHolder.fanCountTextView = (TextView) v.findViewById(R.id.text_fan_count);
            viewHolder.wowCountTextView = (TextView) v.findViewById(R.id.text_wow_count);
            viewHolder.iconImageView = (ImageView) v.findViewById(R.id.image_icon);

            v.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) v.getTag();
        }

        User item = mUserJsonModels.get(position);

        viewHolder.nameTextView.setText(item.getName());
        // Numbers are converted to strings so setText does not take them as resource ids.
        viewHolder.fanCountTextView.setText(String.valueOf(item.getFollowCount()));
        viewHolder.wowCountTextView.setText(String.valueOf(item.getWowCount()));

        new AsyncLoadImage(viewHolder.iconImageView, item.getIcon(), true);

        return v;
    }

    /**
     * Cached child views for one row.
     */
    private static class ViewHolder {
        private TextView nameTextView;
        private TextView fanCountTextView;
        private TextView wowCountTextView;
        private ImageView iconImageView;
    }
}
