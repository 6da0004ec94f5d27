/*
 * Shows MainActivity.hotGoodsList in a grid that belongs to the host activity. Tapping a cell
 * opens NetActivity with that product's url.
 */
package view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import model.Product;
import app.net.ItemClickListener;
import app.util.AppUtils;
import jjyt.mall.com.jjyitao.MainActivity;
import jjyt.mall.com.jjyitao.NetActivity;
import jjyt.mall.com.jjyitao.R;

public class SearchFragment extends RefreshFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.logError("FragmentSearch: onActivityCreated---->");
        setupGridView();
    }

    /**
     * Builds a new adapter over MainActivity.hotGoodsList each time, so the grid shows that list as
     * it is now. Runs on first setup and each time the fragment becomes visible.
     */
    private void setupGridView() {
        // Found through getActivity(), so R.id.gridViewS must be in the activity's views when this
        // runs.
        GridView gridView = getActivity().findViewById(R.id.gridViewS);
        HotGoodsAdapter gridAdapter = new HotGoodsAdapter(getContext(), MainActivity.hotGoodsList, new ItemClickListener() {
            @Override
            public void onItemClick(int index, String data) {
                AppUtils.logError("gridView: index = " + index);
                // The index goes straight into MainActivity.hotGoodsList, the same list the
                // adapter shows. Each element must be a Product.
                Product model = (Product) MainActivity.hotGoodsList.get(index);
                Intent intent = new Intent(getContext(), NetActivity.class);
                intent.putExtra("url", model.url);
                startActivity(intent);
            }
        });
        gridView.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The grid and its adapter are set up again on each return to visibility.
            AppUtils.logError("onHiddenChanged: initView---->");
            setupGridView();
        }
    }

}
