/*
 * Lets the user type or pick a keyword, choose one of three platform ids and open
 * SearchResultActivity with both. platformId starts from the caller's intent extra and is changed
 * by the pinduoduo, taobao and jingdong handlers, each of which redraws the icons through
 * updatePlatformIcons. Past keywords come from SearchHistory. onResume rebuilds them as buttons in
 * historyLayout, startSearch adds each searched keyword, and delect clears them after the user
 * confirms. Because the history is rebuilt on every resume, a keyword searched from here appears
 * in the list when the user comes back.
 */
package jjyt.mall.com.jjyitao;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.internal.FlowLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.net.Trigger;

import com.umeng.analytics.MobclickAgent;

import app.util.ConfirmDialog;
import app.util.AppUtils;
import util.SearchHistory;

import java.util.List;

public class SearchActivity extends BaseActivity {

    FlowLayout historyLayout;
    String keyword;
    /**
     * updatePlatformIcons highlights only the ids 1, 2 and 3; any other value leaves every icon
     * unselected.
     */
    int platformId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        // A missing extra keeps the default of 1.
        platformId = getIntent().getIntExtra("platformId", 1);
        updatePlatformIcons();
    }

    private void initHistory() {
        historyLayout = findViewById(R.id.fl);
        ConstraintLayout clHistory = findViewById(R.id.clHistory);

        List<String> list = SearchHistory.load(this);
        // With an empty history nothing is removed or added, so the layout keeps whatever it
        // already held.
        int initFlow = list.size();
        AppUtils.logError("initFlow = " + initFlow);
        if (initFlow > 0) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 4, 8, 4);  //设置边距

            if (historyLayout != null) {
                // Clearing first prevents duplicate buttons, since this runs on each onResume.
                historyLayout.removeAllViews();
            }

            for (int i = 0; i < list.size(); i++) {
                final Button button = new Button(this);
                button.setText(list.get(i));
                // Long entries are shown on one line at most about ten ems wide.
                button.setMaxEms(10);
                button.setSingleLine();
                button.setLayoutParams(params); //将设置好的params给button
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Button b = (Button) v;
                        // Uses the button's own text as the keyword, then follows the same path as
                        // a typed search.
                        keyword = b.getText().toString();
                        startSearch();
                    }
                });
                historyLayout.addView(button, params);
            }
        }
    }

    public void search2(View v) {
        EditText editText = findViewById(R.id.editText);
        keyword = editText.getText().toString();
        // Only the empty string is rejected; the text is not trimmed.
        if (!keyword.isEmpty()) {
            startSearch();
        } else {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }
    }

    private void startSearch() {
        // The keyword is saved before navigating, so onResume shows it when the user returns.
        SearchHistory.add(this, keyword);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("platformId", platformId);
        intent.putExtra("keyWords", keyword);
        startActivity(intent);
    }

    public void back(View v) {
        finish();
    }

    public void pinduoduo(View v) {
        platformId = 1;
        updatePlatformIcons();
    }

    public void taobao(View v) {
        platformId = 2;
        updatePlatformIcons();
    }

    public void jingdong(View v) {
        platformId = 3;
        updatePlatformIcons();
    }

    private void updatePlatformIcons() {
        ImageButton taobao = findViewById(R.id.button);
        ImageButton jd = findViewById(R.id.button2);
        ImageButton pdd = findViewById(R.id.button3);
        // All three icons are reset to their unselected images first, then only the chosen one is
        // swapped; for example, platformId 2 keeps pdd01 and jd01 and shows tb02.
        taobao.setImageResource(R.mipmap.tb01);
        jd.setImageResource(R.mipmap.jd01);
        pdd.setImageResource(R.mipmap.pdd01);
        switch (platformId) {
            case 1:
                pdd.setImageResource(R.mipmap.pdd02);
                break;
            case 2:
                taobao.setImageResource(R.mipmap.tb02);
                break;
            case 3:
                jd.setImageResource(R.mipmap.jd02);
                break;
            default:
                break;
        }
    }

    public void delect(View view) {
        List list = SearchHistory.load(this);
        // With no history, the dialog is not shown.
        if (list.size() > 0) {
            ConfirmDialog.showConfirmDialog(this, "清除历史搜索", "您确定要清除历史搜索吗？", null, false, new Trigger() {
                @Override
                public void trigger(int index) {
                    // Clears the buttons on screen as well as the stored history, since
                    // initHistory only runs again on the next resume.
                    if (historyLayout != null) {
                        historyLayout.removeAllViews();
                    }
                    SearchHistory.clear(SearchActivity.this);
                }

                @Override
                public void trigger() {

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseData();
        System.gc();
    }

    void releaseData() {

        if (historyLayout != null) {
            historyLayout.removeAllViews();
        }
        historyLayout = null;
        keyword = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        initHistory();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
