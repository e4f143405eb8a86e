package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BackgroundPagerAdapter extends b.y.a.a_2 {

    public Context context;
    public int[] backgrounds;

    @Override
    public boolean a(View view, Object object) {
        // Page objects are the page views themselves, so a view matches only its own object.
        return view == object;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    public BackgroundPagerAdapter(Context context, int[] backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
    }
}
