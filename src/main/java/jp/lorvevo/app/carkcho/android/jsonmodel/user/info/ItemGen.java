/*
 * Converts user-info item records between JSON text and Item objects in both directions, using a
 * pull parser for reading and JsonUtil for writing. The getList methods read an array by calling
 * get once per element, get reads one object by handing each key to parseValue, and parseValue
 * fills the matching Item field or reports the key as unknown. On the write side, the encodeList
 * methods call encodeNullToNull once per element, and that method wraps the fields written by
 * encodeValue in braces. Each overload that takes a string or stream only builds a parser or
 * writer and delegates. The two "NullToBlank" and "NullToNull" variants differ only in what they
 * write for a null input.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.user.info;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * model class impl generator
 */
public class ItemGen {

	/**
	 * Builds a parser from the text and passes no listener, so no callback runs while parsing.
	 */
	public static List<Item> getList(String jsonString) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonString), null);
	}

	public static List<Item> getList(String jsonString, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(jsonString);
		return getList(parser, listener);
	}

	public static List<Item> getList(InputStream in) throws IOException,
			JsonFormatException {
		return getList(JsonPullParser.newParser(in), null);
	}

	public static List<Item> getList(InputStream in,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return getList(parser, listener);
	}

	public static List<Item> getList(JsonPullParser parser) throws IOException,
			JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * Expects the parser to sit just before an array; the first event read must be START_ARRAY, or
	 * the method throws a JsonFormatException whose message hints when an object was found
	 * instead.
	 */
	public static List<Item> getList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		List<Item> list = new ArrayList<Item>();

		JsonPullParser.State event = parser.getEventType();

		switch (event) {
		case START_ARRAY:
			break;
		// A JSON null yields a null result, not an empty list, and the listener hears about it
		// with a null argument.
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		case START_HASH:
			throw new JsonFormatException(
					"not started '('!, Do you want the json hash?");
		default:
			throw new JsonFormatException("not started '('!");
		}

		// lookAhead peeks without consuming, so each element, including its opening brace, is
		// still there for get to read. A null element is added to the list as null.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			Item tmp = get(parser, listener);
			list.add(tmp);
		}
		// Consumes the END_ARRAY that the loop only peeked at, leaving the parser just after the
		// array.
		parser.getEventType();

		return list;
	}

	public static Item get(String jsonString) throws IOException,
			JsonFormatException {
		return get(JsonPullParser.newParser(jsonString), null);
	}

	public static Item get(String jsonString, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(jsonString);
		return get(parser, listener);
	}

	public static Item get(InputStream in) throws IOException,
			JsonFormatException {
		return get(JsonPullParser.newParser(in), null);
	}

	public static Item get(InputStream in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return get(parser, listener);
	}

	public static Item get(JsonPullParser parser) throws IOException,
			JsonFormatException {
		return get(parser, null);
	}

	/**
	 * Reads one object from START_HASH through its END_HASH. The listener is called with the
	 * finished object just before it is returned, so in a list it fires once per element, in
	 * order.
	 */
	public static Item get(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		Item obj = new Item();

		JsonPullParser.State event = null;

		event = parser.getEventType();
		switch (event) {
		case START_HASH:
			break;
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		case START_ARRAY:
			throw new JsonFormatException(
					"not started '{'! Do you want the json array?");
		default:
			throw new JsonFormatException("not started '{'!");
		}

		for (;;) {
			event = parser.getEventType();

			if (event == JsonPullParser.State.END_HASH) {
				if (listener != null) {
					listener.onAdd(obj);
				}
				return obj;
			} else if (event != JsonPullParser.State.KEY) {
				// Anything other than a key or the closing brace at this point means the object is
				// malformed.
				throw new JsonFormatException(
						"expect KEY. we got unexpected value. " + event);
			}

			String key = parser.getValueString();

			// parseValue consumes nothing for an unknown key, so discarding its value here keeps
			// the parser aligned on the next KEY or END_HASH. For example, an unrecognised key
			// whose value is an array is skipped whole.
			if (parseValue(parser, listener, key, obj) == false) {
				parser.discardValue();
			}
		}
	}

	/**
	 * For each known key it must first advance to the value event with getEventType before reading
	 * it, and it returns true once the value is consumed. Keys match exactly and are
	 * case-sensitive; a repeated key overwrites the earlier value.
	 */
	public static boolean parseValue(JsonPullParser parser,
			OnJsonObjectAddListener listener, String key, Item obj)
			throws IOException, JsonFormatException {
		if ("channel_view_count".equals(key)) {
			parser.getEventType();
			// The long read from the parser is narrowed to int by the cast.
			obj.setChannelViewCount((int) parser.getValueLong());
		} else if ("comment_count".equals(key)) {
			parser.getEventType();
			obj.setCommentCount((int) parser.getValueLong());
		} else if ("country".equals(key)) {
			parser.getEventType();
			obj.setCountry(parser.getValueString());
		} else if ("country_img".equals(key)) {
			parser.getEventType();
			obj.setCountry_img(parser.getValueString());
		} else if ("icon".equals(key)) {
			parser.getEventType();
			obj.setIcon(parser.getValueString());
		} else if ("icon_banner".equals(key)) {
			parser.getEventType();
			obj.setIconBanner(parser.getValueString());
		} else if ("id".equals(key)) {
			parser.getEventType();
			obj.setId(parser.getValueString());
		} else if ("plan_string".equals(key)) {
			parser.getEventType();
			obj.setPlanString(parser.getValueString());
		} else if ("profile".equals(key)) {
			parser.getEventType();
			obj.setProfile(parser.getValueString());
		} else if ("title".equals(key)) {
			parser.getEventType();
			obj.setTitle(parser.getValueString());
		} else if ("wow_count".equals(key)) {
			parser.getEventType();
			obj.setWowCount((int) parser.getValueLong());
		} else {
			return false;
		}

		return true;
	}

	public static void encodeList(OutputStream out, List<? extends Item> list) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}

	public static void encodeList(Writer out, List<? extends Item> list) throws IOException {
		encodeListNullToBlank(out, list);
	}

	/**
	 * A null list is written as an empty array "[]", so readers of the output never see a JSON
	 * null at the top level.
	 */
	public static void encodeListNullToBlank(Writer out, List<? extends Item> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
		} else {
			encodeListNullToNull(out, list);
		}
	}

	public static void encodeListNullToNull(Writer out, List<? extends Item> list) throws IOException {
		if (list != null) {
			JsonUtil.startArray(out);
			// A separator goes only between elements: with size 2 it is written after index 0 and
			// not after index 1, giving [{..},{..}], and an empty list gives an empty array.
			for (int index = 0, size = list.size(); index < size; index++) {
				encodeNullToNull(out, list.get(index));
				if (index + 1 < size) {
					JsonUtil.addSeparator(out);
				}
			}
			JsonUtil.endArray(out);
			out.flush();
		} else {
			out.write("null");
			out.flush();
		}
	}

	public static void encode(OutputStream out, Item obj) throws IOException {
		// The writer wraps the stream in the parser's default charset. The flush in the methods it
		// calls pushes the encoded bytes through to the stream, because the writer itself is never
		// returned to the caller.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}

	public static void encode(Writer out, Item obj) throws IOException {
		encodeNullToBlank(out, obj);
	}

	public static void encodeNullToBlank(Writer out, Item obj) throws IOException {
		if (obj == null) {
			out.write("{}");
			out.flush();
		} else {
			encodeNullToNull(out, obj);
		}
	}

	public static void encodeNullToNull(Writer out, Item obj) throws IOException {
		if (obj == null) {
			out.write("null");
		} else {
			JsonUtil.startHash(out);
			encodeValue(out, obj);
			JsonUtil.endHash(out);
			out.flush();
		}
	}

	/**
	 * Writes the same eleven keys that parseValue reads, in a fixed order, with a separator after
	 * every pair except the last. Its output can therefore be read back by get.
	 */
	public static void encodeValue(Writer out, Item obj) throws IOException {
		JsonUtil.putKey(out, "channel_view_count");
		JsonUtil.put(out, obj.getChannelViewCount());
		JsonUtil.addSeparator(out);

		JsonUtil.putKey(out, "comment_count");
		JsonUtil.put(out, obj.getCommentCount());
		JsonUtil.addSeparator(out);

		JsonUtil.putKey(out, "country");
		JsonUtil.put(out, obj.getCountry());
		JsonUtil.addSeparator(out);

		JsonUtil.putKey(out, "country_img");
		JsonUtil.put(out, obj.getCountry_img());
		JsonUtil.addSeparator(out);

		JsonUtil.putKey(out, "icon");
		JsonUtil.put(out, obj.getIcon());
		JsonUtil.addSeparator(out);

		JsonUtil.putKey(out, "icon_banner");
		JsonUtil.put(out, obj.getIconBanner());
		JsonUtil.addSeparator(out);

		JsonUtil.putKey(out, "id");
		JsonUtil.put(out, obj.getId());
		JsonUtil.addSeparator(out);

		JsonUtil.putKey(out, "plan_string");
		JsonUtil.put(out, obj.getPlanString());
		JsonUtil.addSeparator(out);

		JsonUtil.putKey(out, "profile");
		JsonUtil.put(out, obj.getProfile());
		JsonUtil.addSeparator(out);

		JsonUtil.putKey(out, "title");
		JsonUtil.put(out, obj.getTitle());
		JsonUtil.addSeparator(out);

		JsonUtil.putKey(out, "wow_count");
		JsonUtil.put(out, obj.getWowCount());
	}

}
