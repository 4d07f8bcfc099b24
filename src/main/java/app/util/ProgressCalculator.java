package app.util;

/** Progress of a programme or of playback as a percentage 0-100. */
public final class ProgressCalculator {

    /** elapsed of total milliseconds in percent, clamped to 0-100; 0 when total is not positive. */
    public int calculate(long elapsed, long total) {
        if (total <= 0L) {
            return 0;
        }
        return (int) Math.max(0L, Math.min(100L, elapsed * 100L / total));
    }
}
