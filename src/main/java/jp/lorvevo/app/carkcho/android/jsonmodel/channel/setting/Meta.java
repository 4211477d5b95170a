package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

/**
 * decamelize maps apiVersion to the JSON key api_version, which MetaGen uses.
 */
@JsonModel(decamelize = true)
public class Meta {
	private int apiVersion;

	public int getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(int apiVersion) {
		this.apiVersion = apiVersion;
	}

}
