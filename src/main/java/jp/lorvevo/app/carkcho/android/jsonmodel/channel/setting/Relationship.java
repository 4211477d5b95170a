/*
 * Holds one boolean flag, which RelationshipGen parses from and writes to the JSON key "wow".
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class Relationship {
	/**
	 * Stays false when a parsed JSON object has no "wow" key.
	 */
	private boolean wow;

	public boolean isWow() {
		return wow;
	}

	public void setWow(boolean wow) {
		this.wow = wow;
	}

}
