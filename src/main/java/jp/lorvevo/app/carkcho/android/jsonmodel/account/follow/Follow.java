/*
 * One follow record: createAt is a long read from create_at, and toUser is the nested User read
 * from to_user; both keep defaults when absent.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.account.follow;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;

@JsonModel(decamelize = true)
public class Follow {
	private long createAt;
	private User toUser;

	public long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public User getToUser() {
		return toUser;
	}

	public void setToUser(User toUser) {
		this.toUser = toUser;
	}
}
