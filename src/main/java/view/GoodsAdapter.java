/*
 * Shows Product items in a list with a favorite checkbox on each row, and keeps the server's
 * favorites in line with that box. getView fills a recycled row from its Product and wires the box
 * to toggleFavorite. toggleFavorite sets the model flag and sends an add or remove request for
 * that one product. addItems appends further items to the same list the caller supplied.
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

public class GoodsAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference from the caller, and addItems appends to it in place. Every element must
     * be a Product.
     */
    List<Object> items;
    ItemClickListener itemClickListener;
    LayoutInflater inflater;

    public GoodsAdapter(Context context, List<Object> objects, ItemClickListener l) {
        items = objects;
        itemClickListener = l;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public Object getItem(int index) {
        return items != null ? items.get(index) : null;
    }

    /**
     * Moves everything in objects into items, then empties objects, so the caller's list ends up
     * cleared. notifyDataSetChanged runs once per appended element, and not at all when objects is
     * empty.
     */
    public void addItems(List<Object> objects) {
        for (int i = 0; i < objects.size(); i++) {
            items.add(objects.get(i));
            notifyDataSetChanged();
        }
        objects.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder;
        // A row is inflated and its child views cached only when no recycled view is given.
        // Recycled rows get their holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_listitem, parent, false);

            viewHolder = new GoodsViewHolder();
            viewHolder.favoriteBox = convertView.findViewById(R.id.cbStar);
            viewHolder.originalPriceText = convertView.findViewById(R.id.textView2);
            viewHolder.nameText = convertView.findViewById(R.id.textView);
            viewHolder.priceText = convertView.findViewById(R.id.price2);
            viewHolder.soldText = convertView.findViewById(R.id.textView3);
            viewHolder.savingText = convertView.findViewById(R.id.textView5);
            viewHolder.imageView = convertView.findViewById(R.id.imageView7);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }

        // OR-ing keeps the paint's existing flags, so setting strike-through again on a reused row
        // changes nothing.
        viewHolder.originalPriceText.getPaint().setFlags(viewHolder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // getItem returns null for a null list, but getCount is 0 in that case, so no row is
        // requested.
        Product model = (Product) getItem(position);
        viewHolder.originalPriceText.setText("原价:" + model.minGroupPrice);
        viewHolder.priceText.setText(model.price);
        viewHolder.nameText.setText(model.name);
        viewHolder.soldText.setText("已售:" + model.salesTip);
        viewHolder.savingText.setText("省" + model.couponDiscount);

        Picasso.with(context).load(model.thumbnailUrl)
                .placeholder(R.mipmap.goods)
                .resize(MainActivity.goodsImgWidth, MainActivity.goodsImgWidth)
                .into(viewHolder.imageView);

        // The listener is cleared before setChecked so that restoring a reused row's state from
        // the model sends no add or remove request. The new listener is then bound with this row's
        // position.
        viewHolder.favoriteBox.setOnCheckedChangeListener(null);
        viewHolder.favoriteBox.setChecked(model.selected);
        viewHolder.favoriteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AppUtils.logError("position = " + position + "isChecked = " + checked);
                toggleFavorite(position, checked);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, null);
                }
            }
        });

        return convertView;
    }

    /**
     * The model flag is set before the request and stays set whatever the result. Both callbacks
     * only log the code.
     */
    private void toggleFavorite(int position, boolean checked) {
        Product model = (Product) getItem(position);
        model.selected = checked;
        if (checked) {
            ApiClient apiClient = new ApiClient(context, new ResultCallback() {
                @Override
                public void onResult(int msg, List<Object> objects, Object obj, int code, String message) {
                    AppUtils.logError("添加:code = " + code);
                }
            });
            // Adding sends the id as a String.
            apiClient.requestAddFavorite(AppUtils.userId, model.id);
        } else {
            // Removal takes an array of ids, so a single id is wrapped. model.id must parse as a
            // decimal int, otherwise Integer.valueOf throws.
            int[] ids = new int[1];
            ids[0] = Integer.valueOf(model.id);
            ApiClient apiClient = new ApiClient(context, new ResultCallback() {
                @Override
                public void onResult(int msg, List<Object> objects, Object obj, int code, String message) {
                    AppUtils.logError("删除:code = " + code);
                }
            });
            apiClient.requestRemoveFavorites(AppUtils.userId, ids);
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class GoodsViewHolder {
        public TextView originalPriceText;
        public TextView nameText;
        public TextView priceText;
        public TextView soldText;
        public TextView savingText;
        public ImageView imageView;
        public CheckBox favoriteBox;
    }
}
