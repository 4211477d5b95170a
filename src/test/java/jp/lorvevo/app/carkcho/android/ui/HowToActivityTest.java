/*
 * Builds HowToActivity with channel 101 and a fromMenu flag, then checks its seven-page ViewPager,
 * the left and right arrows, the row of page dots and the closing buttons. Pages are found by
 * their title text, since a child's index in the pager need not match its page position. Dot
 * states are identified by the drawable resource each background was created from. With fromMenu
 * false, the no-login path confirms and then opens the viewer; with it true, closing only
 * finishes.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;

/** The how-to guide. */
@RunWith(RobolectricTestRunner.class)
public class HowToActivityTest {

    private static HowToActivity open(boolean fromMenu) {
        // fromMenu decides whether closing goes on to the viewer or just finishes; channelId is
        // what the viewer later receives.
        Intent intent = new Intent().putExtra("channelId", "101").putExtra("fromMenu", fromMenu);
        return Robolectric.buildActivity(HowToActivity.class, intent).setup().get();
    }

    /**
     * Only pages the pager has already created are children, so a position outside its offscreen
     * range gives null.
     */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView title = (TextView) page.findViewById(R.id.title);
            if (title.getText().toString().equals(pager.getContext().getString(TITLES[position]))) {
                return page;
            }
        }
        return null;
    }

    private static final int[] TITLES = { R.string.howto_title0, R.string.howto_title1, R.string.howto_title2,
            R.string.howto_title3, R.string.howto_title4, R.string.howto_title5, R.string.howto_title6 };

    private static final int[] DOTS = { R.id.navi0, R.id.navi1, R.id.navi2, R.id.navi3, R.id.navi4, R.id.navi5, R.id.navi6 };

    private static int dot(HowToActivity a, int id) {
        // getCreatedFromResId gives the resource id the background was inflated from, so a dot's
        // state compares as R.drawable.navi_circle or navi_circle_sel.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void arrowsAndDotsWalkTheSevenPagesAndTheLastShowsTheLoginButtons() {
        HowToActivity a = open(false);
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // Seven pages, matching the seven entries of TITLES and DOTS.
        assertEquals(7, pager.getAdapter().getCount());
        View first = page(pager, 0);
        assertEquals(a.getString(R.string.description0), ((TextView) first.findViewById(R.id.description)).getText().toString());
        assertEquals(R.drawable.help_image0, shadowOf(((android.widget.ImageView) first.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        // Six right taps move the pager from 0 to 6; after each one the current dot is
        // navi_circle_sel and dot 0 stays navi_circle.
        for (int i = 1; i <= 6; i++) {
            a.findViewById(R.id.button_right).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(R.drawable.navi_circle_sel, dot(a, DOTS[i]));
            assertEquals(R.drawable.navi_circle, dot(a, R.id.navi0));
        }
        // On the last page the right arrow stops being clickable; the mirror check for the left
        // arrow comes back at page 0.
        assertFalse(a.findViewById(R.id.button_right).isClickable());
        assertTrue(a.findViewById(R.id.button_left).isClickable());
        // Only the last page shows the buttons group; page 5's stays GONE.
        assertEquals(View.VISIBLE, page(pager, 6).findViewById(R.id.buttons).getVisibility());
        assertEquals(View.GONE, page(pager, 5).findViewById(R.id.buttons).getVisibility());

        // The loop runs six times, 5 down to 0, bringing the pager back from 6 to 0.
        for (int i = 5; i >= 0; i--) {
            a.findViewById(R.id.button_left).performClick();
        }
        assertEquals(0, pager.getCurrentItem());
        assertFalse(a.findViewById(R.id.button_left).isClickable());
        assertTrue(a.findViewById(R.id.button_right).isClickable());

        // The login button starts LoginActivity, here tapped from page 0.
        a.onLoginButtonClick(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noLoginOnFirstLaunchAsksThenOpensTheViewerWithTheChannel() {
        HowToActivity a = open(false);
        // With fromMenu false, choosing not to log in first asks through a dialog.
        a.onNoLoginButtonClick(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.howto_open_menu), shadowOf(dialog).getMessage().toString());
        // The positive button starts the viewer with channel 101 and finishes the guide.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CarkchoViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("channelId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void closeFromTheMenuJustCloses() {
        HowToActivity a = open(true);
        // With fromMenu true, closing finishes at once, starting nothing and showing no dialog.
        a.onCloseButtonClick(null);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
