/*
 * Reads and writes the JSON form of a CarkchoInfo using a pull parser. Every read overload funnels
 * into get(parser, listener) or getList(parser, listener), which walk hash events and hand each
 * key to parseValue. Nested "author" and "contents" values are delegated to UserGen and ContentGen
 * on the same parser, so all of them share one cursor position. Writing runs the other way: encode
 * and encodeList choose how a top-level null is written, then encodeNullToNull wraps encodeValue
 * in braces. The key names written by encodeValue are the same set that parseValue accepts.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.info;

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

/**
 * Holds only static methods and no fields, so calls working on different parsers or writers do not
 * interact through this class.
 */
public class CarkchoInfoGen {

	/**
	 * The String and InputStream overloads only build a new parser and pass a null listener when
	 * none is given; all parsing logic lives in the JsonPullParser overloads.
	 */
	public static List<CarkchoInfo> getList(String jsonBody) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(jsonBody), null);
	}

	public static List<CarkchoInfo> getList(String jsonBody,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(jsonBody);
		return getList(parser, listener);
	}

	public static List<CarkchoInfo> getList(InputStream stream) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(stream), null);
	}

	public static List<CarkchoInfo> getList(InputStream stream,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(stream);
		return getList(parser, listener);
	}

	public static List<CarkchoInfo> getList(JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * Expects the parser to sit before an array or a null; a hash or any other token raises
	 * JsonFormatException. Input "[]" yields an empty list, while a JSON null yields null and,
	 * with a listener, one onAdd(null) call.
	 */
	public static List<CarkchoInfo> getList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		List<CarkchoInfo> items = new ArrayList<CarkchoInfo>();

		JsonPullParser.State state = parser.getEventType();

		switch (state) {
		case START_ARRAY:
			// lookAhead peeks without consuming, so get still reads each element's START_HASH or
			// VALUE_NULL itself; a null element comes back as null and is added to the list as is.
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				CarkchoInfo tmp = get(parser, listener);
				items.add(tmp);
			}
			// Without this read the parser would still sit on the closing bracket, and an
			// enclosing get loop would meet END_ARRAY where it expects KEY or END_HASH and throw.
			state = parser.getEventType();	// consume END_ARRAY
			return items;
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		case START_HASH:
			throw new JsonFormatException("not started '('!, Do you want the json hash?");
		default:
			throw new JsonFormatException("not started '('!");
		}
	}

	public static CarkchoInfo get(String jsonBody) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(jsonBody), null);
	}

	public static CarkchoInfo get(String jsonBody,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(jsonBody);
		return get(parser, listener);
	}

	public static CarkchoInfo get(InputStream stream) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(stream), null);
	}

	public static CarkchoInfo get(InputStream stream,
			OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(stream);
		return get(parser, listener);
	}

	public static CarkchoInfo get(JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * Builds a CarkchoInfo by pulling KEY events until END_HASH. Keys absent from the input leave
	 * whatever new CarkchoInfo() set, and a key that appears twice runs its setter again with the
	 * later value.
	 */
	public static CarkchoInfo get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, IllegalStateException, JsonFormatException {
		CarkchoInfo obj = new CarkchoInfo();

		JsonPullParser.State state = parser.getEventType();

		switch (state) {
		case START_HASH:
			while (true) {
				state = parser.getEventType();

				switch (state) {
				// The listener fires only once the hash is closed, so it is called for the author
				// and for each content before this object; a caller collecting objects in onAdd
				// sees inner ones first.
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

				// On a KEY event the key name is read through the value accessor.
				String key = parser.getValueString();

				// parseValue must consume exactly the value after the key; for unknown keys
				// discardValue skips it, so the next getEventType lands on a KEY or END_HASH.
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
	 * Returns true when the key was recognised and its value consumed, or false with the value
	 * still unread for the caller. Key matching is exact and case-sensitive. The nested "author"
	 * and "contents" values go to UserGen.get and ContentGen.getList on the same parser and
	 * listener.
	 */
	public static boolean parseValue(JsonPullParser parser,
			OnJsonObjectAddListener listener, String key, CarkchoInfo obj) throws IOException, JsonFormatException {
		if ("author".equals(key)) {
			User tmp;
			tmp = UserGen.get(parser, listener);
			obj.setAuthor(tmp);
			return true;
		} else if ("channel_comment_count".equals(key)) {
			// The value accessors read the current event, so each scalar branch first moves from
			// the KEY onto its value.
			parser.getEventType();
			// The count is read as a long and narrowed to int, so only the low 32 bits survive;
			// for example, 4294967297 becomes 1.
			obj.setChannelCommentCount((int) parser.getValueLong());
			return true;
		} else if ("channel_view_count".equals(key)) {
			parser.getEventType();
			obj.setChannelViewCount((int) parser.getValueLong());
			return true;
		} else if ("channel_wow_count".equals(key)) {
			parser.getEventType();
			obj.setChannelWowCount((int) parser.getValueLong());
			return true;
		} else if ("comment_count".equals(key)) {
			parser.getEventType();
			obj.setCommentCount((int) parser.getValueLong());
			return true;
		} else if ("comments_count".equals(key)) {
			parser.getEventType();
			obj.setCommentsCount((int) parser.getValueLong());
			return true;
		} else if ("contents".equals(key)) {
			List<Content> tmp;
			// A JSON null under "contents" stores null rather than an empty list.
			tmp = ContentGen.getList(parser, listener);
			obj.setContents(tmp);
			return true;
		} else if ("end_at".equals(key)) {
			parser.getEventType();
			// end_at and start_at keep the full long with no narrowing.
			obj.setEndAt(parser.getValueLong());
			return true;
		} else if ("icon".equals(key)) {
			parser.getEventType();
			obj.setIcon(parser.getValueString());
			return true;
		} else if ("icon_banner".equals(key)) {
			parser.getEventType();
			obj.setIconBanner(parser.getValueString());
			return true;
		} else if ("icon_large".equals(key)) {
			parser.getEventType();
			obj.setIconLarge(parser.getValueString());
			return true;
		} else if ("id".equals(key)) {
			parser.getEventType();
			obj.setId(parser.getValueString());
			return true;
		} else if ("profile".equals(key)) {
			parser.getEventType();
			obj.setProfile(parser.getValueString());
			return true;
		} else if ("start_at".equals(key)) {
			parser.getEventType();
			obj.setStartAt(parser.getValueLong());
			return true;
		} else if ("title".equals(key)) {
			parser.getEventType();
			obj.setTitle(parser.getValueString());
			return true;
		} else if ("url".equals(key)) {
			parser.getEventType();
			obj.setUrl(parser.getValueString());
			return true;
		} else if ("url_title".equals(key)) {
			parser.getEventType();
			obj.setUrlTitle(parser.getValueString());
			return true;
		}
		return false;
	}

	/**
	 * Wraps the stream in a writer using the parser's default charset; output reaches the stream
	 * through the flush calls in the encoders, and the writer is not closed, so the stream stays
	 * open.
	 */
	public static void encodeList(OutputStream out, List<? extends CarkchoInfo> values) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, values);
	}

	public static void encodeList(Writer writer, List<? extends CarkchoInfo> values) throws IOException {
		encodeListNullToBlank(writer, values);
	}

	/**
	 * A null list is written as "[]", so encodeList never emits a bare null at the top level.
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends CarkchoInfo> values) throws IOException {
		if (values == null) {
			writer.write("[]");
			writer.flush();
			return;
		} else {
			encodeListNullToNull(writer, values);
		}
	}

	/**
	 * Here null becomes the literal null, which getList reads back as null rather than an empty
	 * list.
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends CarkchoInfo> values) throws IOException {
		if (values != null) {
			JsonUtil.startArray(writer);
			{
				int len = values.size();
				for (int i = 0; i < len; i++) {
					encodeNullToNull(writer, values.get(i));
					// Separators go only between elements: for three items, commas follow items 0
					// and 1 but not item 2, and an empty list writes just the brackets.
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

	public static void encode(OutputStream out, CarkchoInfo value) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, value);
	}

	public static void encode(Writer writer, CarkchoInfo value) throws IOException {
		encodeNullToBlank(writer, value);
	}

	/**
	 * A null object is written as "{}", which get would parse into a fresh CarkchoInfo with
	 * default fields rather than null.
	 */
	public static void encodeNullToBlank(Writer writer, CarkchoInfo value) throws IOException {
		if (value == null) {
			writer.write("{}");
			writer.flush();
			return;
		} else {
			encodeNullToNull(writer, value);
		}
	}

	/**
	 * The null branch writes the literal null without flushing, leaving that to the caller, as
	 * encodeListNullToNull does after closing the array.
	 */
	public static void encodeNullToNull(Writer writer, CarkchoInfo value) throws IOException {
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
	 * Writes every field in a fixed order, with a separator after each pair except the last, and
	 * without braces; value must not be null. Callers wrap it in startHash and endHash, as
	 * encodeNullToNull does.
	 */
	public static void encodeValue(Writer writer, CarkchoInfo value) throws IOException {
		JsonUtil.putKey(writer, "author");
		// A missing author is written as null, not {}.
		UserGen.encodeNullToNull(writer, value.getAuthor());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "channel_comment_count");
		JsonUtil.put(writer, value.getChannelCommentCount());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "channel_view_count");
		JsonUtil.put(writer, value.getChannelViewCount());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "channel_wow_count");
		JsonUtil.put(writer, value.getChannelWowCount());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "comment_count");
		JsonUtil.put(writer, value.getCommentCount());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "comments_count");
		JsonUtil.put(writer, value.getCommentsCount());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "contents");
		// Null contents are written as null, which the VALUE_NULL case of ContentGen.getList turns
		// back into null when read.
		ContentGen.encodeListNullToNull(writer, value.getContents());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "end_at");
		JsonUtil.put(writer, value.getEndAt());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "icon");
		JsonUtil.put(writer, value.getIcon());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "icon_banner");
		JsonUtil.put(writer, value.getIconBanner());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "icon_large");
		JsonUtil.put(writer, value.getIconLarge());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "id");
		JsonUtil.put(writer, value.getId());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "profile");
		JsonUtil.put(writer, value.getProfile());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "start_at");
		JsonUtil.put(writer, value.getStartAt());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "title");
		JsonUtil.put(writer, value.getTitle());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "url");
		JsonUtil.put(writer, value.getUrl());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "url_title");
		JsonUtil.put(writer, value.getUrlTitle());
	}

}
