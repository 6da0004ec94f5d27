/*
 * Receives either an open download stream or an error for a request id.
 */
package app.net;

import java.io.InputStream;

public interface StreamCallback {
    void  onStream(int id,InputStream is);

    void onError(int callbackType, String method, String message);
}
