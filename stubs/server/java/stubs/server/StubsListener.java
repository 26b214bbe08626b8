package stubs.server;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts stubs/ before the tests run and stops it after, in the test JVM but outside Robolectric's
 * sandbox, so the servers use json.org's org.json like the real backend.
 */
public class StubsListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Stubs.start();
    }

    @Override
    public void testRunFinished(Result result) {
        Stubs.stop();
    }
}
