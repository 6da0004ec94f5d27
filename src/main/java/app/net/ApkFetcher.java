/*
 * Starts an asynchronous HTTP GET with a new OkHttpClient and hands the response body stream, or
 * an error, to a StreamCallback under the caller's id.
 */
package app.net;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.util.AppUtils;

public class ApkFetcher {
    StreamCallback listener;
    public ApkFetcher(StreamCallback l) {
        this.listener = l;
    }
    public void fetch(String url, final int id) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null){
                    listener.onError(id,"","");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppUtils.logError("onResponse = "+response.code());
                // Only status 200 counts. The stream is passed unread and open, so the listener
                // must read and close it.
                if(response.code()==200){
                    InputStream is = response.body().byteStream();
                    if (listener != null) {
                        listener.onStream(id, is);
                    }
                }else{
                    // Other status codes close the response and report an error with an empty
                    // method and message.
                    response.close();
                    if(listener != null){
                        listener.onError(id,"","");
                    }
                }
            }
        });
    }
}
