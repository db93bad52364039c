/*
 * Single-method listener that receives an integer status code.
 */
package n.b.a.api;

public interface StatusCodeListener {

    public void onStatusCode(int code);
}
