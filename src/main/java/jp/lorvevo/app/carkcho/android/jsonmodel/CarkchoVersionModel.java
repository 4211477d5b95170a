/*
 * JSON response model with a message string and a list of version strings. jsonpullparser fills it
 * through the setters, using the snake_case form of each field name.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class CarkchoVersionModel {
	private String message;
	private List<String> versions;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<String> getVersions() {
		return versions;
	}

	public void setVersions(List<String> versions) {
		this.versions = versions;
	}
}
