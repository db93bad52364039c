package app.run;

/**
 * The limit of each wait in the tests for what another thread brings (an answer over the network, a
 * service's work): a minute of real time, measured by the clock, so a busy machine is given its time
 * and a wait that is met ends at once.
 */
public final class Deadline {

    private final long end = System.nanoTime() + 60_000_000_000L;

    /** A minute of real time from now. */
    public static Deadline minute() {
        return new Deadline();
    }

    /** Whether the minute is still running. */
    public boolean open() {
        return System.nanoTime() - end < 0;
    }
}
