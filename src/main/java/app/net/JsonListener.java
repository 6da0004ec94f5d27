/*
 * Result or exception text of a JSON request, each paired with a callbackType integer.
 */
package app.net;

public interface JsonListener {
    void onResult(int callbackType, String content);

    void onFailed(int callbackType, String exceptionText);
}
