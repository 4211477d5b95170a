/*
 * Background music setting: the resource URL to play and a loop flag, read from resource_url and
 * loop. A missing loop key reads as false.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class BGM {
	private String resourceUrl;
	private boolean loop;

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}
}
