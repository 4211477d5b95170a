/*
 * Channel description read from the carkcho key of ChannelInfo. It holds the authoring User, the
 * title, icon and link strings, a profile text, a start_at/end_at span, several counters and the
 * channel's list of channel.info Content summaries.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.info;

import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;

@JsonModel(decamelize = true)
public class CarkchoInfo {
	private User author;
	/**
	 * The channel_ prefixed counters are separate keys from comment_count and comments_count. Each
	 * is just what the JSON held, and none is computed from contents.
	 */
	private int channelCommentCount;
	private int channelViewCount;
	private int channelWowCount;
	/**
	 * comment_count and comments_count are two different keys, and both are kept; nothing here
	 * reconciles them.
	 */
	private int commentCount;
	private int commentsCount;
	/**
	 * Uses channel.info.Content from this package, not the channel.setting class of the same
	 * simple name.
	 */
	private List<Content> contents;
	private long endAt;
	private String icon;
	/**
	 * icon_banner is a third icon string, kept beside icon and icon_large.
	 */
	private String iconBanner;
	private String iconLarge;
	/**
	 * A String here, while contentId in Content is an int.
	 */
	private String id;
	private String profile;
	private long startAt;
	private String title;
	private String url;
	/**
	 * url and url_title are separate keys, so either can be null independently of the other.
	 */
	private String urlTitle;

	public User getAuthor() {
		return author;
	}

	public void setAuthor(User author) {
		this.author = author;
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

	public int getChannelWowCount() {
		return channelWowCount;
	}

	public void setChannelWowCount(int channelWowCount) {
		this.channelWowCount = channelWowCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public List<Content> getContents() {
		return contents;
	}

	public void setContents(List<Content> contents) {
		this.contents = contents;
	}

	public long getEndAt() {
		return endAt;
	}

	public void setEndAt(long endAt) {
		this.endAt = endAt;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconBanner() {
		return iconBanner;
	}

	public void setIconBanner(String iconBanner) {
		this.iconBanner = iconBanner;
	}

	public String getIconLarge() {
		return iconLarge;
	}

	public void setIconLarge(String iconLarge) {
		this.iconLarge = iconLarge;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public long getStartAt() {
		return startAt;
	}

	public void setStartAt(long startAt) {
		this.startAt = startAt;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlTitle() {
		return urlTitle;
	}

	public void setUrlTitle(String urlTitle) {
		this.urlTitle = urlTitle;
	}
}
