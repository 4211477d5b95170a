/*
 * Top-level JSON model of a channel setting response, holding data (Info plus Setting), meta and
 * an integer status. The nested objects stay null when their keys are missing from the JSON.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Data;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Meta;

@JsonModel(decamelize = true)
public class ChannelSetting {
	private Data data;
	private Meta meta;
	private int status;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
