/*
 * Holds two flags that BetweenYouGen maps to the keys is_follow and is_wow; each stays false when
 * its key is absent.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.user.info;

import java.io.Serializable;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class BetweenYou implements Serializable {
	private boolean isFollow;
	private boolean isWow;

	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public boolean isWow() {
		return isWow;
	}

	public void setWow(boolean isWow) {
		this.isWow = isWow;
	}
}
