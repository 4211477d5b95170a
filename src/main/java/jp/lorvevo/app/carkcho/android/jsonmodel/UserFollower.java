/*
 * JSON response with an integer status and a list of Follower entries under the key follower. The
 * list field is null, not empty, when the key is missing.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.user.follower.Follower;

@JsonModel(decamelize = true)
public class UserFollower {
	private List<Follower> follower;
	private int status;

	public List<Follower> getFollower() {
		return follower;
	}

	public void setFollower(List<Follower> follower) {
		this.follower = follower;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
