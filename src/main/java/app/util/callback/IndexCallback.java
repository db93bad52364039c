/*
 * Callback that receives one integer position.
 */
package app.util.callback;

public interface IndexCallback {

    void invoke(int position);
}
