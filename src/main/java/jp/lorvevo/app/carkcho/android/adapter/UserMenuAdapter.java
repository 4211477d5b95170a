/*
 * Binds a list of Menu items to rows inflated from one layout resource, filling each row's title
 * text and icon image from the item's resource IDs. The list view calls getView for each visible
 * position and may hand back an old row to refill.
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
import jp.lorvevo.app.carkcho.android.data.Menu;

/**
 * ユーザーメニューの各項目(テキストとアイコン)を表示するアダプター
 */
public class UserMenuAdapter extends ArrayAdapter<Menu> {

    private final LayoutInflater mInflater;
    private final int mResId;

    public UserMenuAdapter(Context ctx, int resId, ArrayList<Menu> items) {
        super(ctx, resId, items);
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResId = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only a fresh row is inflated. Passing parent with false takes its layout params without
        // attaching the row, since the list view adds the row itself.
        if (v == null) {
            v = mInflater.inflate(mResId, parent, false);
        }
        Menu menu = getItem(position);
        ((TextView) v.findViewById(R.id.text_title)).setText(menu.getTitle());
        ((ImageView) v.findViewById(R.id.image_icon)).setImageResource(menu.getIcon());
        return v;
    }
}
