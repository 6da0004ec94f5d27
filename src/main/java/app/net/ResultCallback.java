/*
 * A single result channel carrying the request type, list, extra object, code and message.
 */
package app.net;

import java.util.List;

public interface ResultCallback {
    void  onResult(int type,List<Object> result,Object data,int resultCode,String message);
}
