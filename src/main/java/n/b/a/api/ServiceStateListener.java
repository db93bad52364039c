/*
 * Told true on service connection and false on disconnection.
 */
package n.b.a.api;

public interface ServiceStateListener {

    void onStateChanged(boolean isConnected);

}
