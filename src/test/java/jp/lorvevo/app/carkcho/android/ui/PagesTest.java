/*
 * Exercises the channel and content pages, comments, accounts, the profile editor and the wow and
 * fan lists under Robolectric, against servers started before and stopped after each test. setUp
 * launches the viewer first, and open then builds each page directly, records its intent in
 * mHost.started and waits out any loading ProgressDialog. Results are read from the page's views,
 * from the intents it starts, from the server through Host.http and from MyPreferencesManager.
 * Tests that post, follow or edit log in through mHost.login first, and some set static or private
 * fields by reflection to reach a state the screens cannot be driven into.
 */
package jp.lorvevo.app.carkcho.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import jp.lorvevo.app.carkcho.android.Host;
import jp.lorvevo.app.carkcho.android.R;
import jp.lorvevo.app.carkcho.android.adapter.CommentsListAdapter;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.ChannelInfoGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.content.Comment;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.content.CommentGen;
import jp.lorvevo.app.carkcho.android.ui.ar.CarkchoViewerActivity;
import jp.lorvevo.app.carkcho.android.ui.view.ChannelInfoContentsView;
import jp.lorvevo.app.carkcho.android.util.MyPreferencesManager;

/** The channel and content pages, comments, accounts, the profile editor and the lists. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Robolectric's application for the current test, used for strings, the package manager and
     * the preferences.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        // Gives each test new servers and device state before the viewer is launched.
        mHost = new Host(System.out).startStandIns(Host.DATA).prepareDevice();
        // the pages are opened from the viewer, which keeps the device location for them
        mHost.launch(new Intent(mApp, CarkchoViewerActivity.class));
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    /**
     * Builds the page with setup() so it passes through its whole start-up. The wait ends when the
     * latest dialog is not a ProgressDialog or has been dismissed, so a page that shows a spinner
     * while loading is read only after the load ends. The settle afterwards gives the views time
     * to update.
     */
    private <T extends Activity> T open(Class<T> cls, Intent extras) throws Exception {
        // new Intent(extras) copies the given extras; setClass then points the intent at cls.
        Intent intent = new Intent(extras).setClass(mApp, cls);
        mHost.started.add(intent);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        mHost.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing(), 5000);
        mHost.settle(300);
        return cls.cast(a);
    }

    /**
     * Works for EditText too, since it extends TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when there is no dialog or it has been dismissed, so waitFor conditions can
     * poll it without meeting a null.
     */
    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void theChannelPageShowsTheChannelAndLeadsToItsWowersContentsAuthorAndCamera() throws Exception {
        ChannelInfoActivity page = open(ChannelInfoActivity.class, new Intent().putExtra("channelId", "101"));
        assertEquals("ARサンプル", text(page, R.id.text_title));
        assertEquals("作者", text(page, R.id.text_user_name));
        // The count in the header matches the three contents that the server returns for channel
        // 101.
        assertEquals("CONTENTS [3]", text(page, R.id.contents_count));
        assertEquals("サンプルのページ", text(page, R.id.text_linktitle));
        TextView description = (TextView) page.findViewById(R.id.text_description);
        // Compares with the collapsed value instead of a fixed number, so the test only needs read
        // more to raise the line limit.
        int collapsed = description.getMaxLines();
        page.findViewById(R.id.image_readmore).performClick();
        assertTrue(description.getMaxLines() > collapsed);

        page.findViewById(R.id.linear_wow).performClick();
        assertEquals("101", shadowOf(page).getNextStartedActivity().getStringExtra(WowListActivity.EXTRA_KEY_CHANNEL_ID));
        ((ViewGroup) page.findViewById(R.id.linear_contents)).getChildAt(1).performClick();
        // The list's second child opens ContentActivity with contentId 1 and the channel's title.
        Intent content = shadowOf(page).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(1, content.getIntExtra("contentId", -1));
        assertEquals("ARサンプル", content.getStringExtra("channelTitle"));
        page.onUserClick(null);
        // The author link carries the author's id as an int extra.
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra(AccountInfoActivity.EXTRA_KEY_USER_ID, 0));
        page.onCameraClick(null);
        assertEquals("101", shadowOf(page).getNextStartedActivity().getStringExtra("channelId"));

        // a content opens by its own id, whatever its place in the list
        ChannelInfo info = ChannelInfoGen.get("{\"carkcho\":{\"id\":\"101\",\"title\":\"t\",\"contents\":[{\"content_id\":7},{\"content_id\":9}]}}");
        // Builds the list view on its own with null attributes, filled from JSON with ids 7 and 9.
        ChannelInfoContentsView list = new ChannelInfoContentsView(page, null);
        list.addContent(info.getCarkcho().getContents(), info, 1);
        // The second child has content_id 9, so the intent must carry 9 and not its position 1.
        list.getChildAt(1).performClick();
        assertEquals(9, shadowOf(page).getNextStartedActivity().getIntExtra("contentId", -1));

        // the viewer's channel with no contents yet
        Field current = CarkchoViewerActivity.class.getDeclaredField("mChannelInfo");
        current.setAccessible(true);
        current.set(null, ChannelInfoGen.get("{\"carkcho\":{\"id\":\"105\",\"title\":\"新着\",\"contents\":[],"
                + "\"author\":{\"user_id\":\"2\",\"name\":\"ユーザー\",\"plan_string\":\"FREE\"}}}"));
        // No channelId extra, so the page shows the viewer's channel set above: its title and a
        // count of 0.
        ChannelInfoActivity empty = open(ChannelInfoActivity.class, new Intent());
        assertEquals("新着", text(empty, R.id.text_title));
        assertEquals("CONTENTS [0]", text(empty, R.id.contents_count));
    }

    @Test
    public void aCommentIsPostedWhenLoggedInAndTheListReloads() throws Exception {
        Intent extras = new Intent().putExtra("channelId", "101").putExtra("contentId", 0)
                .putExtra("channelTitle", "ARサンプル").putExtra("channelCoverUrl", "http://app.service.example/media/101/icon.png");
        ContentActivity page = open(ContentActivity.class, extras);
        assertEquals("レイヤー", text(page, R.id.text_title));
        // The wow count is a number followed by the people_wow string, with no space between.
        assertEquals("0" + mApp.getString(R.string.people_wow), text(page, R.id.text_count_wow));

        // With no session the post button starts another screen with the dialog extra set to true
        // instead of posting.
        page.onPostClick(null);
        assertTrue(shadowOf(page).getNextStartedActivity().getBooleanExtra("dialog", false));

        mHost.login("user@example.com", "user");
        page.onPostClick(null);
        // A post with an empty comment is answered with the post_failure dialog.
        assertTrue(mHost.waitFor(() -> mApp.getString(R.string.post_failure).equals(dialogMessage()), 5000));

        EditText field = (EditText) page.findViewById(R.id.edit_comment);
        field.setText("すてき");
        page.onPostClick(null);
        assertTrue(mHost.waitFor(() -> mApp.getString(R.string.post_success).equals(dialogMessage()), 5000));
        // A successful post clears the field.
        assertEquals("", field.getText().toString());
        ListView comments = (ListView) page.findViewById(R.id.list_comments);
        // The list reloads and now holds the new comment as well, so it counts 2.
        assertTrue(mHost.waitFor(() -> comments.getCount() == 2, 5000));
        // Position 1 holds the new comment, with the name of the logged-in user.
        View row = comments.getAdapter().getView(1, null, comments);
        assertEquals("すてき", ((TextView) row.findViewById(R.id.text_comment)).getText().toString());
        assertEquals("ユーザー", ((TextView) row.findViewById(R.id.text_name)).getText().toString());

        // a recycled row of a comment with no user shows no name
        ArrayList<Comment> rows = new ArrayList<Comment>();
        // The first comment has a user with a name; the second has no user at all.
        rows.add(CommentGen.get("{\"message\":\"a\",\"user\":{\"name\":\"ユーザー\"}}"));
        rows.add(CommentGen.get("{\"message\":\"b\"}"));
        CommentsListAdapter adapter = new CommentsListAdapter(page, R.layout.view_content_comment_item, rows);
        View recycled = adapter.getView(0, null, comments);
        // The view built for row 0, with its name filled in, is reused for row 1, which has no
        // user, so the name must be set to empty rather than kept.
        assertEquals("", ((TextView) adapter.getView(1, recycled, comments).findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void anotherUsersAccountCanBeFollowedAndUnfollowedAndListsItsChannelsAndFans() throws Exception {
        mHost.login("user@example.com", "user");
        // The account page is opened for user 1 while user 2 is logged in, so the follow button is
        // shown.
        AccountInfoActivity page = open(AccountInfoActivity.class, new Intent().putExtra(AccountInfoActivity.EXTRA_KEY_USER_ID, 1));
        assertEquals("作者", text(page, R.id.text_name));
        assertEquals("AR CHANNEL [5]", text(page, R.id.text_channel_count));
        ListView list = page.getListView();
        assertEquals(6, list.getCount());
        // User 1 starts with no fans.
        assertEquals("0", text(page, R.id.text_fan_count));

        page.findViewById(R.id.text_button_fan).performClick();
        assertTrue(mHost.waitFor(() -> "1".equals(text(page, R.id.text_fan_count)), 5000));
        // Checks on the server that user 2 now follows user 1, not just the number on the screen.
        assertTrue(Host.http("GET", "/api/3/user/follower.json?user_id=1", null).contains("\"user_id\":\"2\""));
        // Here the user id is a String extra, while the row click below passes an int userId.
        MyFanListActivity follows = open(MyFanListActivity.class, new Intent().putExtra("userId", "2"));
        assertEquals(1, follows.getListView().getCount());
        follows.getListView().performItemClick(null, 0, 0);
        // The one row is user 1, so its click carries 1.
        assertEquals(1, shadowOf(follows).getNextStartedActivity().getIntExtra("userId", 0));
        FanListActivity fans = open(FanListActivity.class, new Intent().putExtra("userId", "1"));
        assertEquals(1, fans.getListView().getCount());

        // an unfollow that the server refuses (the session has ended) keeps the follow
        MyPreferencesManager.saveToken(mApp, "ended");
        page.findViewById(R.id.text_button_fan).performClick();
        assertTrue(mHost.waitFor(() -> mApp.getString(R.string.fail_connect_server).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("1", text(page, R.id.text_fan_count));
        // Logging in again restores a token the server accepts, so the next click really
        // unfollows.
        mHost.login("user@example.com", "user");

        page.findViewById(R.id.text_button_fan).performClick();
        assertTrue(mHost.waitFor(() -> "0".equals(text(page, R.id.text_fan_count)), 5000));
        // The server no longer lists user 2 as a follower of user 1.
        assertFalse(Host.http("GET", "/api/3/user/follower.json?user_id=1", null).contains("\"user_id\":\"2\""));

        page.findViewById(R.id.linear_fan).performClick();
        assertEquals("1", shadowOf(page).getNextStartedActivity().getStringExtra("userId"));
        // Position 1 of the account list opens a channel page.
        list.performItemClick(null, 1, 1);
        assertEquals(ChannelInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private EditProfileActivity edit(AccountInfoActivity account) throws Exception {
        // Opens the editor through the menu; after 500 ms the editor must be the top activity, or
        // the cast fails.
        shadowOf(account).clickMenuItem(R.id.menu_edit);
        mHost.settle(500);
        return (EditProfileActivity) mHost.top();
    }

    @Test
    public void theProfileEditorPostsTheFieldsAndTheCroppedIconAndTheAccountReloads() throws Exception {
        mHost.login("user@example.com", "user");
        AccountInfoActivity account = (AccountInfoActivity) mHost.launch(new Intent(mApp, AccountInfoActivity.class));
        // On one's own account the follow button is hidden.
        assertEquals(View.GONE, account.findViewById(R.id.text_button_fan).getVisibility());
        EditProfileActivity editor = edit(account);
        EditText name = (EditText) editor.findViewById(R.id.edit_name);
        assertEquals("ユーザー", name.getText().toString());
        name.setText("新しい名前");
        ((EditText) editor.findViewById(R.id.edit_facebook)).setText("http://facebook.example/user");
        ((Spinner) editor.findViewById(R.id.spinner_area)).setSelection(1);
        mHost.settle(200);
        editor.onBirthdayClick(null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 is January and the text reads 2000/1/2.
        picker.updateDate(2000, 0, 2);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        mHost.settle(200);
        assertEquals("2000/1/2", text(editor, R.id.text_birthday));

        // the photo: camera, then the crop app that the device offers
        Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
        // Registers one app for the crop action, so the device has a crop app to offer.
        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "com.example.crop";
        cropApp.activityInfo.name = "Crop";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(crop, cropApp);
        editor.onSelectProfileClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // List item 1 in the photo dialog opens a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
        editor.onSelectProfileClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        // List item 0 opens the camera.
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // A camera result of RESULT_OK is followed by a crop request, read on the next line.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult cropping = shadowOf(editor).getNextStartedActivityForResult();
        // The 20 by 20 bitmap comes back from crop as the data extra, and its width is checked on
        // the server later.
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadowOf(editor).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // a picture from a file manager, with a second crop app: the system asks which, and the
        // user's file stays
        ResolveInfo otherCropApp = new ResolveInfo();
        otherCropApp.activityInfo = new ActivityInfo();
        otherCropApp.activityInfo.packageName = "com.example.crop2";
        otherCropApp.activityInfo.name = "Crop2";
        // A second app for the same crop action, so the device now has two to choose from.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(crop, otherCropApp);
        File picture = new File(mApp.getFilesDir(), "picture.jpg");
        // One byte is enough, since only the file's path and its survival are checked.
        Files.write(picture.toPath(), new byte[] { 1 });
        editor.onSelectProfileClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult choosing = shadowOf(editor).getNextStartedActivityForResult();
        // The crop request carries the picked file's Uri.
        assertEquals(Uri.fromFile(picture), choosing.intent.getData());
        // With two crop apps the request names no component, so the system asks which app to use.
        assertNull(choosing.intent.getComponent());
        shadowOf(editor).receiveResult(choosing.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Cropping must not delete the user's own picture.
        assertTrue(picture.exists());

        shadowOf(editor).clickMenuItem(R.id.menu_done);
        // Saving returns to the account page, which reloads and shows the new name.
        assertTrue(mHost.waitFor(() -> "新しい名前".equals(text(account, R.id.text_name)), 5000));
        String user = Host.http("GET", "/api/3/user/info.json?user_id=2", null);
        // The server keeps the new name and the country US, which the test expects from area
        // position 1.
        assertTrue(user, user.contains("\"name\":\"新しい名前\"") && user.contains("\"country\":\"US\""));
        java.net.URLConnection icon = new java.net.URL("http://app.service.example/media/user/2/icon.png").openConnection();
        Bitmap served = android.graphics.BitmapFactory.decodeStream(icon.getInputStream());
        // The icon served for user 2 has the 20-pixel width of the cropped bitmap.
        assertEquals(20, served.getWidth());

        // the reloaded profile, every field of it, goes to the editor again
        EditProfileActivity again = edit(account);
        // The reopened editor must show every field of the reloaded profile, not only the one
        // typed in.
        assertEquals("新しい名前", text(again, R.id.edit_name));
        assertEquals("http://facebook.example/user", text(again, R.id.edit_facebook));
        // The test never touched this button, so its checked state comes from the saved profile.
        assertTrue(((RadioButton) again.findViewById(R.id.radio_men)).isChecked());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_area)).getSelectedItemPosition());
    }

    @Test
    public void aUserWithNoBirthdayKeepsNoneAfterSavingTheEditor() throws Exception {
        // The author account has no birthday, and saving without touching the picker must leave it
        // so.
        mHost.login("author@example.com", "author");
        AccountInfoActivity account = (AccountInfoActivity) mHost.launch(new Intent(mApp, AccountInfoActivity.class));
        EditProfileActivity editor = edit(account);
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        assertTrue(mHost.waitFor(() -> editor.isFinishing(), 5000));
        String user = Host.http("GET", "/api/3/user/info.json?user_id=1", null);
        // The server keeps -1 as the birthday.
        assertTrue(user, user.contains("\"birthday\":-1"));

        // nor does a user who opens the date picker and cancels it
        Host.http("POST", "/api/3/auth/register", "method=email&uuid=host&email=new@example.com&password=new");
        // Registers a new user through the API and logs in, so the cancelled-picker case starts
        // from an account that has never had a birthday.
        mHost.login("new@example.com", "new");
        EditProfileActivity other = edit((AccountInfoActivity) mHost.launch(new Intent(mApp, AccountInfoActivity.class)));
        other.onBirthdayClick(null);
        // Cancels the picker instead of confirming it.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(other).clickMenuItem(R.id.menu_done);
        assertTrue(mHost.waitFor(() -> other.isFinishing(), 5000));
        // The new user's id is read from the saved session, since registration through Host.http
        // hands back no id here.
        String id = MyPreferencesManager.loadUserId(mApp);
        user = Host.http("GET", "/api/3/user/info.json?user_id=" + id, null);
        assertTrue(user, user.contains("\"birthday\":-1"));
    }

    @Test
    public void myWowsOpenTheViewerAndTheListsStopWithoutTheirExtraOrOnAServerFailure() throws Exception {
        // left before its load (no session) fails: no dialog on the closed screen
        ActivityController<MyWowListActivity> left = Robolectric.buildActivity(MyWowListActivity.class, new Intent(mApp, MyWowListActivity.class));
        // Finishing before setup means the page's load, which fails with no session, completes on
        // a closed screen, and the assert checks that no dialog stays showing.
        left.get().finish();
        left.setup();
        mHost.settle(1000);
        assertNull(dialogMessage());

        mHost.login("user@example.com", "user");
        // Adds a wow on content 0 of channel 102 through the API, so the list below has exactly
        // one item.
        Host.http("POST", "/api/3/c/102/wow.json", "content_id=0&token=" + jp.lorvevo.app.carkcho.android.util.MyPreferencesManager.loadToken(mApp));
        MyWowListActivity wows = open(MyWowListActivity.class, new Intent());
        assertEquals(1, wows.getListView().getCount());
        wows.getListView().performItemClick(null, 0, 0);
        // Clicking the wow opens the viewer on channel 102.
        assertEquals("102", shadowOf(wows).getNextStartedActivity().getStringExtra("channelId"));
        WowListActivity wowers = open(WowListActivity.class, new Intent().putExtra(WowListActivity.EXTRA_KEY_CHANNEL_ID, "102"));
        assertEquals(1, wowers.getListView().getCount());

        // Without the channel id extra the page must throw IllegalStateException; the
        // AssertionError is not caught, so a page that starts fails the test.
        try {
            open(WowListActivity.class, new Intent());
            throw new AssertionError("no channel id");
        } catch (IllegalStateException expected) {
        }
        WowListActivity removed = open(WowListActivity.class, new Intent().putExtra(WowListActivity.EXTRA_KEY_CHANNEL_ID, "104"));
        // Channel 104 makes the load fail, and the page finishes.
        assertTrue(mHost.waitFor(() -> removed.isFinishing(), 5000));
        FanListActivity unknown = open(FanListActivity.class, new Intent().putExtra("userId", "999"));
        // User 999 makes the fan list's load fail, and the page finishes.
        assertTrue(mHost.waitFor(() -> unknown.isFinishing(), 5000));
    }
}
