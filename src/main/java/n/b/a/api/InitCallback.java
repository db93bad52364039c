/*
 * Single no-argument hook that KwApi uses to relay player initialization notices.
 */
package n.b.a.api;

public interface InitCallback {
	void onInit();
}
