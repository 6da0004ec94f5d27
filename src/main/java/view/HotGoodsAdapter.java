/*
 * Binds Product entries to grid cells, showing title, struck-through group price, price, a
 * thumbnail fetched with Picasso and a favorite star. The list is held by reference, so setData
 * and the star toggles change the caller's list in place; RecommendFragment passes
 * MainActivity.hotGoodsList here. Toggling a star goes through updateFavorite, which records the
 * choice on the Product and then asks the server to add or remove the favorite, while a tap
 * elsewhere on the cell goes to the ItemClickListener with the position.
 */
package view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import model.Product;
import app.net.ApiClient;
import app.net.ItemClickListener;
import app.net.ResultCallback;
import app.util.AppUtils;
import jjyt.mall.com.jjyitao.MainActivity;
import jjyt.mall.com.jjyitao.R;

public class HotGoodsAdapter extends BaseAdapter {
    Context context;
    /**
     * Must contain only Product objects, because getView and updateFavorite cast every entry.
     */
    List<Object> items;
    LayoutInflater inflater;
    ItemClickListener listener;

    public HotGoodsAdapter(Context context, List<Object> items, ItemClickListener listener) {
        this.listener = listener;
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Replaces the items of the list this adapter was given and redraws.
     */
    public void setData(List<Object> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates and caches the child views only for a new cell; a recycled cell reuses the
        // ViewHolder stored in its tag.
        if(v == null) {
            v = inflater.inflate(R.layout.hot_griditem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.favoriteBox = v.findViewById(R.id.cbStar);
            viewHolder.originalPrice = v.findViewById(R.id.price);
            viewHolder.title = v.findViewById(R.id.title);
            viewHolder.price = v.findViewById(R.id.price2);
            viewHolder.image = v.findViewById(R.id.imageView2);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)v.getTag();
        }

        // Strike-through is added to the paint's flags, which are kept.
        viewHolder.originalPrice.getPaint().setFlags(viewHolder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Product product = (Product) getItem(position);
        viewHolder.title.setText(product.name);
        viewHolder.originalPrice.setText("原价:" + product.minGroupPrice);
        viewHolder.price.setText(product.price);
        // The thumbnail is resized to a square MainActivity.goodsImgWidth pixels wide, with the
        // goods mipmap shown until it loads.
        Picasso.with(context).load(product.thumbnailUrl).placeholder(R.mipmap.goods).resize(MainActivity.goodsImgWidth, MainActivity.goodsImgWidth)
                .into(viewHolder.image);
        // The listener is set again on every bind, so the captured position matches the item the
        // cell now shows; the star is set from that item with no listener attached.
        viewHolder.favoriteBox.setOnCheckedChangeListener(null);
        viewHolder.favoriteBox.setChecked(product.selected);
        viewHolder.favoriteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.logError("position = " + position + "isChecked = " + isChecked);
                updateFavorite(position, isChecked);
            }
        });
        // The click listener is replaced on each bind too, so the position passed to the listener
        // is the one last bound; the value argument is always null.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(position, null);
                }
            }
        });
        return v;
    }

    /**
     * Checking adds the product to favorites and unchecking removes it. The server reply is only
     * logged; the product keeps the new state for the next bind.
     */
    private void updateFavorite(int index, boolean selected) {
        // The flag is set before any request, so a rebind before the reply already shows the new
        // state and a failed request does not undo it.
        Product product = (Product) getItem(index);
        product.selected = selected;
        if(selected) { //add favorites
            ApiClient api = new ApiClient(context, new ResultCallback() {
                @Override
                public void onResult(int status, List<Object> items, Object pageInfo, int code, String msg) {
                    AppUtils.logError("添加:code = " + code);
                }
            });
            api.requestAddFavorite(AppUtils.userId, product.id);
        } else {
            // The remove call takes an array of numeric ids, so product.id is parsed; a
            // non-numeric id makes Integer.valueOf throw NumberFormatException.
            int[] idArr = new int[]{Integer.valueOf(product.id)};
            ApiClient api2 = new ApiClient(context, new ResultCallback() {
                @Override
                public void onResult(int status, List<Object> items, Object pageInfo, int code, String msg) {
                    AppUtils.logError("删除:code = " + code);
                }
            });
            api2.requestRemoveFavorites(AppUtils.userId, idArr);
        }
    }

    /**
     * Caches the five child views of a cell so recycled cells skip findViewById.
     */
    static class ViewHolder {
        public TextView title;
        public CheckBox favoriteBox;
        public TextView originalPrice;
        public TextView price;
        public ImageView image;
    }
}
