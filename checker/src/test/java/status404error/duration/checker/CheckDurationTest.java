/*
 * Checks that a CheckDuration.DurationListener implementation receives the values passed to each
 * callback, storing the last one in a shared field.
 */
package status404error.duration.checker;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import java.time.Instant;

import org.junit.Test;

public class CheckDurationTest {

    private Object got;

    @Test
    public void listenerReceivesDurationAndError() {
        CheckDuration.DurationListener listener = new CheckDuration.DurationListener() {
            public void onShowDuration(Duration duration) { got = duration; }
            public void onError(String errorMessage) { got = errorMessage; }
        };
        // The span between the epoch and 90 seconds after it equals Duration.ofSeconds(90).
        listener.onShowDuration(Duration.between(Instant.EPOCH, Instant.ofEpochSecond(90)));
        assertEquals(Duration.ofSeconds(90), got);
        listener.onError("no end time");
        assertEquals("no end time", got);
    }
}
