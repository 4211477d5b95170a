/*
 * Parses hand-written JSON through ChannelSettingGen and ChannelInfoGen and walks the resulting
 * model through its getters. The setting document nests an info block beside a setting block whose
 * contents carry a type, events.tap and material (tracking image, bgm, layers, vr, movie). The
 * info document carries the channel, its author with between_you and items, and its contents.
 * Snake_case keys surface as camelCase getters, booleans come through is-getters, and keys that
 * are absent leave their objects null.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.lorvevo.app.carkcho.android.jsonmodel.channel.info.CarkchoInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Content;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Material;

@RunWith(RobolectricTestRunner.class)
public class ChannelJsonTest {

    @Test
    public void settingReadsNestedContentsMaterialTapRelationship() throws Exception {
        // The second content adds an unrecognised "unknown" key and leaves out events, so parsing
        // must skip unknown fields rather than fail.
        String json = "{\"status\":0,\"meta\":{\"api_version\":3},\"data\":{"
                + "\"info\":{\"author\":{\"id\":7},\"channel\":{\"id\":\"c1\",\"contents\":[{\"id\":0,\"relationship\":{\"wow\":true}},{\"id\":1}]}},"
                + "\"setting\":{\"id\":\"c1\",\"status\":1,\"contents\":["
                + "{\"id\":0,\"type\":1,\"events\":{\"tap\":{\"name\":\"movie_play\",\"youtube_id\":\"yt1\"}},"
                + "\"material\":{\"trackingimage\":{\"resource_url\":\"http://h/m/marker.jpg\"},\"bgm\":{\"resource_url\":\"http://h/m/a.mp3\",\"loop\":true},"
                + "\"layers\":[{\"id\":1,\"resource_url\":\"http://h/m/l1.png\",\"animation_name\":\"idle\",\"animation_loop\":true}]}},"
                + "{\"id\":1,\"type\":4,\"unknown\":[1,2],\"material\":{\"vr\":{\"resource_url\":\"http://h/m/360.jpg\"},\"movie\":{\"resource_url\":\"http://h/m/v.3g2\",\"aspect_ratio\":1.5}}}]}}}";

        ChannelSetting setting = ChannelSettingGen.get(json);

        // The info block here has only ids and relationships, yet it still parses into the same
        // info model.
        assertEquals(7, setting.getData().getInfo().getAuthor().getId());
        assertTrue(setting.getData().getInfo().getChannel().getContents().get(0).getRelationship().isWow());
        // Content 1 has no relationship key, so the getter returns null rather than an empty
        // object.
        assertNull(setting.getData().getInfo().getChannel().getContents().get(1).getRelationship());
        assertEquals(1, setting.getData().getSetting().getStatus());
        Content first = setting.getData().getSetting().getContents().get(0);
        assertEquals(1, first.getType());
        assertEquals("yt1", first.getEvents().getTap().getYoutubeId());
        // The tap event has youtube_id but no uri; the missing string stays null.
        assertNull(first.getEvents().getTap().getUri());
        Material material = first.getMaterial();
        assertEquals("http://h/m/marker.jpg", material.getTrackingimage().getResourceUrl());
        assertTrue(material.getBgm().isLoop());
        // animation_name and animation_loop map to getAnimationName and isAnimationLoop.
        assertEquals("idle", material.getLayers().get(0).getAnimationName());
        assertTrue(material.getLayers().get(0).isAnimationLoop());
        Content second = setting.getData().getSetting().getContents().get(1);
        assertEquals(4, second.getType());
        // events is absent on the second content, so getEvents returns null.
        assertNull(second.getEvents());
        assertEquals("http://h/m/360.jpg", second.getMaterial().getVr().getResourceUrl());
        // aspect_ratio 1.5 is read as a float and compared with zero tolerance, which holds
        // because 1.5 is exact in binary.
        assertEquals(1.5f, second.getMaterial().getMovie().getAspectRatio(), 0f);
    }

    @Test
    public void infoReadsChannelAuthorAndContents() throws Exception {
        // between_you and items sit under author, so they are reached through getAuthor() rather
        // than from the channel.
        String json = "{\"status\":0,\"carkcho\":{\"id\":\"c1\",\"title\":\"T\",\"icon_banner\":\"http://h/b.png\","
                + "\"channel_wow_count\":3,\"start_at\":1400000000,\"url_title\":\"site\","
                + "\"author\":{\"user_id\":\"u1\",\"name\":\"N\",\"plan_string\":\"free\",\"between_you\":{\"is_follow\":true,\"is_wow\":false},"
                + "\"items\":[{\"id\":\"c1\",\"wow_count\":3}]},"
                + "\"contents\":[{\"content_id\":0,\"title\":\"a\",\"type\":2,\"wow_count\":2}]}}";

        CarkchoInfo info = ChannelInfoGen.get(json).getCarkcho();

        assertEquals("c1", info.getId());
        assertEquals(3, info.getChannelWowCount());
        assertEquals(1400000000L, info.getStartAt());
        assertEquals("site", info.getUrlTitle());
        assertEquals("free", info.getAuthor().getPlanString());
        assertTrue(info.getAuthor().getBetweenYou().isFollow());
        // is_follow and is_wow surface as isFollow and isWow, without the is_ prefix doubled.
        assertFalse(info.getAuthor().getBetweenYou().isWow());
        assertEquals(3, info.getAuthor().getItems().get(0).getWowCount());
        // The per-content type and wow_count are read from the info contents list, separately from
        // the setting contents.
        assertEquals(2, info.getContents().get(0).getType());
        assertEquals(2, info.getContents().get(0).getWowCount());
    }
}
