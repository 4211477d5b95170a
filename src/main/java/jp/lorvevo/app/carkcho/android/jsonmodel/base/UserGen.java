/*
 * Converts User objects to and from JSON with JsonPullParser. On the read side, the String and
 * InputStream overloads only build a parser and delegate to the parser-based get or getList. get
 * walks one JSON hash key by key and hands each key to parseValue, which fills the matching field
 * or reports the key as unknown so it can be skipped. The nested between_you and items values go
 * to BetweenYouGen and ItemGen on the same parser and listener. On the write side, each encode
 * overload narrows down to encodeValue, which writes every field in a fixed alphabetical key
 * order.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.user.info.BetweenYou;
import jp.lorvevo.app.carkcho.android.jsonmodel.user.info.BetweenYouGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.user.info.ItemGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/** auto generated.
 */
public class UserGen {
	/**
	 * Holds no state; every method is static and works only on the parser, writer and objects
	 * passed in.
	 */
	public UserGen() {
	}
	/**
	 * @param json 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<User> getList(String json)
			throws IOException, JsonFormatException {
		// A null listener means no onAdd callbacks are made.
		return getList(JsonPullParser.newParser(json), null);
	}
	/**
	 * @param json 
	 * @param listener 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<User> getList(String json,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}
	/**
	 * @param in 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<User> getList(InputStream in)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(in), null);
	}
	/**
	 * @param in 
	 * @param listener 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<User> getList(InputStream in,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return getList(parser, listener);
	}
	/**
	 * @param parser 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<User> getList(JsonPullParser parser)
			throws IOException, JsonFormatException {
		return getList(parser, null);
	}
	/**
	 * @param parser 
	 * @param listener 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<User> getList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		// The list is allocated before the token is checked, but a JSON null still returns null
		// rather than this empty list.
		List<User> list = new ArrayList<User>();
		// Consumes the opening token, so the parser must sit just before the array value.
		JsonPullParser.State event = parser.getEventType();
		
		switch (event) {
		case VALUE_NULL:
			if (listener != null){
				listener.onAdd(null);
			}
			return null;
		case START_ARRAY:
			// lookAhead peeks without consuming, so get still receives the element's START_HASH or
			// VALUE_NULL itself. A null element is added as a null entry, and a nested array
			// element makes get throw. For example, "[{},null]" yields a User with default fields
			// followed by null.
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				User tmp = get(parser, listener);
				list.add(tmp);
			}
			// Consumes END_ARRAY so the parser sits after the array and an enclosing reader can
			// continue with its next key.
			parser.getEventType();
			return list;
		case START_HASH:
			throw new JsonFormatException(
					"not started '('!, Do you want the json hash?");
		default:
			throw new JsonFormatException("not started '('!");
		}
	}
	/**
	 * @param json 
	 * @return obj
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static User get(String json) throws IOException,
			JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}
	/**
	 * @param json 
	 * @param listener 
	 * @return obj
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static User get(String json, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}
	/**
	 * @param in 
	 * @return obj
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static User get(InputStream in) 
				throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(in), null);
	}
	/**
	 * @param in 
	 * @param listener 
	 * @return obj
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static User get(InputStream in,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return get(parser, listener);
	}
	/**
	 * @param parser 
	 * @return obj
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static User get(JsonPullParser parser)
			throws IOException, JsonFormatException {
		return get(parser, null);
	}
	/**
	 * @param parser 
	 * @param listener 
	 * @return obj
	 * @throws IOException 
	 * @throws IllegalStateException
	 * @throws JsonFormatException
	 */
	public static User get(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		// Created before the token check and simply dropped on the null and error paths.
		User obj = new User();
		JsonPullParser.State event = parser.getEventType();
		
		switch (event) {
		case VALUE_NULL:
			if (listener != null){
				listener.onAdd(null);
			}
			return null;
		case START_ARRAY:
			throw new JsonFormatException(
					"not started '{'! Do you want the json array?");
		case START_HASH:
			while (true) {
				// Each pass pulls one token. END_HASH finishes the object, KEY names a field, and
				// any other token aborts with JsonFormatException.
				event = parser.getEventType();
				if (event == JsonPullParser.State.END_HASH) {
					break;
				} else if (event == JsonPullParser.State.KEY) {
					String key = parser.getValueString();
					
					// parse value
					if (! parseValue(parser, listener, key, obj)){
						parser.discardValue();
					}
					continue;
				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + event);
				}
			}
			break;
		default:
			throw new JsonFormatException("not started '{'!");
		}
		// Runs only after every field is read, so this object's onAdd comes after any callbacks
		// fired while its nested values were parsed.
		if (listener != null){
			listener.onAdd(obj);
		}
		return obj;
	}
	/**
	 * @param parser 
	 * @param listener 
	 * @param key
	 * @param obj 
	 * @return parsed(or not)
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static boolean parseValue(JsonPullParser parser,
			OnJsonObjectAddListener listener, String key, User obj)
			throws IOException, JsonFormatException {
		// The keys are tested in alphabetical order, matching encodeValue. Nested readers read the
		// value's opening token themselves, so this branch does not call getEventType first.
		if ("between_you".equals(key)) {
			BetweenYou tmp = BetweenYouGen.get(parser, listener);
			obj.setBetweenYou(tmp);
			return true;
		} else if("birthday".equals(key)) {
			// Each scalar branch calls getEventType to step onto the value token before reading
			// it.
			parser.getEventType();
			// birthday keeps the full long, unlike the int counters.
			obj.setBirthday(parser.getValueLong());
			return true;
		} else if("comment_count".equals(key)) {
			parser.getEventType();
			// The cast keeps only the low 32 bits, so 4294967297 becomes 1.
			obj.setCommentCount((int)parser.getValueLong());
			return true;
		} else if("country".equals(key)) {
			parser.getEventType();
			obj.setCountry(parser.getValueString());
			return true;
		} else if("country_img".equals(key)) {
			parser.getEventType();
			obj.setCountryImg(parser.getValueString());
			return true;
		} else if("facebook".equals(key)) {
			parser.getEventType();
			obj.setFacebook(parser.getValueString());
			return true;
		} else if("follow_count".equals(key)) {
			parser.getEventType();
			obj.setFollowCount((int)parser.getValueLong());
			return true;
		} else if("gender".equals(key)) {
			parser.getEventType();
			obj.setGender(parser.getValueString());
			return true;
		} else if("icon".equals(key)) {
			parser.getEventType();
			obj.setIcon(parser.getValueString());
			return true;
		} else if("icon_large".equals(key)) {
			parser.getEventType();
			obj.setIconLarge(parser.getValueString());
			return true;
		} else if("items".equals(key)) {
			// ItemGen.getList consumes the whole array, and a JSON null leaves items null.
			obj.setItems(ItemGen.getList(parser, listener));
			return true;
		} else if("message".equals(key)) {
			parser.getEventType();
			obj.setMessage(parser.getValueString());
			return true;
		} else if("name".equals(key)) {
			parser.getEventType();
			obj.setName(parser.getValueString());
			return true;
		} else if("plan_string".equals(key)) {
			parser.getEventType();
			obj.setPlanString(parser.getValueString());
			return true;
		} else if("twitter".equals(key)) {
			parser.getEventType();
			obj.setTwitter(parser.getValueString());
			return true;
		} else if("url".equals(key)) {
			parser.getEventType();
			obj.setUrl(parser.getValueString());
			return true;
		} else if("user_id".equals(key)) {
			parser.getEventType();
			obj.setUserId(parser.getValueString());
			return true;
		} else if("wow_count".equals(key)) {
			parser.getEventType();
			obj.setWowCount((int)parser.getValueLong());
			return true;
		} else {
			// Returning false leaves the value unread so that get can discard it.
			return false;
		}
	}
	/**
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeList(OutputStream out,
			List<? extends User> list) throws IOException {
		// Encodes with the parser's default charset. The writer is flushed downstream but never
		// closed here, so out stays open and owned by the caller.
		OutputStreamWriter writer = new OutputStreamWriter(out,
				JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}
	/**
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeList(Writer out,
			List<? extends User> list) throws IOException {
		encodeListNullToBlank(out, list);
	}
	/**
	 * if list is null, output empty json array "[]".
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeListNullToBlank(Writer out,
			List<? extends User> list) throws IOException {
		// A null list is written as "[]", while encodeListNullToNull writes "null".
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}
		encodeListNullToNull(out, list);
	}
	/**
	 * if list is null, output json "null" token and so on.
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeListNullToNull(Writer out,
			List<? extends User> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}
		JsonUtil.startArray(out);
	
		// An empty list gives lastIndex -1, so the loop is skipped and only the brackets are
		// written. A separator follows every element except the last: with three elements,
		// separators come after indexes 0 and 1.
		int lastIndex = list.size() - 1;
		for (int i = 0 ; i <= lastIndex ; i++) {
			// A null element is written as the JSON null token.
			encodeNullToNull(out, list.get(i));
	
			if (i + 1 <= lastIndex) {
				JsonUtil.addSeparator(out);
			}
		}
	
		JsonUtil.endArray(out);
		out.flush();
	}
	/**
	 * @param out
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(OutputStream out, User obj)
			throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out,
				JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}
	/**
	 * @param out
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(Writer out, User obj)
			throws IOException {
		encodeNullToBlank(out, obj);
	}
	/**
	 * if obj is null, output empty json hash (object) "{}".
	 * @param out
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToBlank(Writer out, User obj)
			throws IOException {
		if (obj == null) {
			// A null object becomes an empty hash, so a reader gets a User with default fields
			// rather than null.
			out.write("{}");
			out.flush();
			return;
		}
		encodeNullToNull(out, obj);
	}
	/**
	 * if obj is null, output json "null" token and so on.
	 * @param out
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToNull(Writer out, User obj)
			throws IOException {
		if (obj == null) {
			// This branch does not flush; when it is nested in a list or parent object, that
			// caller's later flush covers it.
			out.write("null");
			return;
		}
		JsonUtil.startHash(out);
		
		// The braces are written here because encodeValue emits only the key/value pairs, which
		// are not valid JSON on their own.
		encodeValue(out, obj);
	
		JsonUtil.endHash(out);
		out.flush();
	}
	public static void encodeValue(Writer out, User obj)
			throws IOException {
		// Every field is written whether or not it is null. The first pair has no leading
		// separator, and each later pair is preceded by one. A null between_you is written as JSON
		// null.
		JsonUtil.putKey(out, "between_you");
		BetweenYouGen.encodeNullToNull(out, obj.getBetweenYou());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "birthday");
		JsonUtil.put(out, obj.getBirthday());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "comment_count");
		JsonUtil.put(out, obj.getCommentCount());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "country");
		JsonUtil.put(out, obj.getCountry());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "country_img");
		JsonUtil.put(out, obj.getCountryImg());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "facebook");
		JsonUtil.put(out, obj.getFacebook());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "follow_count");
		JsonUtil.put(out, obj.getFollowCount());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "gender");
		JsonUtil.put(out, obj.getGender());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "icon");
		JsonUtil.put(out, obj.getIcon());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "icon_large");
		JsonUtil.put(out, obj.getIconLarge());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "items");
		// A null items list is written as null, not [], so a round trip through get keeps it null.
		ItemGen.encodeListNullToNull(out, obj.getItems());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "message");
		JsonUtil.put(out, obj.getMessage());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "name");
		JsonUtil.put(out, obj.getName());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "plan_string");
		JsonUtil.put(out, obj.getPlanString());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "twitter");
		JsonUtil.put(out, obj.getTwitter());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "url");
		JsonUtil.put(out, obj.getUrl());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "user_id");
		JsonUtil.put(out, obj.getUserId());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "wow_count");
		JsonUtil.put(out, obj.getWowCount());
	}
}
