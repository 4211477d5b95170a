/*
 * Reads and writes Movie objects as JSON over a pull parser. MaterialGen also calls it for the
 * movie key, on the parser it is already using. get requires an object and hands each key to
 * parseValue, which fills five scalar fields and reports other keys so get discards them. getList
 * wraps get for arrays. Encoding writes all five fields in a fixed order through JsonUtil; a null
 * Movie becomes "{}" at the top level and null in lists or nested fields.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class MovieGen {
	public static List<Movie> getList(final String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	public static List<Movie> getList(final String json, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	public static List<Movie> getList(final InputStream is) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(is), null);
	}

	public static List<Movie> getList(final InputStream is, final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(is);
		return getList(parser, listener);
	}

	public static List<Movie> getList(final JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * Returns null for a JSON null and an empty list for "[]". An object or scalar where the array
	 * should be throws JsonFormatException.
	 */
	public static List<Movie> getList(final JsonPullParser parser, final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		final List<Movie> list = new ArrayList<Movie>();

		State type = parser.getEventType();
		if (type == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (type == State.START_ARRAY) {
			// solve expects JSON values are array.
		} else if (type == State.START_HASH) {
			// case to start with "{" and end with "}"
			throw new JsonFormatException("not started '('!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '('!");
		}

		// lookAhead does not consume, so get still reads each element's opening token itself; a
		// null element yields a null entry.
		while (parser.lookAhead() != State.END_ARRAY) {
			final Movie tmp = get(parser, listener);
			list.add(tmp);
		}

		// Consumes END_ARRAY so the parser sits after the array for the caller.
		type = parser.getEventType();

		return list;
	}

	public static Movie get(final String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	public static Movie get(final String json, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	public static Movie get(final InputStream is) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(is), null);
	}

	public static Movie get(final InputStream is, final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(is);
		return get(parser, listener);
	}

	public static Movie get(final JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * The Movie is allocated before the null check and dropped when the value is JSON null.
	 */
	public static Movie get(final JsonPullParser parser, final OnJsonObjectAddListener listener)
			throws IOException, IllegalStateException, JsonFormatException {
		Movie obj = new Movie();

		State type = parser.getEventType();
		if (type == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (type == State.START_HASH) {
			// case to start with "{" and end with "}"
		} else if (type == State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		// Each pass consumes one key and its value, so the next event is a key or END_HASH. A
		// repeated key is read again, and the later value wins.
		while (true) {
			type = parser.getEventType();
			if (type == State.END_HASH) {
				break;
			} else if (type == State.KEY) {
				String key = parser.getValueString();
				if (!parseValue(parser, listener, key, obj)) {
					// Any unrecognised key has its full value skipped, nested content included.
					parser.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + type);
			}
		}

		// Runs after all fields are set. When reached from MaterialGen, it fires before the
		// listener call for the enclosing Material.
		if (listener != null) {
			listener.onAdd(obj);
		}

		return obj;
	}

	/**
	 * Returns false for any key other than aspect_ratio, loop, ratio, resource_url and
	 * transparent. Each known branch first advances onto the value token, then reads it with the
	 * getter for its type.
	 */
	public static boolean parseValue(final JsonPullParser parser, final OnJsonObjectAddListener listener,
			final String key, final Movie obj) throws IOException, JsonFormatException {

		if ("aspect_ratio".equals(key)) {
			parser.getEventType();// VALUE
			// The double is narrowed to float, so a value such as 1.7777777777 keeps only about
			// seven significant digits.
			obj.setAspectRatio((float)parser.getValueDouble());
		} else if ("loop".equals(key)) {
			parser.getEventType();// VALUE
			obj.setLoop(parser.getValueBoolean());
		} else if ("ratio".equals(key)) {
			parser.getEventType();// VALUE
			obj.setRatio(parser.getValueString());
		} else if ("resource_url".equals(key)) {
			parser.getEventType();// VALUE
			obj.setResourceUrl(parser.getValueString());
		} else if ("transparent".equals(key)) {
			parser.getEventType();// VALUE
			obj.setTransparent(parser.getValueBoolean());
		} else {
			return false;
		}

		return true;
	}

	/**
	 * The writer uses the parser's default charset and is flushed by the encode methods but left
	 * open.
	 */
	public static void encodeList(final OutputStream os, final List<? extends Movie> targetList) throws IOException {
		final OutputStreamWriter osr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		encodeList(osr, targetList);
	}

	public static void encodeList(final Writer w, final List<? extends Movie> targetList) throws IOException {
		encodeListNullToBlank(w, targetList);
	}

	/**
	 * A null list becomes "[]" here; encodeListNullToNull writes "null" instead.
	 */
	public static void encodeListNullToBlank(final Writer w, final List<? extends Movie> targetList) throws IOException {
		if (targetList == null) {
			w.write("[]");
			w.flush();
		} else {
			encodeListNullToNull(w, targetList);
		}
	}

	public static void encodeListNullToNull(final Writer w, final List<? extends Movie> targetList) throws IOException {
		if (targetList != null) {
			JsonUtil.startArray(w);
			int size = targetList.size();
			for (int i = 0; i < size; i++) {
				final Movie target = targetList.get(i);
				MovieGen.encodeNullToNull(w, target);
				// Separators go only between elements: with two Movies, a single comma follows the
				// first.
				if (i + 1 < size) {
					JsonUtil.addSeparator(w);
				}
			}
			JsonUtil.endArray(w);
			w.flush();
		} else {
			w.write("null");
			w.flush();
		}
	}

	public static void encode(final OutputStream os, final Movie target) throws IOException {
		final OutputStreamWriter osr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		encode(osr, target);
	}

	public static void encode(final Writer w, final Movie target) throws IOException {
		MovieGen.encodeNullToBlank(w, target);
	}

	/**
	 * A null Movie becomes "{}" only through this top-level path; list entries and nested fields
	 * use encodeNullToNull and write null.
	 */
	public static void encodeNullToBlank(final Writer w, final Movie target) throws IOException {
		if (target == null) {
			w.write("{}");
			w.flush();
		} else {
			encodeNullToNull(w, target);
		}
	}

	public static void encodeNullToNull(final Writer w, final Movie target) throws IOException {
		if (target == null) {
			w.write("null");
		} else {
			JsonUtil.startHash(w);
			encodeValue(w, target);
			JsonUtil.endHash(w);
			w.flush();
		}
	}

	/**
	 * Always writes all five keys in the fixed order aspect_ratio, loop, ratio, resource_url,
	 * transparent, each followed by a separator except the last.
	 */
	public static void encodeValue(final Writer w, final Movie target) throws IOException {

		{
			// aspectRatio
			JsonUtil.putKey(w, "aspect_ratio");
			// Primitive fields are always written, so an unset aspect_ratio goes out as zero and
			// unset flags go out as false.
			float nestedVal = target.getAspectRatio();
			JsonUtil.put(w, nestedVal);
			JsonUtil.addSeparator(w);
		}

		{
			// loop
			JsonUtil.putKey(w, "loop");
			boolean nestedVal = target.isLoop();
			JsonUtil.put(w, nestedVal);
			JsonUtil.addSeparator(w);
		}

		{
			// ratio
			JsonUtil.putKey(w, "ratio");
			final String nestedVal = target.getRatio();
			JsonUtil.put(w, nestedVal);
			JsonUtil.addSeparator(w);
		}

		{
			// resourceUrl
			JsonUtil.putKey(w, "resource_url");
			final String nestedVal = target.getResourceUrl();
			JsonUtil.put(w, nestedVal);
			JsonUtil.addSeparator(w);
		}

		{
			// transparent
			JsonUtil.putKey(w, "transparent");
			boolean nestedVal = target.isTransparent();
			// transparent is last and has no trailing separator, so a field added after it must
			// first add a separator here.
			JsonUtil.put(w, nestedVal);
		}

	}
}
