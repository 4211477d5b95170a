/*
 * JSON response carrying one User under the key user, together with a status integer and a message
 * string. Each field keeps its Java default, null or 0, when its key is absent.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;

@JsonModel(decamelize = true)
public class UserInfo {
	private String message;
	private int status;
	private User user;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
