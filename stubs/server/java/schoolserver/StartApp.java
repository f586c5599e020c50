package schoolserver;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README "Starting the app"): runs {@link StartAppRun} under Robolectric, the
 * app's host, which starts the school server stand-in ({@link SchoolServer}, 127.0.0.1:8089) and the
 * app from its launcher activity, and prints the screen that the app shows.
 * Run: {@code mvn -q test-compile exec:exec@start}
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartAppRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
