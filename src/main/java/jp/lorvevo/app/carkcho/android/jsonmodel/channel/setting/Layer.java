/*
 * One display layer of a channel setting: an int id, a resource URL, and animation values read
 * from animation_id, animation_name, animation_fps and animation_loop.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class Layer {
	/**
	 * animation_fps reads as 0 and animation_loop as false when the keys are missing. A layer
	 * without animation data is not marked in any other way.
	 */
	private int animationFps;
	private int animationId;
	private boolean animationLoop;
	private String animationName;
	private int id;
	private String resourceUrl;

	public int getAnimationFps() {
		return animationFps;
	}

	public void setAnimationFps(int animationFps) {
		this.animationFps = animationFps;
	}

	public int getAnimationId() {
		return animationId;
	}

	public void setAnimationId(int animationId) {
		this.animationId = animationId;
	}

	public boolean isAnimationLoop() {
		return animationLoop;
	}

	public void setAnimationLoop(boolean animationLoop) {
		this.animationLoop = animationLoop;
	}

	public String getAnimationName() {
		return animationName;
	}

	public void setAnimationName(String animationName) {
		this.animationName = animationName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
}
