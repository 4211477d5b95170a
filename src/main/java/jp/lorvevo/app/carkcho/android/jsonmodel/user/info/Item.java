/*
 * Holds one user's profile data as plain properties, serializable so it can be passed around as a
 * single value. The JsonModel annotation with decamelize set pairs camelCase fields with
 * underscore keys; the sibling Gen classes, for example, pair isFollow with is_follow.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.user.info;

import java.io.Serializable;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

@JsonModel(decamelize = true)
public class Item implements Serializable {
	private String id;
	private String title;
	private String profile;
	private String icon;
	/**
	 * Counts are ints, so they default to 0, rather than null, when never set.
	 */
	private int wowCount;
	private int commentCount;
	private int channelViewCount;
	private String marker;
	/** ユーザープランを表す文字列 */
	private String planString;
	/** 国 */
	private String country;
	/** 国img */
	private String country_img;
	/** banner */
	private String iconBanner;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getWowCount() {
		return wowCount;
	}

	public void setWowCount(int wowCount) {
		this.wowCount = wowCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getChannelViewCount() {
		return channelViewCount;
	}

	public void setChannelViewCount(int channelViewCount) {
		this.channelViewCount = channelViewCount;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}

	public String getMarker() {
		return marker;
	}

	public String getPlanString() {
		return planString;
	}

	public void setPlanString(String planString) {
		this.planString = planString;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry_img() {
		return country_img;
	}

	public void setCountry_img(String country_img) {
		this.country_img = country_img;
	}

	public String getIconBanner() {
		return iconBanner;
	}

	/**
	 * The parameter name differs from the field, so the assignment needs no this prefix.
	 */
	public void setIconBanner(String iconBunner) {
		iconBanner = iconBunner;
	}

}
