/*
 * Converts JSON to and from Meta, whose single field is an integer stored under the key
 * api_version. Parsing follows the same pull-parser steps as the other Gen classes. getList
 * requires an array and calls get per element. get requires an object, passes each key to
 * parseValue and discards unknown keys. Encoding writes a one-key object through JsonUtil, turning
 * a null Meta into "{}" at the top level and into null inside a list.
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

public class MetaGen {
	public static List<Meta> getList(final String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	public static List<Meta> getList(final String json, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	public static List<Meta> getList(final InputStream is) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(is), null);
	}

	public static List<Meta> getList(final InputStream is, final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(is);
		return getList(parser, listener);
	}

	public static List<Meta> getList(final JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * Returns null for a JSON null, an empty list for "[]", and throws JsonFormatException when
	 * the value is an object or a scalar.
	 */
	public static List<Meta> getList(final JsonPullParser parser, final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		final List<Meta> list = new ArrayList<Meta>();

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

		// Peeks for END_ARRAY without consuming it, so each get call still reads its element's
		// START_HASH or VALUE_NULL itself.
		while (parser.lookAhead() != State.END_ARRAY) {
			final Meta tmp = get(parser, listener);
			list.add(tmp);
		}

		// Consumes the closing END_ARRAY so the caller's next read starts after the array.
		type = parser.getEventType();

		return list;
	}

	public static Meta get(final String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	public static Meta get(final String json, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	public static Meta get(final InputStream is) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(is), null);
	}

	public static Meta get(final InputStream is, final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(is);
		return get(parser, listener);
	}

	public static Meta get(final JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * The Meta is allocated before the null check and dropped when the JSON value is null.
	 */
	public static Meta get(final JsonPullParser parser, final OnJsonObjectAddListener listener)
			throws IOException, IllegalStateException, JsonFormatException {
		Meta obj = new Meta();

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

		// Ends only on END_HASH. Any token other than a key in key position throws, with the
		// parser state appended to the message.
		while (true) {
			type = parser.getEventType();
			if (type == State.END_HASH) {
				break;
			} else if (type == State.KEY) {
				String key = parser.getValueString();
				if (!parseValue(parser, listener, key, obj)) {
					// Skips the full value of any key other than api_version, so added fields in
					// the input are ignored.
					parser.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + type);
			}
		}

		// Called only after END_HASH has been consumed, so the listener sees a Meta whose
		// api_version is already set.
		if (listener != null) {
			listener.onAdd(obj);
		}

		return obj;
	}

	/**
	 * Returns true only for the exact key api_version. Otherwise it returns false with the value
	 * unread, and get discards it.
	 */
	public static boolean parseValue(final JsonPullParser parser, final OnJsonObjectAddListener listener,
			final String key, final Meta obj) throws IOException, JsonFormatException {

		if ("api_version".equals(key)) {
			// Advances onto the value token so that getValueLong reads the number rather than the
			// key.
			parser.getEventType();// VALUE
			// The long is cast to int, which keeps only its low 32 bits: 4294967297 becomes 1, and
			// 2147483648 becomes -2147483648.
			obj.setApiVersion((int)parser.getValueLong());
		} else {
			return false;
		}

		return true;
	}

	/**
	 * The writer uses the parser's default charset and is flushed by the encode methods but not
	 * closed.
	 */
	public static void encodeList(final OutputStream os, final List<? extends Meta> targetList) throws IOException {
		final OutputStreamWriter osr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		encodeList(osr, targetList);
	}

	public static void encodeList(final Writer w, final List<? extends Meta> targetList) throws IOException {
		encodeListNullToBlank(w, targetList);
	}

	/**
	 * A null list is written as "[]", while encodeListNullToNull writes "null".
	 */
	public static void encodeListNullToBlank(final Writer w, final List<? extends Meta> targetList) throws IOException {
		if (targetList == null) {
			w.write("[]");
			w.flush();
		} else {
			encodeListNullToNull(w, targetList);
		}
	}

	public static void encodeListNullToNull(final Writer w, final List<? extends Meta> targetList) throws IOException {
		if (targetList != null) {
			JsonUtil.startArray(w);
			int size = targetList.size();
			for (int i = 0; i < size; i++) {
				final Meta target = targetList.get(i);
				MetaGen.encodeNullToNull(w, target);
				// Puts separators only between elements. A null element is written as null through
				// encodeNullToNull, not as "{}".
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

	public static void encode(final OutputStream os, final Meta target) throws IOException {
		final OutputStreamWriter osr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		encode(osr, target);
	}

	public static void encode(final Writer w, final Meta target) throws IOException {
		MetaGen.encodeNullToBlank(w, target);
	}

	/**
	 * Only a null top-level Meta becomes "{}". Nested and list uses go through encodeNullToNull
	 * and write null.
	 */
	public static void encodeNullToBlank(final Writer w, final Meta target) throws IOException {
		if (target == null) {
			w.write("{}");
			w.flush();
		} else {
			encodeNullToNull(w, target);
		}
	}

	public static void encodeNullToNull(final Writer w, final Meta target) throws IOException {
		if (target == null) {
			w.write("null");
		} else {
			JsonUtil.startHash(w);
			encodeValue(w, target);
			JsonUtil.endHash(w);
			w.flush();
		}
	}

	public static void encodeValue(final Writer w, final Meta target) throws IOException {

		{
			// apiVersion
			JsonUtil.putKey(w, "api_version");
			// A Meta whose version was never set writes 0, the int default, so an unset version
			// and an explicit 0 produce the same output.
			int nestedVal = target.getApiVersion();
			JsonUtil.put(w, nestedVal);
		}

	}
}
