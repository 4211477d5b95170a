/*
 * Holds one movie's settings: the media address, looping, a ratio string, transparency and a
 * numeric aspect ratio. With decamelize, each field maps to a snake_case key such as resource_url,
 * which MovieGen reads and writes.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class Movie {
	/**
	 * メディアファイルURL
	 */
	private String resourceUrl;
	/**
	 * ループ指定
	 */
	private boolean loop;
	/**
	 * Kept as raw text; MovieGen reads and writes it as a string without interpreting it.
	 */
	private String ratio;
	/**
	 * 透明指定
	 */
	private boolean transparent;
	/**
	 * Read as a double and narrowed to float.
	 */
	private float aspectRatio;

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

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public boolean isTransparent() {
		return this.transparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}
}
