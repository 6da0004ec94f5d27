// Stand-in for Umeng's push SDK, which can't be reached here: a registration is answered at once
// with a device token made on this device.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(UUID.randomUUID().toString().replace("-", ""));
    }
}
