/*
 * Result contract: onSuccess gets the body, onFail gets a code and a message.
 */
package app.net;

public interface ResultCallback<T> {
    void onSuccess( T body);
    void onFail(int code, String msg);

}
