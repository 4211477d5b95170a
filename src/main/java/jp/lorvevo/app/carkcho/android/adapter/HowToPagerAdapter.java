/*
 * Supplies the pages of a ViewPager that walks through a fixed set of help screens. Three parallel
 * resource arrays, each of seven entries, give each page's title, image and description by the
 * same index, and getCount takes its size from the title array. instantiateItem inflates a page,
 * fills it and adds it to the pager; destroyItem removes the same view, and isViewFromObject
 * relies on the page view itself being the key object.
 */
package jp.lorvevo.app.carkcho.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.lorvevo.app.carkcho.android.R;

/**
 * 使い方のViewPagerのAdapterクラス
 * 
 */
public class HowToPagerAdapter extends PagerAdapter {

    /**
     * All three arrays must keep the same length and order, since one position indexes all of
     * them.
     */
    private static final int[] mTitleRes = { R.string.howto_title0, R.string.howto_title1, R.string.howto_title2,
            R.string.howto_title3, R.string.howto_title4, R.string.howto_title5, R.string.howto_title6 };

    private static final int[] mImageRes = { R.drawable.help_image0, R.drawable.help_image1, R.drawable.help_image2,
            R.drawable.help_image3, R.drawable.help_image4, R.drawable.help_image5, R.drawable.help_image6 };

    private static final int[] mDescriptionRes = { R.string.description0, R.string.description1,
            R.string.description2, R.string.description3, R.string.description4, R.string.description5,
            R.string.description6 };

    private LayoutInflater mInflater;

    private Context mCtx;

    public HowToPagerAdapter(Context context) {
        mCtx = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewPager pager = ((ViewPager) container);

        // Inflated with no parent because the view is added to the pager by hand below.
        View v = mInflater.inflate(R.layout.pager_howto, null);

        final TextView title = (TextView) v.findViewById(R.id.title);

        title.setText(mTitleRes[position]);

        final ImageView image = (ImageView) v.findViewById(R.id.image);

        image.setImageResource(mImageRes[position]);

        final TextView description = (TextView) v.findViewById(R.id.description);

        description.setText(mDescriptionRes[position]);
        
        // Position 5 hides the buttons row; pages 0 to 4 keep whatever visibility the layout
        // declares.
        if(position == 5) {
            ((LinearLayout)v.findViewById(R.id.buttons)).setVisibility(View.GONE);
        }
        
        // Position 6 is the highest index of the seven pages, and there the buttons row is made
        // visible.
        if(position == 6) {           
            LinearLayout buttons = ((LinearLayout)v.findViewById(R.id.buttons));
            buttons.setVisibility(View.VISIBLE);
        }
        // The page view is returned as the key, which isViewFromObject and destroyItem expect.
        pager.addView(v, 0);

        return v;
    }

    @Override
    public int getCount() {
        // Seven pages, from the length of the title array.
        return mTitleRes.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter keeps no state of its own across saving and restoring.
        return null;
    }
}
