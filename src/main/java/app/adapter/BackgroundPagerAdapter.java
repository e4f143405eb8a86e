/*
 * Serves a view pager one page per layout resource id in the array. Each page is inflated when the
 * pager asks for it, attached to the container, and removed again when the pager discards it. The
 * inflated view itself is the key object for its page.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class BackgroundPagerAdapter extends PagerAdapter {

    public Context context;
    /**
     * Layout resource ids, one per page, so the array length is the page count.
     */
    public int[] backgrounds;

    @Override
    public int getCount() {
        return backgrounds.length;
    }

    // Each page is the layout at its position, inflated into the pager.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(backgrounds[position], container, false);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    public BackgroundPagerAdapter(Context context, int[] backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
    }
}
