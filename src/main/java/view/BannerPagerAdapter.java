/*
 * Supplies a ViewPager with one ImageView per drawable resource id, built once in the constructor
 * and kept for the adapter's lifetime. instantiateItem attaches the prebuilt view to the container
 * and destroyItem detaches it, so the same views move in and out as pages scroll.
 */
package view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * One view per id, in the order of the given array, so position n shows imageIds[n].
     */
    List<ImageView> images;
    LayoutInflater inflater;

    public BannerPagerAdapter(Context ctx, int[] imageIds) {
        inflater = LayoutInflater.from(ctx);
        // Null or empty ids leave images null, and getCount() then reports zero pages.
        if(imageIds != null && imageIds.length > 0) {
            images = new ArrayList<ImageView>();
            for(int i = 0; i < imageIds.length; i++) {
                ImageView iv = new ImageView(ctx);
                iv.setImageResource(imageIds[i]);
                images.add(iv);
            }
        }
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The prebuilt view itself is returned, so isViewFromObject can match pages by identity.
        ImageView image = images.get(position);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only removes the view from the container; it stays in images and is added again by the
        // next instantiateItem for that position.
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
