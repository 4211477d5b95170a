/*
 * One comment on a content item: an int id, a long created_at value, a message, the posting User
 * and a coordinate pair.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.content;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;

@JsonModel(decamelize = true)
public class Comment {
	private int commentId;
	private long createdAt;
	/**
	 * latitude and longitude are doubles that read 0.0 when their keys are missing, which looks
	 * the same as a real point at 0,0.
	 */
	private double latitude;
	private double longitude;
	private String message;
	private User user;

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
