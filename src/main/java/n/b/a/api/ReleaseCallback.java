/*
 * No-argument hook; KwApi relays the player's release notices through it.
 */
package n.b.a.api;

public interface ReleaseCallback {
	void onRelease();
}
