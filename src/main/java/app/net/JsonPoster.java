/*
 * Posts a JSON object to a path under a shared base URL and returns the reply body or a failure to
 * a JsonListener. post builds the URL, attaches an optional bearer token and enqueues the call, so
 * replies reach the listener on OkHttp's callback thread.
 */
package app.net;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import app.util.AppUtils;

public class JsonPoster {
    JsonListener listener;
    public JsonPoster(JsonListener l) {
        this.listener = l;
    }
    /**
     * Decoded on the first post and then shared by all instances through this static field.
     */
    static String baseUrl = null;
    public void post(String action, JSONObject params,final int id,String token) {
        OkHttpClient client = new OkHttpClient();
        String jsonStr = params.toString();
        if(baseUrl == null){
            baseUrl = AppUtils.decodeBytes(AppUtils.encryptedKey);
        }
        // action is appended as is; ApiClient passes paths such as "/Login".
        String urlStr = baseUrl + action;
        AppUtils.logError(urlStr+";json = "+jsonStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8")
                , jsonStr);
        Request request;
        // A null token sends no Authorization header. Otherwise the header is "Bearer " followed
        // by the token.
        if (token == null) {
            // 去掉Authorization
            request = new Request.Builder().url(urlStr).header("Content-Type", "application/json")
                    .post(body).build();
        } else {
            request = new Request.Builder().url(urlStr).header("Content-Type", "application/json")
                    .header("Authorization", "Bearer " + token).post(body).build();
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener!=null){
                    // Every failure reaches the listener as type -200 with a null message, not as
                    // the id given to post.
                    listener.onFailed(-200,null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response == null){
                    if(listener!=null){
                        listener.onFailed(-200,null);
                    }
                    return;
                }
                AppUtils.logError("response:code == "+response.code());
                if(response.code()==200){
                    // string() reads the whole body and closes it. The id from post is passed back
                    // unchanged, and ApiClient uses it to pick a parser.
                    String result = response.body().string();
                    AppUtils.logError("result == "+result);
                    if(listener!=null){
                        listener.onResult(id,result);
                    }
                }else{
                    response.close();
                    if(listener!=null){
                        listener.onFailed(-200,null);
                    }
                }
            }
        });
    }
}
