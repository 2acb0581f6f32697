package valnonix.apps.vd.dm;

import org.junit.Before;
import org.junit.Rule;

/** The start of the download tests: a server on 127.0.0.1 and a phone as a new process finds it. */
public abstract class DownloadTestBase {
    @Rule
    public final TestServer server = new TestServer();

    /**
     * JUnit starts the rule's server before this runs, so each test gets a new server and a fresh
     * phone.
     */
    @Before
    public void startPhone() {
        Phone.start();
    }
}
