/*
 * Shared user model embedded by comments, follow records, channel authors, user info and user
 * lists. It collects profile strings, three counters, a list of Item objects and a BetweenYou
 * object, each filled from the snake_case form of its field name.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.base;

import java.io.Serializable;
import java.util.List;

import net.vvakame.util.jsonpullparser.annotation.JsonModel;

import jp.lorvevo.app.carkcho.android.jsonmodel.user.info.BetweenYou;
import jp.lorvevo.app.carkcho.android.jsonmodel.user.info.Item;

/**
 * Being Serializable lets a User go into an object stream. That only succeeds if the BetweenYou
 * value, the list and its Item elements are serializable too.
 */
@JsonModel(decamelize = true)
public class User implements Serializable {
	/**
	 * Read from the key between_you; null when the response has no such key.
	 */
	private BetweenYou betweenYou;
	/**
	 * A long read from birthday that becomes 0 when the key is absent. Unlike UserPostJsonModel's
	 * -1 default, 0 here cannot be told apart from a missing value.
	 */
	private long birthday;
	/**
	 * The counters commentCount, followCount and wowCount are plain ints from comment_count,
	 * follow_count and wow_count, and each defaults to 0.
	 */
	private int commentCount;
	private String country;
	private String countryImg;
	private String facebook;
	private int followCount;
	private String gender;
	private String icon;
	/**
	 * Read from icon_large; icon and icon_large are kept as two independent strings, and either
	 * may be null.
	 */
	private String iconLarge;
	private List<Item> items;
	private String message;
	private String name;
	private String planString;
	private String twitter;
	private String url;
	/**
	 * A String read from user_id, unlike the int ids used by the channel content models.
	 */
	private String userId;
	private int wowCount;

	public BetweenYou getBetweenYou() {
		return betweenYou;
	}

	public void setBetweenYou(BetweenYou betweenYou) {
		this.betweenYou = betweenYou;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryImg() {
		return countryImg;
	}

	public void setCountryImg(String countryImg) {
		this.countryImg = countryImg;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconLarge() {
		return iconLarge;
	}

	public void setIconLarge(String iconLarge) {
		this.iconLarge = iconLarge;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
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

	public String getPlanString() {
		return planString;
	}

	public void setPlanString(String planString) {
		this.planString = planString;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getWowCount() {
		return wowCount;
	}

	public void setWowCount(int wowCount) {
		this.wowCount = wowCount;
	}
}
