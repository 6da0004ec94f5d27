/*
 * Loads the user's favorites from the server and switches between two layouts. One is a list with
 * select-all and delete controls; the other is an empty state showing MainActivity.hotGoodsList in
 * a grid. The first setup and each return to visibility call loadData. Its callback stores the
 * result in items and posts a Message to handler. handleMessage then hides the loading view and
 * picks the layout from msg.what and the status in arg1. CollectAdapter shares the same items list
 * and handler, so its deletions shrink items and report back through the same handleMessage.
 */
package view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import model.CollectItem;
import model.Product;
import app.net.ApiClient;
import app.net.ItemClickListener;
import app.net.ResultCallback;
import app.util.AppUtils;
import jjyt.mall.com.jjyitao.LoginActivity;
import jjyt.mall.com.jjyitao.MainActivity;
import jjyt.mall.com.jjyitao.NetActivity;
import jjyt.mall.com.jjyitao.R;

/**
 * Favorites screen. It shows the list when there are favorites, otherwise an empty state with a
 * grid of hotGoodsList goods. Request results arrive through handler.
 */
public class CollectorFragment extends RefreshFragment {

    /**
     * Replaced on each load result. After setupListAdapter runs, it is shared by reference with
     * adapter.
     */
    List<Object> items;
    /**
     * Null until the first successful non-empty load, which is why the checkbox and delete
     * listeners test it.
     */
    CollectAdapter adapter;
    MyGridView gridView;
    MyListView listView;
    ImageView emptyImage;
    ConstraintLayout emptyLayout;
    ConstraintLayout listLayout;
    View loadingView;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_collector, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews must run before loadData, because handleMessage uses the views it looks up.
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        loadingView = rootView.findViewById(R.id.includeC);
        emptyImage = rootView.findViewById(R.id.imageView17);
        emptyLayout = rootView.findViewById(R.id.clc);
        listLayout = rootView.findViewById(R.id.clc2);
        listView = rootView.findViewById(R.id.lvColl);
        gridView = rootView.findViewById(R.id.gvHot);

        // The screen starts in the empty-state layout with the loading view shown, until
        // handleMessage hides it.
        loadingView.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // The click position indexes MainActivity.hotGoodsList directly, the same list this grid
        // shows. Each element must be a Product.
        HotGoodsAdapter gridAdapter = new HotGoodsAdapter(getContext(), MainActivity.hotGoodsList, new ItemClickListener() {
            @Override
            public void onItemClick(int position, String data) {
                AppUtils.logError("gridView: position = " + position);
                Product model = (Product) MainActivity.hotGoodsList.get(position);
                Intent intent = new Intent(getContext(), NetActivity.class);
                intent.putExtra("url", model.url);
                startActivity(intent);
            }
        });
        gridView.setAdapter(gridAdapter);

        CheckBox checkBox = rootView.findViewById(R.id.cbAll);
        // Select-all sets every item's flag, then refreshes the rows so their checkboxes redraw
        // from the model.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (adapter != null) {
                    adapter.setAllChecked(b);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        ImageButton deleteBtn = rootView.findViewById(R.id.ibDelect);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete button does nothing until the list adapter exists.
                if (adapter != null) {
                    adapter.deleteChecked();
                }
            }
        });
    }

    /**
     * Called on each non-empty load and replaces any earlier adapter with a new one over the
     * current items. setFoot(-1) hides the list footer.
     */
    private void setupListAdapter() {
        adapter = new CollectAdapter(getContext(), items, new ItemClickListener() {
            @Override
            public void onItemClick(int index, String data) {
                AppUtils.logError("listView: index = " + index);
                // items is read at click time, so it is the list from the latest load.
                CollectItem model = (CollectItem) items.get(index);
                Intent intent = new Intent(getContext(), NetActivity.class);
                intent.putExtra("url", model.url);
                startActivity(intent);
            }
        }, handler);
        listView.setAdapter(adapter);
        listView.setFoot(-1);
        listView.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        ApiClient apiClient = new ApiClient(getContext(), new ResultCallback() {
            @Override
            public void onResult(int msg, List<Object> objects, Object obj, int code, String message) {
                // Once onDestroy has cleared handler, the result is dropped. items is set before
                // the message is posted, so handleMessage sees the new list.
                if (handler != null) {
                    items = objects;
                    Message msgObj = new Message();
                    msgObj.what = msg;
                    msgObj.arg1 = code;
                    msgObj.obj = message;
                    handler.sendMessage(msgObj);
                }
            }
        });
        // Always requests page 1 of the favorites for AppUtils.userId.
        apiClient.requestFavorites(AppUtils.userId, 1);
    }

    /**
     * Opens LoginActivity without closing this screen. It is called after status -2.
     */
    private void openLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages, then nulls the field so that late network callbacks stop at
        // their null check.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the favorites each time the fragment is shown again.
        if (!hidden) {
            loadData();
        }
    }

    /**
     * Created with the fragment, so it runs on the looper of the thread that constructed it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppUtils.logError("myHandler = " + msg.what);

            // Every message hides the loading view first, whatever its what value.
            loadingView.setVisibility(View.GONE);
            switch (msg.what) {
                case 8: {
                    // With status 0, items must be non-null. Its size chooses between the list,
                    // with a freshly built adapter, and the empty grid.
                    if (msg.arg1 == 0) {
                        if (items.size() > 0) {
                            AppUtils.logError("dataCollGoodsList--" + items.size());
                            gridView.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            setupListAdapter();
                            adapter.notifyDataSetChanged();
                        } else {
                            gridView.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                        }
                    } else if (msg.arg1 == -2) {
                        Toast.makeText(getContext(), "登录已过期", Toast.LENGTH_SHORT).show();
                        openLogin();
                    } else {
                        Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 9: {
                    // Reuses the existing adapter instead of building one, so adapter must already
                    // be set. If the shared list has been emptied, the screen falls back to the
                    // empty grid.
                    if (msg.arg1 == 0) {
                        if (items.size() == 0) {
                            gridView.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (msg.arg1 == -2) {
                        Toast.makeText(getContext(), "登录已过期", Toast.LENGTH_SHORT).show();
                        openLogin();
                    } else {
                        Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Only shows a toast; the loading view was already hidden above.
                case -200:
                    Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Other what values change nothing beyond hiding the loading view.
            super.handleMessage(msg);
        }
    };
}
