/*
 * Drives HistoryActivity over three history rows, 101, 102 and 103, each with a folder in
 * getFilesDir, started with an except_id of 102. The list shows one header row above the history
 * rows, newest first. Tapping a row starts CarkchoViewerActivity for that channel and finishes the
 * history screen. The delete menu item and the bill buttons open AlertDialogs, so their effects
 * are checked after a dialog button is clicked and the main looper has been idled.
 */
package jp.lorvevo.app.carkcho.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.lorvevo.app.carkcho.android.Host;
import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.db.HistoryTable;
import jp.lorvevo.app.carkcho.android.data.History;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfoGen;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;

/** The watch history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private HistoryActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Only prepareDevice is called here; startStandIns is not, so these tests run on local
        // data alone.
        new Host(System.out).prepareDevice();
        HistoryTable table = new HistoryTable(RuntimeEnvironment.getApplication());
        // Added in this order, so 103 is the newest row and heads the list.
        for (String id : new String[] { "101", "102", "103" }) {
            table.add(ChannelInfoGen.get("{\"carkcho\":{\"id\":\"" + id + "\",\"title\":\"t" + id
                    + "\",\"author\":{\"user_id\":\"1\",\"plan_string\":\"FREE\"}}}"));
            new File(RuntimeEnvironment.getApplication().getFilesDir(), id).mkdirs();
        }
        // except_id names the channel that a history delete keeps, as
        // deleteAsksThenKeepsOnlyTheCurrentChannel shows.
        Intent intent = new Intent().putExtra("except_id", "102");
        mActivity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private ListView list() {
        return mActivity.getListView();
    }

    @Test
    public void listsNewestFirstUnderTheHeaderAndARowOpensTheViewer() {
        assertEquals(1, list().getHeaderViewsCount());
        // Position 0 is the header, so 103 sits at 1 and the oldest, 101, at 3.
        assertEquals("t103", ((History) list().getItemAtPosition(1)).getTitle());
        assertEquals("t101", ((History) list().getItemAtPosition(3)).getTitle());
        // The ListView's adapter counts the header, so position 1 here is the same 103 row as
        // above.
        TextView title = (TextView) list().getAdapter().getView(1, null, list()).findViewById(R.id.text_title);
        assertEquals("t103", title.getText().toString());

        // the header row outside its buttons opens nothing
        list().performItemClick(null, 0, 0);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertFalse(mActivity.isFinishing());

        // Position 2 is the second history row, channel 102.
        list().performItemClick(null, 2, 2);
        Intent viewer = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CarkchoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("102", viewer.getStringExtra("channelId"));
        // origin is "history" on this path; the bill path below leaves it unset.
        assertEquals("history", viewer.getStringExtra("origin"));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void deleteAsksThenKeepsOnlyTheCurrentChannel() {
        shadowOf(mActivity).clickMenuItem(R.id.menu_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.confirm_delete_history), shadowOf(dialog).getMessage().toString());
        // Only the positive button performs the delete; idling the main looper lets whatever the
        // click queued run before the list is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 2 is the header plus the single kept row, 102.
        assertEquals(2, list().getCount());
        assertEquals("102", ((History) list().getItemAtPosition(1)).getId());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(new File(files, "102").exists());
        // 101's folder goes with its row while 102's folder stays.
        assertFalse(new File(files, "101").exists());
    }

    @Test
    public void aBillAsksThenOpensItsChannelAndIsLockedUntilCancelled() {
        // The handlers are called with a null View, so they must not read their argument.
        mActivity.on1000yenClick(null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.use1000yen), shadowOf(first).getMessage().toString());
        mActivity.on5000yenClick(null);
        // While the first dialog is up, a second bill tap opens nothing new: the latest dialog is
        // still the first one.
        assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());
        // Cancelling, not a button, is what frees the screen for the next bill here.
        first.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        mActivity.onSiroClick(null);
        AlertDialog siro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.siro), shadowOf(siro).getMessage().toString());
        siro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(mActivity).getNextStartedActivity();
        // The siro bill opens this fixed channel id, not one taken from history.
        assertEquals("505b02fc17dd3", viewer.getStringExtra("channelId"));
        // No origin extra is set on the bill path.
        assertNull(viewer.getStringExtra("origin"));
    }
}
