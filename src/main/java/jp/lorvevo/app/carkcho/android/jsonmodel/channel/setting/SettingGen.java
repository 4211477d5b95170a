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
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Static JSON reader and writer for Setting. Every overload ends up in the JsonPullParser form of
 * getList/get or the Writer form of encode.
 */
public class SettingGen {
	/**
	 * {@link List<Setting>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param json
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Setting> getList(String json) throws IOException,
			JsonFormatException {
		// A null listener means no onAdd callbacks are made.
		return getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * {@link List<Setting>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param json
	 * @param listener
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Setting> getList(String json,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	/**
	 * {@link List<Setting>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Setting> getList(InputStream in) throws IOException,
			JsonFormatException {
		return getList(JsonPullParser.newParser(in), null);
	}

	/**
	 * {@link List<Setting>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param in
	 * @param listener
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Setting> getList(InputStream in,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return getList(parser, listener);
	}

	/**
	 * {@link List<Setting>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param parser
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Setting> getList(JsonPullParser parser)
			throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * {@link List<Setting>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param parser
	 * @param listener
	 * @return {@link List<Setting>}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Setting> getList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		List<Setting> list = new ArrayList<Setting>();
		// The first event must open an array. A JSON null gives null rather than an empty list,
		// and the listener still receives onAdd(null).
		switch (parser.getEventType()) {
		case START_ARRAY:
			break;
		case START_HASH:
			throw new JsonFormatException(
					"not started '('!, Do you want the json hash?");
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		default:
			throw new JsonFormatException("not started '('!");
		}

		Setting tmp;
		// lookAhead only peeks, so each element's opening event is left for get to consume. A null
		// element is stored as a null entry.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			tmp = SettingGen.get(parser, listener);
			list.add(tmp);
		}
		// Consumes the closing bracket so the parser sits just past the array. A caller reading
		// the next key of an enclosing object depends on this.
		parser.getEventType();// END_ARRAY
		return list;
	}

	/**
	 * {@link Setting} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param json
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static Setting get(String json) throws IOException,
			JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	/**
	 * {@link Setting} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param json
	 * @param listener
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static Setting get(String json, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	/**
	 * {@link Setting} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static Setting get(InputStream in) throws IOException,
			JsonFormatException {
		return get(JsonPullParser.newParser(in), null);
	}

	/**
	 * {@link Setting} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param in
	 * @param listener
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static Setting get(InputStream in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return get(parser, listener);
	}

	/**
	 * {@link Setting} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param parser
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static Setting get(JsonPullParser parser) throws IOException,
			JsonFormatException {
		return get(parser, null);
	}

	/**
	 * {@link Setting} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param parser
	 * @param listener
	 * @return {@link Setting}
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws JsonFormatException
	 */
	public static Setting get(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		Setting obj = new Setting();

		// Anything other than an object start or null is rejected before any key is read.
		switch (parser.getEventType()) {
		case START_HASH:
			break;
		case START_ARRAY:
			throw new JsonFormatException(
					"not started '{'! Do you want the json array?");
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		default:
			throw new JsonFormatException("not started '{'!");
		}

		// Each pass must consume exactly one key and its value, or the next event would not be a
		// KEY and the loop would throw.
		while (true) {
			JsonPullParser.State eventType = parser.getEventType();
			switch (eventType) {
			// onAdd for this Setting fires only after all its keys, including contents, have been
			// read.
			case END_HASH:
				if (listener != null) {
					listener.onAdd(obj);
				}
				return obj;
			case KEY:
				break;
			default:
				throw new JsonFormatException(
						"expect KEY. we got unexpected value. " + eventType);
			}
			// Keys are compared exactly and case-sensitively in parseValue.
			String key = parser.getValueString();

			if (!parseValue(parser, listener, key, obj)) {
				// parseValueでtrueが返らなかった(未知のキー)
				// パースしないでそのままスルーするように
				parser.discardValue();
			}
		}
	}

	/**
	 * @param parser
	 * @param listener
	 * @param key
	 * @param obj
	 * @return キーに対応する値をパースした場合のみtrue。それ以外はfalse
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static boolean parseValue(JsonPullParser parser,
			OnJsonObjectAddListener listener, String key, Setting obj)
			throws IOException, JsonFormatException {
		// On false nothing has been read, so the value is still pending for the caller to discard.
		boolean isParse = true;

		if ("contents".equals(key)) {
			// No getEventType before this call, because ContentGen.getList reads the array's
			// opening event itself. The same listener is passed down.
			obj.setContents(ContentGen.getList(parser, listener));

		} else if ("id".equals(key)) {
			// Advances from the KEY to its value before the value is read.
			parser.getEventType();
			obj.setId(parser.getValueString());

		} else if ("status".equals(key)) {
			parser.getEventType();
			// Narrowed from long to int, so out-of-range numbers wrap. For example 4294967297
			// becomes 1.
			obj.setStatus((int) parser.getValueLong());

		} else {
			isParse = false;
		}

		return isParse;
	}

	/**
	 * {@link List<Setting>}からJSON配列用のJSON文字列を生成する。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeList(OutputStream out, List<? extends Setting> list)
			throws IOException {
		// The stream is wrapped in the parser's default charset and is never closed here. The
		// final flush pushes the bytes into out, which stays open.
		OutputStreamWriter writer = new OutputStreamWriter(out,
				JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link List<Setting>}からJSON配列用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param list
	 * @throws IOException
	 */
	public static void encodeList(Writer writer, List<? extends Setting> list)
			throws IOException {
		encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link List<Setting>}からJSON配列用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param list
	 * @throws IOException
	 */
	public static void encodeListNullToBlank(Writer writer,
			List<? extends Setting> list) throws IOException {
		// At top level a null list is written as "[]", whereas the NullToNull variant writes
		// "null".
		if (list == null) {
			writer.write("[]");
			writer.flush();
			return;
		}
		encodeListNullToNull(writer, list);
	}

	/**
	 * {@link List<Setting>}からJSON配列用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param list
	 * @throws IOException
	 */
	public static void encodeListNullToNull(Writer writer,
			List<? extends Setting> list) throws IOException {
		if (list != null) {
			JsonUtil.startArray(writer);
		} else {
			writer.write("null");
			writer.flush();
			return;
		}

		// A separator follows every element but the last. For three elements it is written after
		// indices 0 and 1. An empty list gives just the brackets.
		int size = list.size();
		for (int i = 0; i < size; i++) {
			encodeNullToNull(writer, list.get(i));
			if (i + 1 < size) {
				JsonUtil.addSeparator(writer);
			}
		}
		JsonUtil.endArray(writer);
		writer.flush();
	}

	/**
	 * {@link Setting}からJSONオブジェクト用のJSON文字列を生成する。
	 * 
	 * @param out
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(OutputStream out, Setting obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out,
				JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}

	/**
	 * {@link Setting}からJSONオブジェクト用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(Writer writer, Setting obj) throws IOException {
		encodeNullToBlank(writer, obj);
	}

	/**
	 * {@link Setting}からJSONオブジェクト用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToBlank(Writer writer, Setting obj)
			throws IOException {
		// At top level a null object becomes "{}", so encode never emits a bare null.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
			return;
		}
		encodeNullToNull(writer, obj);
	}

	/**
	 * {@link Setting}からJSONオブジェクト用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToNull(Writer writer, Setting obj)
			throws IOException {
		// Returns without flushing. Inside an array, the enclosing call flushes afterwards.
		if (obj == null) {
			writer.write("null");
			return;
		}
		JsonUtil.startHash(writer);
		encodeValue(writer, obj);
		JsonUtil.endHash(writer);
		writer.flush();
	}

	/**
	 * {@link Setting}の値を書き出す。
	 * 
	 * @param writer
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeValue(Writer writer, Setting obj)
			throws IOException {
		// All three keys are always written in this fixed order, with a separator between each
		// pair and none after the last. The nested list uses the NullToNull variant, not the Blank
		// one used at top level.
		JsonUtil.putKey(writer, "contents");
		ContentGen.encodeListNullToNull(writer, obj.getContents());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "id");
		JsonUtil.put(writer, obj.getId());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "status");
		JsonUtil.put(writer, obj.getStatus());
	}
}
