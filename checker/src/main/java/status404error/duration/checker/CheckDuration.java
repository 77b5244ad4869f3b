/*
 * Declares a callback that receives either a Duration result or an error message.
 */
package status404error.duration.checker;

import java.time.Duration;

public class CheckDuration {

    public interface DurationListener {

        void onShowDuration(Duration duration);

        void onError(String errorMessage);

    }

}
