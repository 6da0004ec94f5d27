package view;

import android.content.Context;
import android.support.v4.view.p;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a fixed set of image resources. One ImageView is built per id up front and reused.
 */
public class BannerPagerAdapter extends p {
    List<ImageView> images;
    LayoutInflater inflater;

    public BannerPagerAdapter(Context ctx, int[] imageIds) {
        inflater = LayoutInflater.from(ctx);
        // Null or empty ids leave images null, and b() then reports zero pages.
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
    public int b() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object a(ViewGroup container, int position) {
        // The prebuilt view itself is returned, so a(View, Object) can match pages by identity.
        ImageView image = images.get(position);
        container.addView(image);
        return image;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean a(View view, Object object) {
        // Identity comparison works because the object returned for each page is its own view.
        return view == object;
    }
}
