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

/**
 * {@link Content} を生成します。
 */
public class ContentGen {

	/**
	 * {@link List} を生成します。 {@link JSONArray} のnull判定を行います。
	 * 
	 * @param src {@link JSONArray} 文字列
	 * @return {@link List}
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static List<Content> getList(String src) throws java.io.IOException, JsonFormatException {
		// Every String or InputStream overload creates its own parser and reads one top-level
		// value. Anything after the array's closing bracket is not read.
		List<Content> result = ContentGen.getList(JsonPullParser.newParser(src), null);
		return result;
	}

	/**
	 * {@link List} を生成します。 {@link JSONArray} のnull判定を行います。
	 * 
	 * @param src {@link JSONArray} 文字列
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link List}
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static List<Content> getList(String src, OnJsonObjectAddListener listener)
			throws java.io.IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(src);
		List<Content> result = ContentGen.getList(parser, listener);
		return result;
	}

	/**
	 * {@link List} を生成します。 {@link JSONArray} のnull判定を行います。
	 * 
	 * @param is {@link InputStream}
	 * @return {@link List}
	 * @throws IOException
	 */
	public static List<Content> getList(InputStream is) throws java.io.IOException, JsonFormatException {
		List<Content> result = ContentGen.getList(JsonPullParser.newParser(is), null);
		return result;
	}

	/**
	 * {@link List} を生成します。 {@link JSONArray} のnull判定を行います。
	 * 
	 * @param is {@link InputStream}
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link List}
	 * @throws IOException
	 */
	public static List<Content> getList(InputStream is, OnJsonObjectAddListener listener)
			throws java.io.IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(is);
		List<Content> result = ContentGen.getList(parser, listener);
		return result;
	}

	/**
	 * {@link List} を生成します。 {@link JsonPullParser} のnull判定を行います。
	 * 
	 * @param parser {@link JsonPullParser}
	 * @return {@link List}
	 * @throws IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static List<Content> getList(JsonPullParser parser)
			throws java.io.IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * {@link List} を生成します。 {@link JsonPullParser} のnull判定を行います。
	 * 
	 * @param parser {@link JsonPullParser}
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link List}
	 * @throws IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static List<Content> getList(JsonPullParser parser, OnJsonObjectAddListener listener) 
    throws java.io.IOException, JsonFormatException {
		// The list is allocated before the opening event is checked. The null and error paths
		// discard it.
		List<Content> result = new ArrayList<Content>();

		// A JSON null gives a null result, not an empty list, and is reported to the listener as
		// onAdd(null). An empty array gives an empty list.
		State state = parser.getEventType();
		switch (state) {
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		case START_ARRAY:
			break;
		case START_HASH:
			throw new JsonFormatException("not started '('!, Do you want the json hash?");
		default:
			throw new JsonFormatException("not started '('!");
		}

		// lookAhead does not consume the event, so get still reads each element's START_HASH or
		// VALUE_NULL. Null elements become null entries at the same index.
		while (parser.lookAhead() != State.END_ARRAY) {
			Content tmp = ContentGen.get(parser, listener);
			result.add(tmp);
		}

		// consume END_ARRAY
		parser.getEventType();

		return result;
	}

	/**
	 * {@link Content} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param src {@link JSONObject} 文字列
	 * @return {@link Content}
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static Content get(String src) throws java.io.IOException, JsonFormatException {
		Content result = ContentGen.get(JsonPullParser.newParser(src), null);
		return result;
	}

	/**
	 * {@link Content} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param src {@link JSONObject} 文字列
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link Content}
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static Content get(String src, OnJsonObjectAddListener listener)
			throws java.io.IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(src);
		Content result = ContentGen.get(parser, listener);
		return result;
	}

	/**
	 * {@link Content} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param is {@link InputStream}
	 * @return {@link Content}
	 * @throws IOException
	 */
	public static Content get(InputStream is) throws java.io.IOException, JsonFormatException {
		Content result = ContentGen.get(JsonPullParser.newParser(is), null);
		return result;
	}

	/**
	 * {@link Content} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param is {@link InputStream}
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link Content}
	 * @throws IOException
	 */
	public static Content get(InputStream is, OnJsonObjectAddListener listener) throws java.io.IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(is);
		Content result = ContentGen.get(parser, listener);
		return result;
	}

	/**
	 * {@link Content} を生成します。 {@link JsonPullParser} のnull判定を行います。
	 * 
	 * @param parser {@link JsonPullParser}
	 * @return {@link Content}
	 * @throws IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static Content get(JsonPullParser parser) throws java.io.IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * {@link Content} を生成します。 {@link JsonPullParser} のnull判定を行います。
	 * 
	 * @param parser {@link JsonPullParser}
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link Content}
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static Content get(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws java.io.IOException, IllegalStateException, JsonFormatException {
		// A JSON null returns null, and any other non-object value is rejected before fields are
		// read.
		Content result = new Content();

		State state = parser.getEventType();
		switch (state) {
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		case START_HASH:
			break;
		case START_ARRAY:
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		default:
			throw new JsonFormatException("not started '{'!");
		}

		while (true) {
			// After the opening brace, only keys and the closing brace are accepted here. Each
			// key's value is consumed before the next iteration.
			state = parser.getEventType();
			switch (state) {
			case END_HASH:
				// Nested Events and Material objects are passed to the listener during their own
				// get calls, so they are reported before this Content.
				if (listener != null) {
					listener.onAdd(result);
				}
				return result;
			case KEY:
				break;
			default:
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}

			String key = parser.getValueString();

			// A true result means parseValue consumed the value. For an unknown key, discardValue
			// skips it, so the parser is positioned on the next key or END_HASH.
			if (ContentGen.parseValue(parser, listener, key, result)) {
				continue;
			}
			parser.discardValue();
		}
	}

    /**
     * key-valueを解析し、 {@link Content} へ代入します。
     * @param parser {@link JsonPullParser}
     * @param listener {@link OnJsonObjectAddListener}
     * @param key キー
     * @param parent 代入先
     * @return 対応するkeyが見つかった場合、true
     * @throws IOException 
     * @throws net.vvakame.util.jsonpullparser.JsonFormatException 
     */
    public static boolean parseValue(JsonPullParser parser,
            OnJsonObjectAddListener listener, String key, Content parent)
            throws java.io.IOException, JsonFormatException {
		if ("type".equals(key)) {
			// Advances from the key to the number before reading it. A later duplicate key
			// replaces the earlier value.
			parser.getEventType();
			// The narrowing cast keeps the low 32 bits: 4294967297 becomes 1.
			parent.setType((int)parser.getValueLong());
		} else if ("id".equals(key)) {
			parser.getEventType();
			// The cast truncates in the same way as for type.
			parent.setId((int)parser.getValueLong());
		} else if ("events".equals(key)) {
			
			// The parser is not advanced first, unlike the numeric branches. The nested get reads
			// the value's opening event itself.
			Events obj = EventsGen.get(parser, listener);
			parent.setEvents(obj);
		} else if ("material".equals(key)) {
			
			// As with events, the nested get is handed the parser still on the key.
			Material obj = MaterialGen.get(parser, listener);
			parent.setMaterial(obj);
		} else {
			return false;
		}
        return true;
    }

	/**
	 * {@link Content} のリストを、{@link JSONArray} としてstreamに書き出す
	 * 
	 * @param stream アウトプットストリーム
	 * @param list {@link Content} リスト
	 * @throws IOException
	 */
	public static void encodeList(OutputStream stream, List<? extends Content> list)
			throws java.io.IOException {
		// The writer is not closed, so the caller's stream stays open. The encoded text reaches
		// the stream only through the flushes below.
		OutputStreamWriter writer = new OutputStreamWriter(stream,
				JsonPullParser.DEFAULT_CHARSET);

		encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link Content} のリストを、{@link JSONArray} としてwriterに書き出す
	 * 
	 * @param writer {@link Writer}
	 * @param list {@link Content} リスト
	 * @throws IOException
	 */
	public static void encodeList(Writer writer, List<? extends Content> list)
			throws java.io.IOException {
		encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link ContentGen#encodeListNullToNull(Writer, List)} とは異なり、リストがnullである場合、
	 * 空の {@link JSONArray} が出力されます。
	 * 
	 * @param writer {@link Writer}
	 * @param list {@link Content} リスト
	 * @throws IOException
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends Content> list)
			throws java.io.IOException {
		// A null list is written as [] here. encodeListNullToNull would write null.
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			ContentGen.encodeListNullToNull(writer, list);
		}
	}

	/**
	 * リストがnullである場合、出力はnullとなります。
	 * 
	 * @param writer {@link Writer}
	 * @param list {@link Content} リスト
	 * @throws IOException
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends Content> list)
			throws java.io.IOException {
		if (list != null) {
			JsonUtil.startArray(writer);
			int length = list.size();
			for (int i = 0; i < length; i++) {
				ContentGen.encodeNullToNull(writer, list.get(i));
				// A separator only between elements: two elements get one, and an empty list
				// yields only the brackets.
				if (i + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		} else {
			// Flushed because this may be the only thing written.
			writer.write("null");
			writer.flush();
		}
	}

	/**
	 * {@link Content} を、{@link JSONObject} としてstreamに書き出す
	 * 
	 * @param stream アウトプットストリーム
	 * @param src {@link Content}
	 * @throws IOException
	 */
	public static void encode(OutputStream stream, Content src)
			throws java.io.IOException {
		OutputStreamWriter writer = new OutputStreamWriter(stream,
				JsonPullParser.DEFAULT_CHARSET);
		ContentGen.encodeNullToBlank(writer, src);
	}

	/**
	 * {@link Content} を、{@link JSONObject} としてwriterに書き出す
	 * 
	 * @param writer {@link Writer}
	 * @param src {@link Content}
	 * @throws IOException
	 */
	public static void encode(Writer writer, Content src)
			throws java.io.IOException {
		ContentGen.encodeNullToBlank(writer, src);
	}

	/**
	 * {@link ContentGen#encodeNullToNull(Writer, Content)} とは異なり、nullが与えられた場合、
	 * 空の {@link JSONObject} が出力されます。
	 * 
	 * @param writer {@link Writer}
	 * @param src {@link Content}
	 * @throws IOException
	 */
	public static void encodeNullToBlank(Writer writer, Content src)
			throws java.io.IOException {
		if (src == null) {
			writer.write("{}");
			writer.flush();
		} else {
			ContentGen.encodeNullToNull(writer, src);
		}
	}

	/**
	 * 与えられた {@link Content} がnullである場合、出力はnullとなります。
	 * @param writer {@link Writer}
	 * @param src {@link Content}
	 * @throws IOException
	 */
	public static void encodeNullToNull(Writer writer, Content src)
			throws java.io.IOException {
		if (src != null) {

			JsonUtil.startHash(writer);
			ContentGen.encodeValue(writer, src);
			JsonUtil.endHash(writer);
			writer.flush();
		} else {
			// No flush here. Inside a list or parent object, the enclosing call flushes
			// afterwards.
			writer.write("null");
		}
	}

	/**
	 * 内部用のメソッドです
	 * 
	 * @param writer {@link Writer}
	 * @param src 出力対象bean
	 * @throws IOException
	 */
	public static void encodeValue(Writer writer, Content src)
			throws java.io.IOException {
		// Keys are written alphabetically, each followed by a separator except the last. The
		// braces come from the caller. Nested objects use the NullToNull variant, so no {}
		// substitution happens at this level.
		JsonUtil.putKey(writer, "events");
		EventsGen.encodeNullToNull(writer, src.getEvents());
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "id");
		JsonUtil.put(writer, src.getId());
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "material");
		MaterialGen.encodeNullToNull(writer, src.getMaterial());
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "type");
		JsonUtil.put(writer, src.getType());
	}
}
