/*
 * Sets up Umeng analytics and push when the process starts. onCreate initialises the SDK with the
 * app key, channel, phone device type and message secret, and switches page tracking to automatic
 * collection. It then calls initPush, which registers the device and only logs the returned token
 * or the two failure strings.
 */
package jjyt.mall.com.jjyitao;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import app.util.AppUtils;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logError("init->UM");
        // Runs before initPush, so the SDK is configured when push registration starts.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY","百度", UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");

        // 选用AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        initPush();
    }

    private void initPush(){
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                AppUtils.logError("注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                // The two failure strings are logged as s and s1 without further labels.
                AppUtils.logError("注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
    }
}
