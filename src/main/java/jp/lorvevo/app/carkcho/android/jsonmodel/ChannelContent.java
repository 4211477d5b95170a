/*
 * JSON response wrapper pairing an integer status with one CarkchoContent object under the key
 * carkcho. An absent object leaves the field null, and an absent status leaves 0.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.channel.content.CarkchoContent;

@JsonModel(decamelize = true)
public class ChannelContent {
	private CarkchoContent carkcho;
	private int status;

	public CarkchoContent getCarkcho() {
		return carkcho;
	}

	public void setCarkcho(CarkchoContent carkcho) {
		this.carkcho = carkcho;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
