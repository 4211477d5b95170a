/*
 * JSON response holding an integer status and a list of Follow records under the key follow; each
 * record pairs a create_at value with a nested User.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.account.follow.Follow;

@JsonModel(decamelize = true)
public class MyFanModel {
	private List<Follow> follow;
	private int status;

	public List<Follow> getFollow() {
		return follow;
	}

	public void setFollow(List<Follow> follow) {
		this.follow = follow;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
