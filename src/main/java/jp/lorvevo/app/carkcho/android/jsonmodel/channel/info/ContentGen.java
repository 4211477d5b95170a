/*
 * Converts Content objects to and from JSON, and CarkchoInfoGen reads and writes its "contents"
 * array through it. getList walks an array and calls get for each element. get loops over key
 * events and lets parseValue fill one field per key, skipping keys it does not know. The encoders
 * mirror this: encodeListNullToNull writes each element with encodeNullToNull, which puts
 * encodeValue inside braces. All members are static and share only the parser or writer passed in.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.info;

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

public class ContentGen {

	/**
	 * Convenience overloads create a parser from the string or stream; the parser is not returned,
	 * so any input after the array is left unread.
	 */
	public static List<Content> getList(String jsonBody) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonBody), null);
	}

	public static List<Content> getList(String jsonBody,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(jsonBody);
		return getList(parser, listener);
	}

	public static List<Content> getList(InputStream stream) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(stream), null);
	}

	public static List<Content> getList(InputStream stream,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(stream);
		return getList(parser, listener);
	}

	public static List<Content> getList(JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * Accepts only an array or a null at the current position. With input [{"type":1},null], the
	 * result has two entries, a Content with type 1 and a null. A listener, if given, gets onAdd
	 * for each of those two, but none for the array itself.
	 */
	public static List<Content> getList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<Content> items = new ArrayList<Content>();

		JsonPullParser.State state = parser.getEventType();

		switch (state) {
		case START_ARRAY:
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				Content tmp = get(parser, listener);
				items.add(tmp);
			}
			// Reading past END_ARRAY moves the parser to the event after the array, which the hash
			// loop in CarkchoInfoGen.get needs so it can find the next KEY or END_HASH.
			state = parser.getEventType();	// consume END_ARRAY
			return items;
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		// The two messages separate a hash found where an array should start from any other
		// unexpected token.
		case START_HASH:
			throw new JsonFormatException("not started '('!, Do you want the json hash?");
		default:
			throw new JsonFormatException("not started '('!");
		}
	}

	public static Content get(String jsonBody) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonBody), null);
	}

	public static Content get(String jsonBody,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(jsonBody);
		return get(parser, listener);
	}

	public static Content get(InputStream stream) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(stream), null);
	}

	public static Content get(InputStream stream,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(stream);
		return get(parser, listener);
	}

	public static Content get(JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * Requires the parser to be before a START_HASH or a null. Inside the hash, anything but KEY
	 * or END_HASH, such as a bare value where a key belongs, raises JsonFormatException naming the
	 * state.
	 */
	public static Content get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, IllegalStateException, JsonFormatException {
		Content obj = new Content();

		JsonPullParser.State state = parser.getEventType();

		switch (state) {
		case START_HASH:
			while (true) {
				state = parser.getEventType();

				switch (state) {
				// An empty hash {} returns a Content with only constructor defaults, after
				// notifying the listener.
				case END_HASH:
					if (listener != null) {
						listener.onAdd(obj);
					}
					return obj;
				case KEY:
					// do nothing
					break;
				default:
					throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
				}

				String key = parser.getValueString();

				// Skipping unknown keys lets input with extra fields still parse.
				if (!parseValue(parser, listener, key, obj)) {
					// unknown key
					parser.discardValue();
				}
			}
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		case START_ARRAY:
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		default:
			throw new JsonFormatException("not started '{'!");
		}
	}

	/**
	 * Matches keys exactly. For any other key it returns false without touching the parser, so the
	 * caller decides how to skip the value.
	 */
	public static boolean parseValue(JsonPullParser parser,
			OnJsonObjectAddListener listener, String key, Content obj) throws IOException, JsonFormatException {
		if ("comment_count".equals(key)) {
			// Moves from the KEY event onto its value; the getValue accessors read whatever event
			// is current.
			parser.getEventType();
			// comment_count, content_id, type, view_count and wow_count are read as long and cast
			// to int; a value of 2147483648 wraps to -2147483648.
			obj.setCommentCount((int) parser.getValueLong());
			return true;
		} else if ("content_id".equals(key)) {
			parser.getEventType();
			obj.setContentId((int) parser.getValueLong());
			return true;
		} else if ("end_at".equals(key)) {
			parser.getEventType();
			// The timestamps end_at and start_at keep full long precision.
			obj.setEndAt(parser.getValueLong());
			return true;
		} else if ("icon".equals(key)) {
			parser.getEventType();
			obj.setIcon(parser.getValueString());
			return true;
		} else if ("icon_large".equals(key)) {
			parser.getEventType();
			obj.setIconLarge(parser.getValueString());
			return true;
		} else if ("start_at".equals(key)) {
			parser.getEventType();
			obj.setStartAt(parser.getValueLong());
			return true;
		} else if ("title".equals(key)) {
			parser.getEventType();
			obj.setTitle(parser.getValueString());
			return true;
		} else if ("type".equals(key)) {
			parser.getEventType();
			obj.setType((int) parser.getValueLong());
			return true;
		} else if ("view_count".equals(key)) {
			parser.getEventType();
			obj.setViewCount((int) parser.getValueLong());
			return true;
		} else if ("wow_count".equals(key)) {
			parser.getEventType();
			obj.setWowCount((int) parser.getValueLong());
			return true;
		}
		return false;
	}

	/**
	 * The OutputStreamWriter is not closed here; bytes reach the stream through the flush calls in
	 * the encoders.
	 */
	public static void encodeList(OutputStream out, List<? extends Content> values) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, values);
	}

	public static void encodeList(Writer writer, List<? extends Content> values) throws IOException {
		encodeListNullToBlank(writer, values);
	}

	/**
	 * A top-level null becomes "[]", so the output is always an array.
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends Content> values) throws IOException {
		if (values == null) {
			writer.write("[]");
			writer.flush();
			return;
		} else {
			encodeListNullToNull(writer, values);
		}
	}

	/**
	 * CarkchoInfoGen.encodeValue writes the "contents" field through this method, so a null list
	 * there appears as null rather than [].
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends Content> values) throws IOException {
		if (values != null) {
			JsonUtil.startArray(writer);
			{
				int len = values.size();
				for (int i = 0; i < len; i++) {
					encodeNullToNull(writer, values.get(i));
					// The last element gets no trailing comma; for example, two items give
					// [{...},{...}].
					if (i + 1 < len) {
						JsonUtil.addSeparator(writer);
					}
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		} else {
			writer.write("null");
			writer.flush();
		}
	}

	public static void encode(OutputStream out, Content value) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, value);
	}

	public static void encode(Writer writer, Content value) throws IOException {
		encodeNullToBlank(writer, value);
	}

	/**
	 * A top-level null becomes "{}", an empty object, not null.
	 */
	public static void encodeNullToBlank(Writer writer, Content value) throws IOException {
		if (value == null) {
			writer.write("{}");
			writer.flush();
			return;
		} else {
			encodeNullToNull(writer, value);
		}
	}

	/**
	 * Null elements write null with no flush; encodeListNullToNull flushes after closing the
	 * array.
	 */
	public static void encodeNullToNull(Writer writer, Content value) throws IOException {
		if (value == null) {
			writer.write("null");
			return;
		}

		JsonUtil.startHash(writer);
		encodeValue(writer, value);
		JsonUtil.endHash(writer);
		writer.flush();
	}

	/**
	 * Emits all ten fields in a fixed order without braces. The int and long fields are always
	 * written, even if never set; value must not be null.
	 */
	public static void encodeValue(Writer writer, Content value) throws IOException {
		JsonUtil.putKey(writer, "comment_count");
		JsonUtil.put(writer, value.getCommentCount());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "content_id");
		JsonUtil.put(writer, value.getContentId());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "end_at");
		JsonUtil.put(writer, value.getEndAt());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "icon");
		JsonUtil.put(writer, value.getIcon());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "icon_large");
		JsonUtil.put(writer, value.getIconLarge());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "start_at");
		JsonUtil.put(writer, value.getStartAt());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "title");
		JsonUtil.put(writer, value.getTitle());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "type");
		JsonUtil.put(writer, value.getType());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "view_count");
		JsonUtil.put(writer, value.getViewCount());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "wow_count");
		// The last field has no separator after it, so the caller's endHash closes a valid object.
		JsonUtil.put(writer, value.getWowCount());
	}

}
