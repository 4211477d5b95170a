/*
 * Shows each Comment as a row with author name, date, message text and author icon. Row views are
 * cached in a ViewHolder kept as the row's tag, and each call to getView refills them from the
 * comment at that position. Each field is checked for null or zero, so a comment missing its user,
 * name, icon, date or message still produces a row.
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
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.content.Comment;
import jp.lorvevo.app.carkcho.android.util.Utils;

/**
 * 
 * コメント一覧に表示
 * 
 */
public class CommentsListAdapter extends ArrayAdapter<Comment> {

    private int mResId;
    private ArrayList<Comment> mComments;
    private LayoutInflater mInflater;

    /**
     * The comments list is shared by reference with ArrayAdapter; rows are read from it by
     * position.
     */
    public CommentsListAdapter(Context ctx, int textViewResourceId, ArrayList<Comment> comments) {

        super(ctx, textViewResourceId, comments);
        mComments = comments;
        mResId = textViewResourceId;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = view;
        ViewHolder viewHolder;

        if (view == null) {

            // Inflated against parent for layout params only; the list view attaches the row
            // itself.
            v = mInflater.inflate(mResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textName = (TextView) v.findViewById(R.id.text_name);
            viewHolder.textDate = (TextView) v.findViewById(R.id.text_date);
            viewHolder.textComment = (TextView) v.findViewById(R.id.text_comment);
            viewHolder.icon = (ImageView) v.findViewById(R.id.image_icon);

            v.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) v.getTag();
        }

        final Comment item = mComments.get(position);
        String name = null;
        // User and name may be null; the name view is then cleared, so a recycled row does not
        // keep another comment's author.
        viewHolder.textName.setText("");
        if (item.getUser() != null) {
            name = item.getUser().getName();
            if (name != null) {
                viewHolder.textName.setText(item.getUser().getName());
            }
        }

        // The long literal makes this multiplication run in long arithmetic, so a value such as
        // 1,500,000,000 becomes 1,500,000,000,000 without overflowing int.
        long epoch = item.getCreatedAt() * 1000L;

        // A createdAt of 0 gives 0 here, and then Utils.createWhen is not called.
        if (epoch != 0) {
            viewHolder.textDate.setText(Utils.createWhen(epoch));
        }

        String body = item.getMessage();

        // The message is written only when present.
        if (body != null) {
            viewHolder.textComment.setText(body);
        }

        // The icon is loaded only when both the user and the icon URL are present; it is cleared
        // first, so a recycled row does not keep another user's icon.
        viewHolder.icon.setImageDrawable(null);
        if (item.getUser() != null && item.getUser().getIcon() != null) {

            new AsyncLoadImage(viewHolder.icon, item.getUser().getIcon(), true);
        }

        return v;
    }

    /**
     * Caches the four child views of one row so getView does not search for them again.
     */
    private static class ViewHolder {
        private TextView textName;
        private TextView textDate;
        private TextView textComment;
        private ImageView icon;
    }
}
