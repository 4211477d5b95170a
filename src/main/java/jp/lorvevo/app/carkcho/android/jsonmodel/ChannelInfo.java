/*
 * JSON response wrapper pairing an integer status with one CarkchoInfo object under the key
 * carkcho. A missing key leaves that field at its Java default, null or 0.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.channel.info.CarkchoInfo;

@JsonModel(decamelize = true)
public class ChannelInfo {
	private CarkchoInfo carkcho;
	private int status;

	public CarkchoInfo getCarkcho() {
		return carkcho;
	}

	public void setCarkcho(CarkchoInfo carkcho) {
		this.carkcho = carkcho;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
