/*
 * Content entry of a channel content response. It holds an int contentId, the title, icon and
 * iconLarge strings, a span from start_at to end_at, three counters, and the embedded list of
 * Comment objects.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.content;

import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class CarkchoContent {
	/**
	 * commentCount comes from its own key and is not derived from the comments list. The two are
	 * stored independently and need not match.
	 */
	private int commentCount;
	private List<Comment> comments;
	private int contentId;
	/**
	 * start_at and end_at are read as longs, each 0 when missing, and no ordering between them is
	 * checked here.
	 */
	private long endAt;
	private String icon;
	private String iconLarge;
	private long startAt;
	private String title;
	private int viewCount;
	private int wowCount;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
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

	public String getIconLarge() {
		return iconLarge;
	}

	public void setIconLarge(String iconLarge) {
		this.iconLarge = iconLarge;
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

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getWowCount() {
		return wowCount;
	}

	public void setWowCount(int wowCount) {
		this.wowCount = wowCount;
	}
}
