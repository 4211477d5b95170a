/*
 * Body of the data key in ChannelSetting, splitting it into an Info part (author and channel) and
 * a Setting part (the contents list).
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class Data {
	private Info info;
	private Setting setting;

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	public Setting getSetting() {
		return setting;
	}

	public void setSetting(Setting setting) {
		this.setting = setting;
	}
}
