/*
 * Bean holding one Tap value, read and replaced through its getter and setter.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel
public class Events {
	/**
	 * Null until setTap is called.
	 */
	private Tap tap;

	public Tap getTap() {
		return tap;
	}

	public void setTap(Tap tap) {
		this.tap = tap;
	}
}
