/*
 * Checks that DataManager.save writes bytes to getFilesDir()/folder/name and that checkExistFile
 * then sees the file. A folder or file name that climbs out with .. must make save throw
 * IOException and leave nothing behind.
 */
package jp.lorvevo.app.carkcho.android.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void savesInsideFilesDirAndRefusesPathsOutsideIt() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        DataManager.save(c, "a.png", "42", new byte[] { 1, 2 });
        assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(new File(c.getFilesDir(), "42/a.png").toPath()));
        assertTrue(DataManager.checkExistFile(c, "a.png", "42"));

        // One case escapes through the folder argument and the other through the file name, so
        // both parts of the path are checked.
        for (String[] bad : new String[][] { { "x.png", "../out" }, { "../../x.png", "42" } }) {
            try {
                DataManager.save(c, bad[0], bad[1], new byte[] { 1 });
                fail("saved outside the files directory: " + bad[1] + "/" + bad[0]);
            } catch (IOException expected) {
            }
            // After the refused save, checkExistFile must also report false for the same pair.
            assertFalse(DataManager.checkExistFile(c, bad[0], bad[1]));
        }
        // "../out" taken from the files directory would land in its parent, so this confirms no
        // folder was created there.
        assertFalse(new File(c.getFilesDir().getParentFile(), "out").exists());
    }
}
