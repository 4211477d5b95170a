/*
 * Converts Follower objects to and from JSON with a pull parser. Every String and InputStream
 * overload of getList and get builds a parser and forwards to the parser-taking form. getList
 * walks an array and calls get for each element. get walks one object's keys and hands each to
 * parseValue, which reads create_at itself and passes user on to UserGen. Encoding runs the other
 * way: encode and encodeList decide how a null input is written, then encodeNullToNull wraps
 * encodeValue in braces. An optional listener gets onAdd for each finished object and for a JSON
 * null, and is also passed down to UserGen.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.user.follower;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;
import jp.lorvevo.app.carkcho.android.jsonmodel.base.UserGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

public class FollowerGen {
	public static List<Follower> getList(String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	public static List<Follower> getList(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	public static List<Follower> getList(InputStream stream) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(stream), null);
	}

	public static List<Follower> getList(InputStream stream, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(stream);
		return getList(parser, listener);
	}

	public static List<Follower> getList(JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * The first getEventType consumes the array's opening token. The loop only peeks with
	 * lookAhead, so get can consume each element's START_HASH itself. The loop stops on END_ARRAY
	 * without consuming it, and the getEventType after the loop consumes it so the parser ends
	 * past the array. A JSON null returns null rather than an empty list, while [] returns an
	 * empty list.
	 */
	public static List<Follower> getList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		List<Follower> list = new ArrayList<Follower>();

		JsonPullParser.State eventType = parser.getEventType();
		if (eventType == JsonPullParser.State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (eventType == JsonPullParser.State.START_ARRAY) {
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				Follower tmp = FollowerGen.get(parser, listener);
				list.add(tmp);
			}
			parser.getEventType();
		} else if (eventType == JsonPullParser.State.START_HASH) {
			// An object here is rejected with a hint, since a single Follower is read with get
			// instead.
			throw new JsonFormatException("not started '('!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '('!");
		}

		return list;
	}

	public static Follower get(String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	public static Follower get(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	public static Follower get(InputStream stream) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(stream), null);
	}

	public static Follower get(InputStream stream, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(stream);
		return get(parser, listener);
	}

	public static Follower get(JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * Consumes the object's tokens from START_HASH through END_HASH. Each pass reads a KEY event,
	 * then parseValue consumes that key's value. For keys it does not know, discardValue skips the
	 * whole value, nested objects and arrays included, so the next getEventType lands on the next
	 * key or the closing brace. The listener is told about the object only after its whole body
	 * has been read.
	 */
	public static Follower get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		Follower obj = new Follower();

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
				// A value appearing where a key belongs, such as a stray number, aborts the parse.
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
	 * Called with the parser just past the KEY; returns true only when the value has been consumed
	 * here. For create_at, getEventType steps onto the number before getValueLong reads it, so
	 * 1400000000 becomes that long. For user, the token is left unread so UserGen.get can start
	 * from its own first event.
	 */
	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String key, Follower obj)
			throws IOException, JsonFormatException {
		if ("create_at".equals(key)) {
			parser.getEventType();
			obj.setCreateAt(parser.getValueLong());
		} else if ("user".equals(key)) {
			User tmp = UserGen.get(parser, listener);
			obj.setUser(tmp);
		} else {
			return false;
		}
		return true;
	}

	public static void encodeList(OutputStream out, List<? extends Follower> list) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}

	public static void encodeList(Writer writer, List<? extends Follower> list) throws IOException {
		encodeListNullToBlank(writer, list);
	}

	/**
	 * Writes a null list as []. A non-null list goes to encodeListNullToNull, so an empty list is
	 * also written as [].
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends Follower> list) throws IOException {
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			encodeListNullToNull(writer, list);
		}
	}

	/**
	 * Writes the separator only between elements, so three items give [a,b,c] with two separators.
	 * A null element is written as null, which keeps the array's length.
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends Follower> list) throws IOException {
		if (list != null) {
			JsonUtil.startArray(writer);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				FollowerGen.encodeNullToNull(writer, list.get(i));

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
	 * Wraps the stream with the parser's default charset. Every encode path flushes the writer but
	 * none closes it, so the caller keeps ownership of the stream.
	 */
	public static void encode(OutputStream out, Follower obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}

	public static void encode(Writer writer, Follower obj) throws IOException {
		encodeNullToBlank(writer, obj);
	}

	/**
	 * At the top level a null Follower becomes {}. Nested positions use encodeNullToNull instead,
	 * which writes null.
	 */
	public static void encodeNullToBlank(Writer writer, Follower obj) throws IOException {
		if (obj == null) {
			writer.write("{}");
			writer.flush();
		} else {
			encodeNullToNull(writer, obj);
		}
	}

	public static void encodeNullToNull(Writer writer, Follower obj) throws IOException {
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
	 * Writes the fields without braces, in a fixed order: create_at, then user, with one separator
	 * between them. The user value is delegated to UserGen.encodeNullToNull.
	 */
	public static void encodeValue(Writer writer, Follower obj) throws IOException {
		JsonUtil.putKey(writer, "create_at");
		JsonUtil.put(writer, obj.getCreateAt());
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "user");
		UserGen.encodeNullToNull(writer, obj.getUser());
	}

}
