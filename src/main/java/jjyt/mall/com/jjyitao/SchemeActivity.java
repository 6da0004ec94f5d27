/*
 * Acts as a pass-through entry point: it shows the start layout, launches StartActivity and
 * finishes itself at once, so it does not stay on the back stack.
 */
package jjyt.mall.com.jjyitao;

import android.content.Intent;
import android.os.Bundle;

import app.util.AppUtils;

public class SchemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        AppUtils.logError("SchemeActivity-->");

        launchStart();
    }

    private void launchStart() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
