/*
 * A callback pair: onSuccess receives the body, and onError receives a message string.
 */
package app.http;

public interface ResultCallback<T> {
    void onSuccess(T body);
    void onError(String msg);
}
