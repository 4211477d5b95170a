/*
 * User profile fields as a JSON model: birthday as a long, plus country, facebook, gender,
 * message, name, twitter and url as strings. The strings stay null unless set, and jsonpullparser
 * maps each field to its snake_case key.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class UserPostJsonModel {
	/**
	 * Defaults to -1 rather than 0, so a model whose birthday was never set can be told apart from
	 * one explicitly set to 0.
	 */
	private long birthday = -1;
	private String country;
	private String facebook;
	private String gender;
	private String message;
	private String name;
	private String twitter;
	private String url;

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
