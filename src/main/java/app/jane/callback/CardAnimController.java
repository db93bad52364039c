/*
 * Single-method callback through which a card's animation is paused or unpaused.
 */
package app.jane.callback;

public interface CardAnimController {
    void setAnimPaused(boolean paused);
}
