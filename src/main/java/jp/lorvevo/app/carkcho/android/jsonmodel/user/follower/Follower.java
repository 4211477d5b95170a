/*
 * Pairs a User with a long createAt value for one follower entry; decamelize maps the field names
 * to underscore JSON keys, as VrGen shows for resource_url.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.user.follower;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;

@JsonModel(decamelize = true)
public class Follower {
	/**
	 * Stays zero when the JSON carries no such key, because a long field starts at zero.
	 */
	private long createAt;
	private User user;

	public long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
