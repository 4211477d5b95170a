/*
 * Checks the URL builders of ChannelApi, AuthApi, AccountApi and UserApi. The plain application
 * context must yield app.service.example. A context whose resources answer R.bool.debug_server as
 * true must yield dev.service.example. withDebugServer builds that context by wrapping the
 * application in a ContextWrapper whose Resources override getBoolean for that one id.
 */
package jp.lorvevo.app.carkcho.android.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.lorvevo.app.carkcho.android.R;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlTest {

    /** The app's context with R.bool.debug_server answered as given. */
    private static Context withDebugServer(final boolean debug) {
        final Context app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        // The subclass reuses the real assets, display metrics and configuration, so every other
        // lookup behaves as in the app and only getBoolean is intercepted.
        final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                // Any other boolean id falls through to the real resources, so unrelated flags
                // keep their built values.
                return id == R.bool.debug_server ? debug : base.getBoolean(id);
            }
        };
        // Only getResources is replaced; every other call on the wrapper goes to the application
        // as before.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    @Test
    public void releaseBuildUsesAppHost() {
        Context c = RuntimeEnvironment.getApplication();
        // With no override the flag comes from the built resources, and the expected URLs here
        // require it to be false.
        assertEquals("https://app.service.example/api/3/c/42/setting.json", ChannelApi.setting(c, "42"));
        assertEquals("https://app.service.example/api/3/c/42/comments.json", ChannelApi.comments(c, "42"));
        assertEquals("https://app.service.example/api/3/auth/register", AuthApi.register(c));
        assertEquals("https://app.service.example/api/3/auth/create_session.json", AuthApi.login(c));
        assertEquals("https://app.service.example/api/3/account/wow", AccountApi.wow(c));
        assertEquals("https://app.service.example/api/3/account/profile_image.json", AccountApi.profileImage(c));
        assertEquals("https://app.service.example/api/3/user/follower.json", UserApi.follower(c));
    }

    @Test
    public void debugBuildUsesDevHost() {
        Context c = withDebugServer(true);
        assertEquals("https://dev.service.example/api/3/c/42/info.json", ChannelApi.info(c, "42"));
        assertEquals("https://dev.service.example/api/3/user/info.json", UserApi.info(c));
        assertEquals("https://dev.service.example/api/3/account/follow.json", AccountApi.follow(c));
        // The false case goes through the same wrapper, showing that the wrapper alone does not
        // switch the host.
        assertEquals("https://app.service.example/api/3/c/42/wow.json", ChannelApi.wow(withDebugServer(false), "42"));
    }
}
