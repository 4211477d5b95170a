/*
 * Author reference inside setting info, reduced to one int id that is 0 when missing.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class InfoAuthor {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
