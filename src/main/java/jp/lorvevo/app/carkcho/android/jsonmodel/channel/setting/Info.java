/*
 * Holds the author and channel objects of a setting response's info section. InfoAuthor carries
 * only an int id, and InfoChannel is nested as read.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class Info {
	private InfoAuthor author;
	private InfoChannel channel;

	public InfoAuthor getAuthor() {
		return author;
	}

	public void setAuthor(InfoAuthor author) {
		this.author = author;
	}

	public InfoChannel getChannel() {
		return channel;
	}

	public void setChannel(InfoChannel channel) {
		this.channel = channel;
	}
}
