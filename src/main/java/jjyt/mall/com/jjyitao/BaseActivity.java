/*
 * Empty AppCompatActivity subclass; it adds no behaviour of its own.
 */
package jjyt.mall.com.jjyitao;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
