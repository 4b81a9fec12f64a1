/*
 * Builds two FileLockHelpers for one name and directory, one per boolean flag. It checks that they
 * share one lock object and an "events.lck" file. The first helper's lock creates the file and
 * opens a channel that unlock closes.
 */
package filelock;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLockHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void helpersForOneFileShareTheLockAndWriteLocksTheFile() throws Exception {
        File dir = new File(folder.getRoot(), "db");
        FileLockHelper first = new FileLockHelper("events", dir, false);
        FileLockHelper second = new FileLockHelper("events", dir, true);
        assertSame(first.lock, second.lock);
        assertTrue(first.lockFile.getPath().endsWith("events.lck"));

        first.lock(true);
        assertTrue(first.lockFile.exists());
        assertTrue(first.channel.isOpen());
        first.unlock();
        assertTrue(!first.channel.isOpen());

        // This runs only after first.unlock(), so the second helper takes the shared lock while
        // nobody holds it.
        second.lock(false);
        second.unlock();
    }
}
