/*
 * One content entry of a channel setting: an int type and id, plus nested Events and Material
 * objects read from events and material. It has the same simple name as channel.info.Content but a
 * different package and shape.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class Content {
	private int type;
	private int id;
	private Events events;
	private Material material;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Events getEvents() {
		return events;
	}

	public void setEvents(Events events) {
		this.events = events;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}
}
