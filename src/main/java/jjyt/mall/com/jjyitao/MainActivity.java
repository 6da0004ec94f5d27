package jjyt.mall.com.jjyitao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.List;

import view.CollectorFragment;
import view.HomeFragment;
import view.PersonalFragment;
import view.RefreshFragment;
import view.SearchFragment;

/**
 * Hosts the four tabs. A tab's fragment is added the first time it is chosen and afterwards only
 * shown or hidden, so its onHiddenChanged runs on each return.
 */
public class MainActivity extends AppCompatActivity {
    // screen width, screen height and the goods image size, set by StartActivity
    public static int screenWidth, screenHeight, goodsImgWidth;
    // categories, hot goods and the home goods list, loaded by StartActivity
    public static List<Object> categoryList, hotGoodsList, goodsList;
    public static String defaultCategory = "";

    RefreshFragment[] fragments = {new HomeFragment(), new SearchFragment(), new CollectorFragment(), new PersonalFragment()};
    int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        showTab(0);
    }

    /** Tells the shown tab to refresh, e.g. the Me tab after a login. */
    @Override
    protected void onResume() {
        super.onResume();
        if (current >= 0) {
            fragments[current].refresh();
        }
    }

    /** The Me tab's button, clickable while logged out. */
    public void login(View v) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /** The bottom buttons carry their tab's index as their tag. */
    public void tab(View v) {
        showTab(Integer.parseInt(v.getTag().toString()));
    }

    void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.content, fragments[index]);
        }
        transaction.commitNow();
        current = index;
    }
}
