/*
 * Reads and writes BetweenYou flag pairs as JSON through a pull parser. String and InputStream
 * overloads build a parser and forward to the parser-taking getList or get. getList loops over
 * array elements calling get, and get loops over an object's keys, handing each to parseValue and
 * discarding values it does not recognise. The encode side mirrors this: encodeList and encode
 * choose how a null input is written, then encodeNullToNull and encodeValue write the object. An
 * optional listener receives onAdd for every finished object and for a JSON null.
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

public class BetweenYouGen {
	public static List<BetweenYou> getList(String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	public static List<BetweenYou> getList(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	public static List<BetweenYou> getList(InputStream stream) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(stream), null);
	}

	public static List<BetweenYou> getList(InputStream stream, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(stream);
		return getList(parser, listener);
	}

	public static List<BetweenYou> getList(JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * Must start at the array's first token. lookAhead peeks at each element without consuming it,
	 * so get still sees that element's START_HASH. After the loop, getEventType consumes
	 * END_ARRAY. For [{"is_follow":true}] the result is one element with follow true and wow
	 * false. A JSON null gives null, not an empty list.
	 */
	public static List<BetweenYou> getList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		List<BetweenYou> list = new ArrayList<BetweenYou>();

		JsonPullParser.State eventType = parser.getEventType();
		if (eventType == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (eventType == JsonPullParser.State.START_ARRAY) {
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				BetweenYou tmp = BetweenYouGen.get(parser, listener);
				list.add(tmp);
			}
			parser.getEventType();
		} else if (eventType == JsonPullParser.State.START_HASH) {
			// An object here is refused with a hint pointing to get.
			throw new JsonFormatException("not started '('!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '('!");
		}

		return list;
	}

	public static BetweenYou get(String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	public static BetweenYou get(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	public static BetweenYou get(InputStream stream) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(stream), null);
	}

	public static BetweenYou get(InputStream stream, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(stream);
		return get(parser, listener);
	}

	public static BetweenYou get(JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * The object is read key by key until END_HASH. A non-key event raises JsonFormatException,
	 * and values parseValue leaves unread are skipped whole with discardValue. Without that skip,
	 * the next getEventType would land on a value instead of a key and abort. onAdd fires only
	 * once the closing brace has been consumed.
	 */
	public static BetweenYou get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		BetweenYou obj = new BetweenYou();

		JsonPullParser.State eventType = parser.getEventType();
		if (eventType == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (eventType == JsonPullParser.State.START_HASH) {
			// do nothing.
		} else if (eventType == JsonPullParser.State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		while ((eventType = parser.getEventType()) != JsonPullParser.State.END_HASH) {
			if (eventType == JsonPullParser.State.KEY) {
				// do nothing.
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + eventType);
			}

			String key = parser.getValueString();

			boolean parsed = parseValue(parser, listener, key, obj);
			if (parsed == false) {
				parser.discardValue();
			}
		}

		if (listener != null) {
			listener.onAdd(obj);
		}
		return obj;
	}

	/**
	 * Each key needs getEventType to step onto the boolean before getValueBoolean reads it. For
	 * example, {"is_follow":true,"is_wow":false} sets follow true and wow false. Returning false
	 * leaves the value for the caller to discard, and the field keeps its previous value.
	 */
	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String key, BetweenYou obj)
			throws IOException, JsonFormatException {
		if ("is_follow".equals(key)) {
			parser.getEventType();
			obj.setFollow(parser.getValueBoolean());
		} else if ("is_wow".equals(key)) {
			parser.getEventType();
			obj.setWow(parser.getValueBoolean());
		} else {
			return false;
		}
		return true;
	}

	public static void encodeList(OutputStream out, List<? extends BetweenYou> list) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}

	public static void encodeList(Writer writer, List<? extends BetweenYou> list) throws IOException {
		encodeListNullToBlank(writer, list);
	}

	/**
	 * A null list is written as []. Anything else, even an empty list, goes to
	 * encodeListNullToNull.
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends BetweenYou> list) throws IOException {
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			encodeListNullToNull(writer, list);
		}
	}

	/**
	 * The separator test i + 1 < size puts a comma only between elements: two items give [a,b]. A
	 * null element is written as null.
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends BetweenYou> list) throws IOException {
		if (list != null) {
			JsonUtil.startArray(writer);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				BetweenYouGen.encodeNullToNull(writer, list.get(i));

				if (i + 1 < size) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		} else {
			writer.write("null");
			writer.flush();
		}
	}

	/**
	 * The writer uses the parser's default charset and is flushed on every path but never closed,
	 * so the stream stays open for the caller.
	 */
	public static void encode(OutputStream out, BetweenYou obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}

	public static void encode(Writer writer, BetweenYou obj) throws IOException {
		encodeNullToBlank(writer, obj);
	}

	/**
	 * Top-level null becomes {}. Elements inside a list go through encodeNullToNull and become
	 * null instead.
	 */
	public static void encodeNullToBlank(Writer writer, BetweenYou obj) throws IOException {
		if (obj == null) {
			writer.write("{}");
			writer.flush();
		} else {
			encodeNullToNull(writer, obj);
		}
	}

	public static void encodeNullToNull(Writer writer, BetweenYou obj) throws IOException {
		if (obj == null) {
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			encodeValue(writer, obj);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	/**
	 * Writes is_follow then is_wow with one separator and no braces, for example
	 * "is_follow":true,"is_wow":false.
	 */
	public static void encodeValue(Writer writer, BetweenYou obj) throws IOException {
		JsonUtil.putKey(writer, "is_follow");
		JsonUtil.put(writer, obj.isFollow());
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "is_wow");
		JsonUtil.put(writer, obj.isWow());
	}

}
