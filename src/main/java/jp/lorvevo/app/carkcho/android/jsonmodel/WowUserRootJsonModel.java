/*
 * JSON model whose only content is a list of User objects under the key users. Unlike the other
 * responses it has no status field.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;

@JsonModel(decamelize = true)
public class WowUserRootJsonModel {
	private List<User> users;

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
}
