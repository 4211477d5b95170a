/*
 * Maps a JSON response holding a list of WowChannel objects and an integer status. The @JsonModel
 * decamelize mapping matches snake_case keys to these camelCase fields.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.account.wow.WowChannel;

@JsonModel(decamelize = true)
public class AccountWow {
	private List<WowChannel> channels;
	private int status;

	public List<WowChannel> getChannels() {
		return channels;
	}

	public void setChannels(List<WowChannel> channels) {
		this.channels = channels;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
