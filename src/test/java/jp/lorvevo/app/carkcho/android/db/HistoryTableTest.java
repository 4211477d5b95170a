/*
 * Exercises HistoryTable against the Robolectric application context. Rows are added from
 * ChannelInfo parsed by ChannelInfoGen, read back newest first through loadList, and probed with
 * serchCache. They are removed one at a time or all but one, and each channel's folder under
 * getFilesDir is deleted along with its row.
 */
package jp.lorvevo.app.carkcho.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.lorvevo.app.carkcho.android.data.History;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfoGen;

@RunWith(RobolectricTestRunner.class)
public class HistoryTableTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // A new process starts with no helper: drop the one an earlier test's application left.
        Field f = DB_Helper.class.getDeclaredField("m_instance");
        // setAccessible lets the reflective write go through whatever the field's access; a static
        // field is written with a null receiver.
        f.setAccessible(true);
        f.set(null, null);
        mContext = RuntimeEnvironment.getApplication();
    }

    private static ChannelInfo channel(String id) throws Exception {
        return ChannelInfoGen.get("{\"carkcho\":{\"id\":\"" + id + "\",\"title\":\"title " + id
                + "\",\"icon_banner\":\"http://h/" + id + ".png\",\"author\":{\"plan_string\":\"free\",\"icon\":\"http://h/u.png\"}}}");
    }

    /**
     * Creates the folder a channel's files sit in, so the tests can see whether removing the row
     * deletes it; mkdirs' result is ignored since the folder may already exist.
     */
    private File channelFolder(String id) {
        File dir = new File(mContext.getFilesDir(), id);
        dir.mkdirs();
        return dir;
    }

    @Test
    public void addListsNewestFirstAndFindsCache() throws Exception {
        HistoryTable table = new HistoryTable(mContext);
        table.add(channel("a"));
        table.add(channel("b"));

        ArrayList<History> list = table.loadList();
        assertEquals(2, list.size());
        // Added a then b, so b comes back first.
        assertEquals("b", list.get(0).getId());
        assertEquals("title b", list.get(0).getTitle());
        assertEquals("http://h/b.png", list.get(0).getMarkerUrl());
        assertEquals("free", list.get(0).getPlanString());
        assertEquals("http://h/u.png", list.get(0).getIcon());
        assertTrue(table.serchCache("a"));
        assertFalse(table.serchCache("zz"));
        // serchCache answers false for both an unknown id and null rather than throwing.
        assertFalse(table.serchCache(null));
    }

    @Test
    public void twelfthRowTrimsOldestChannelAndItsFolder() throws Exception {
        HistoryTable table = new HistoryTable(mContext);
        File oldest = channelFolder("c0");
        // Eleven adds, c0 to c10, fill the table to its limit: the count is 11 and c0's folder
        // still exists.
        for (int i = 0; i < 11; i++) {
            table.add(channel("c" + i));
        }
        assertEquals(11, table.loadList().size());
        assertTrue(oldest.exists());

        // The twelfth add evicts the oldest row, c0, and deletes its folder, keeping the count at
        // 11 with c11 on top.
        table.add(channel("c11"));

        assertEquals(11, table.loadList().size());
        assertFalse(table.serchCache("c0"));
        assertFalse(oldest.exists());
        assertEquals("c11", table.loadList().get(0).getId());
    }

    @Test
    public void removeAllKeepsOnlyTheExceptedChannel() throws Exception {
        HistoryTable table = new HistoryTable(mContext);
        File keep = channelFolder("keep");
        File gone = channelFolder("gone");
        table.add(channel("gone"));
        table.add(channel("keep"));
        table.add(channel("other"));

        // removeAll drops every row except the given id, together with their folders; "other"
        // never had a folder, and its row is still removed.
        table.removeAll("keep");

        assertEquals(1, table.loadList().size());
        assertEquals("keep", table.loadList().get(0).getId());
        assertTrue(keep.exists());
        assertFalse(gone.exists());

        // remove deletes the kept row and its folder too, leaving the table empty.
        table.remove("keep");
        assertEquals(0, table.loadList().size());
        assertFalse(keep.exists());
    }
}
