/*
 * Setting section of a channel setting response: a string id, an integer status, and the list of
 * channel.setting Content entries. The list stays null rather than empty when contents is absent.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class Setting {
	private List<Content> contents;
	private String id;
	private int status;

	public List<Content> getContents() {
		return contents;
	}

	public void setContents(List<Content> contents) {
		this.contents = contents;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
