/*
 * Runs the launch screen that preloads data for MainActivity. onCreate records the screen size and
 * a derived image width in MainActivity statics and restores token, username and userId from
 * preferences. It then starts a chain of three requests. Each callback stores its results in a
 * MainActivity static list and posts a message. The handler moves the chain on only when the code
 * is 0: type 5 loads hot goods, type 6 loads the goods list, and type 4 opens MainActivity. A
 * non-zero code or a network error shows a toast and stops the chain, leaving this screen open.
 */
package jjyt.mall.com.jjyitao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import app.net.ApiClient;
import app.net.ResultCallback;
import app.util.AppUtils;

import java.util.List;

public class StartActivity extends AppCompatActivity
{
    Handler startHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // A network failure only shows a toast; no next request is started.
                case -200:
                    Toast.makeText(StartActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    if (msg.arg1 == 0)
                        openMainActivity();
                    else
                        Toast.makeText(StartActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                case 5:
                    if (msg.arg1 == 0)
                        loadHotGoods();
                    else
                        Toast.makeText(StartActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                case 6:
                    if (msg.arg1 == 0)
                        loadGoodsList();
                    else
                        Toast.makeText(StartActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        MainActivity.screenWidth = metric.widthPixels;
        MainActivity.screenHeight = metric.heightPixels;
        // Integer division: a 1080-pixel-wide screen gives 1080 / 3 = 360, minus 20, so 340.
        MainActivity.goodsImgWidth = (MainActivity.screenWidth / 3 - 20);
        AppUtils.logError("width = " + MainActivity.screenWidth + ";height = " + MainActivity.screenHeight + ";MainActivity.goodsImgWidth  = " + MainActivity.goodsImgWidth);
        // The session values are held in static fields on AppUtils for use by the other screens.
        AppUtils.token = AppUtils.getFromPrefs(this, "token", "token");
        AppUtils.username = AppUtils.getFromPrefs(this, "username", "username");
        AppUtils.userId = AppUtils.getFromPrefs(this, "userid", "userid");
        loadCategories();
    }


    private void loadCategories()
    {
        ApiClient client1 = new ApiClient(this, new ResultCallback() {
            @Override
            public void onResult(int msgType,
                                 List<Object> results,
                                 Object data,
                                 int code,
                                 String msg) {
                // Results are stored only while the handler still exists, so a reply arriving
                // after destruction changes nothing.
                if (startHandler != null) {
                    MainActivity.categoryList = results;

                    Message message = new Message();
                    message.what = msgType;
                    message.arg1 = code;
                    message.obj = msg;
                    startHandler.sendMessage(message);
                }
            }
        });
        // This is the first link of the chain; the later loads run only from handleMessage.
        client1.requestOptions(0, 1);
    }


    private void loadHotGoods()
    {
        ApiClient client2 = new ApiClient(this, new ResultCallback() {
            @Override
            public void onResult(int msgType,
                                 List<Object> results,
                                 Object data,
                                 int code,
                                 String msg) {
                if (startHandler != null) {
                    // Overwrites the shared hot goods list with this reply, even when the code
                    // reports a failure.
                    MainActivity.hotGoodsList = results;
                    Message message = new Message();
                    message.what = msgType;
                    message.arg1 = code;
                    message.obj = msg;
                    startHandler.sendMessage(message);
                }
            }
        });
        client2.requestHotGoods();
    }


    private void loadGoodsList()
    {
        ApiClient client3 = new ApiClient(this, new ResultCallback() {
            @Override
            public void onResult(int msgType,
                                 List<Object> results,
                                 Object data,
                                 int code,
                                 String msg) {
                if (startHandler != null) {
                    MainActivity.goodsList = results;
                    Message message = new Message();
                    message.what = msgType;
                    message.arg1 = code;
                    message.obj = msg;
                    startHandler.sendMessage(message);
                }
            }
        });
        // This reply fills MainActivity.goodsList for MainActivity.defaultCategory before the
        // handler opens the main screen.
        client3.requestGoods("", "", MainActivity.defaultCategory,
                1, 1,
                10);
    }


    private void openMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the launch screen, so going back from MainActivity does not return here.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        releaseResources();
        System.gc();// to release memory
    }


    /**
     * Clears queued messages and nulls the handler, which every callback checks before storing
     * results or posting.
     */
    void releaseResources()
    {
        startHandler.removeCallbacksAndMessages(null);
        startHandler = null;
    }
}
