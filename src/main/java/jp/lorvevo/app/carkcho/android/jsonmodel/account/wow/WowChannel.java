/*
 * A plain JSON data holder for a channel record. It keeps string fields for id, title, profile and
 * icon banner, three int counters and a nested User. WowChannelGen reads and writes it through its
 * getters and setters.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.account.wow;

import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

/**
 * With decamelize = true, camelCase field names map to snake_case JSON keys. For example,
 * iconBanner becomes "icon_banner" and wowCount becomes "wow_count", which are the key strings
 * WowChannelGen matches and writes.
 */
@JsonModel(decamelize = true)
public class WowChannel {
	private String id;
	private String title;
	private String profile;
	private String iconBanner;
	/**
	 * The three counters are ints. The generated reader takes a long from the parser and casts it,
	 * so values past the int range wrap.
	 */
	private int wowCount;
	private int channelCommentCount;
	private int channelViewCount;
	private User user;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getIconBanner() {
		return iconBanner;
	}
	public void setIconBanner(String iconBanner) {
		this.iconBanner = iconBanner;
	}
	public int getWowCount() {
		return wowCount;
	}
	public void setWowCount(int wowCount) {
		this.wowCount = wowCount;
	}
	public int getChannelCommentCount() {
		return channelCommentCount;
	}
	public void setChannelCommentCount(int channelCommentCount) {
		this.channelCommentCount = channelCommentCount;
	}
	public int getChannelViewCount() {
		return channelViewCount;
	}
	public void setChannelViewCount(int channelViewCount) {
		this.channelViewCount = channelViewCount;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
