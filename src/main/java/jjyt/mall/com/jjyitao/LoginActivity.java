/*
 * Sends the typed mobile to request a message code, then the mobile and code to log in, each
 * through a fresh ApiClient. Replies become Handler messages, so toasts and finish run on the
 * activity's thread, and a successful login closes the screen. onDestroy detaches the handler,
 * after which late replies are dropped.
 */
package jjyt.mall.com.jjyitao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import app.net.ApiClient;
import app.net.ResultCallback;

/**
 * Login by mobile and message code; ApiClient keeps the login it gets.
 */
public class LoginActivity extends AppCompatActivity {

    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what is the callback's msgType and arg1 its code: case 1 answers the code request,
            // case 2 the login, -200 a network failure; code 0 means success, and any other code
            // shows the server's msg.
            switch (msg.what) {
                case -200:
                    Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (msg.arg1 == 0)
                        Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (msg.arg1 == 0) {
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        // Closing returns to the previous screen; MainActivity's onResume then
                        // refreshes its shown tab.
                        finish();
                    } else
                        Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }

    public void getCode(View v) {
        String mobile = mobile();
        // mobile() has already shown a toast when the field is empty, so nothing more is done.
        if (!mobile.isEmpty()) {
            newClient().requestMessageCode(mobile);
        }
    }

    public void login(View v) {
        String mobile = mobile();
        if (!mobile.isEmpty()) {
            EditText code = findViewById(R.id.code);
            // The code is sent as typed, even if empty.
            newClient().requestLogin(mobile, code.getText().toString());
        }
    }

    public void back(View v) {
        finish();
    }

    /** The mobile typed in; an empty field shows a toast. */
    private String mobile() {
        EditText editText = findViewById(R.id.mobile);
        String mobile = editText.getText().toString();
        if (mobile.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
        return mobile;
    }

    private ApiClient newClient() {
        return new ApiClient(this, new ResultCallback() {
            @Override
            public void onResult(int msgType, List<Object> results, Object data, int code, String msg) {
                // The handler is null after onDestroy, so replies arriving later are discarded.
                if (loginHandler != null) {
                    Message message = new Message();
                    message.what = msgType;
                    message.arg1 = code;
                    message.obj = msg;
                    loginHandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops replies already queued, so none shows a toast for or finishes a destroyed
        // activity.
        loginHandler.removeCallbacksAndMessages(null);
        loginHandler = null;
    }
}
