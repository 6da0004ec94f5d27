/*
 * Shows a list of CollectItem rows, each with a checkbox, and deletes the rows that are checked.
 * The checkbox state is kept in each item's selected flag. getView fills a recycled row from its
 * item and wires the checkbox back to setItemChecked. setAllChecked and deleteChecked work on the
 * same items list the owning screen passed in. deleteChecked first removes the selected rows
 * locally, then sends their ids in one remote request. The result of that request is passed on to
 * the supplied Handler as a Message.
 */
package view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import model.CollectItem;
import app.net.ApiClient;
import app.net.ItemClickListener;
import app.net.ResultCallback;
import app.util.AppUtils;
import jjyt.mall.com.jjyitao.MainActivity;
import jjyt.mall.com.jjyitao.R;

public class CollectAdapter extends BaseAdapter {

    /**
     * This is the caller's list, held by reference, so removals in deleteChecked change it for the
     * caller too. Every element must be a CollectItem, because each method casts without checking.
     */
    List<Object> items;
    ItemClickListener itemClickListener;
    LayoutInflater inflater;
    Context context;
    /**
     * Receives the forwarded delete result. When it is null, the result is only logged.
     */
    Handler handler;

    public CollectAdapter(Context context, List<Object> objects, ItemClickListener l, Handler handler) {
        items = objects;
        itemClickListener = l;
        this.handler = handler;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Object getItem(int index) {
        return items != null ? items.get(index) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectViewHolder viewHolder;
        // A row is inflated only when no recycled view is given. Its child views are looked up
        // once and stored in a holder set as the tag, which the else branch reads back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coll_listitem, parent, false);

            viewHolder = new CollectViewHolder();
            viewHolder.checkBox = convertView.findViewById(R.id.cbSelect);
            viewHolder.originalPriceText = convertView.findViewById(R.id.textView2);
            viewHolder.nameText = convertView.findViewById(R.id.textView);
            viewHolder.priceText = convertView.findViewById(R.id.price2);
            viewHolder.soldText = convertView.findViewById(R.id.textView3);
            viewHolder.savingText = convertView.findViewById(R.id.textView5);
            viewHolder.imageView = convertView.findViewById(R.id.imageView7);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CollectViewHolder) convertView.getTag();
        }

        // Sets the strike-through flag again on each bind. OR-ing it in keeps the paint's other
        // flags, and repeating it on a recycled row changes nothing.
        viewHolder.originalPriceText.getPaint().setFlags(viewHolder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Reads items directly. Rows only exist when getCount found a non-null list.
        CollectItem item = (CollectItem) items.get(position);
        viewHolder.originalPriceText.setText("原价:" + item.minGroupPrice);
        viewHolder.priceText.setText(item.price);
        viewHolder.nameText.setText(item.name);
        viewHolder.soldText.setText("已售:" + item.salesTip);
        viewHolder.savingText.setText("省" + item.couponDiscount);

        // item.selected is the source of truth, so a reused row takes its box state from the model.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(item.selected);

        // The listener is attached after setChecked, so restoring the model state above does not
        // call setItemChecked. Each bind replaces the listener with one that holds the row's
        // current position.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                setItemChecked(position, checked);
            }
        });

        // Picasso loads the thumbnail into the reused ImageView asynchronously, showing the
        // placeholder until it arrives, sized as a square of MainActivity.goodsImgWidth on each
        // side.
        Picasso.with(context).load(item.thumbnailUrl)
                .placeholder(R.mipmap.goods)
                .resize(MainActivity.goodsImgWidth, MainActivity.goodsImgWidth)
                .into(viewHolder.imageView);

        // A tap anywhere on the row reports its position to the listener with null data. The
        // listener may be null.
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
     * Only writes the model flag and logs. Nothing is redrawn, because the checkbox already shows
     * the new state.
     */
    private void setItemChecked(int index, boolean checked) {
        CollectItem item = (CollectItem) items.get(index);
        item.selected = checked;
        AppUtils.logError(item.id + ";选择index=" + index + ";" + checked);
    }

    /**
     * Changes only the model. The caller must call notifyDataSetChanged afterwards, as
     * CollectorFragment does, so the visible checkboxes follow.
     */
    public void setAllChecked(boolean checked) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            AppUtils.logError("设置全选:" + checked);
            CollectItem item = (CollectItem) items.get(i);
            item.selected = checked;
        }
    }

    /**
     * Walks from the end so that remove(i) never shifts an element still to be visited. With 3
     * items where indices 0 and 2 are selected: i=2 is removed, i=1 is kept, i=0 is removed,
     * leaving one item.
     */
    public void deleteChecked() {
        int size = items.size();
        AppUtils.logError("删除:size = " + size);
        List<String> list = new ArrayList<>();
        for (int i = size - 1; i >= 0; i--) {
            CollectItem item = (CollectItem) items.get(i);
            if (item.selected) {
                AppUtils.logError("删除:Id = " + item.id);
                items.remove(i);
                notifyDataSetChanged();
                // Ids are collected in reverse list order.
                list.add(item.id);
            }
        }
        int n = list.size();
        // When nothing is selected, no request is sent.
        if (n > 0) {
            int[] ids = new int[n];
            for (int i = 0; i < list.size(); i++) {
                // Each id is a String and must parse as a decimal int, otherwise Integer.valueOf
                // throws NumberFormatException.
                ids[i] = Integer.valueOf(list.get(i));
            }

            deleteItems(ids);
        }
    }

    private void deleteItems(final int[] ids) {
        // The rows are already gone locally before this request answers. The callback only copies
        // msg, code and message into what, arg1 and obj and posts them to handler.
        ApiClient apiClient = new ApiClient(context, new ResultCallback() {
            @Override
            public void onResult(int msg, List<Object> objects, Object obj, int code, String message) {
                AppUtils.logError("删除:code = " + code);
                if (handler != null) {
                    Message msgObj = new Message();
                    msgObj.what = msg;
                    msgObj.arg1 = code;
                    msgObj.obj = message;
                    handler.sendMessage(msgObj);
                }
            }
        });
        // Sends all the ids for AppUtils.userId in a single request.
        apiClient.requestRemoveFavorites(AppUtils.userId, ids);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class CollectViewHolder {
        public TextView originalPriceText;
        public TextView nameText;
        public TextView priceText;
        public TextView soldText;
        public TextView savingText;
        public ImageView imageView;
        public CheckBox checkBox;
    }
}
