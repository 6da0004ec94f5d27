/*
 * Displays the help layout; back finishes the activity, returning to whichever screen opened it.
 */
package jjyt.mall.com.jjyitao;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }

    public void back(View v) {
        finish();
    }
}
