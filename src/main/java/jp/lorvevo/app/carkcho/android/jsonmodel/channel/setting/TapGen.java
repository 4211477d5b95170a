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
 * Static JSON reader and writer for Tap. Every overload ends up in the JsonPullParser form of
 * getList/get or the Writer form of encode.
 */
public class TapGen {
	/**
	 * {@link List<Tap>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param json
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Tap> getList(String json) throws IOException,
			JsonFormatException {
		// A null listener means no onAdd callbacks are made.
		return getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * {@link List<Tap>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param json
	 * @param listener
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Tap> getList(String json, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	/**
	 * {@link List<Tap>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Tap> getList(InputStream in) throws IOException,
			JsonFormatException {
		return getList(JsonPullParser.newParser(in), null);
	}

	/**
	 * {@link List<Tap>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param in
	 * @param listener
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Tap> getList(InputStream in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return getList(parser, listener);
	}

	/**
	 * {@link List<Tap>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param parser
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Tap> getList(JsonPullParser parser) throws IOException,
			JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * {@link List<Tap>} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param parser
	 * @param listener
	 * @return {@link List<Tap>}
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static List<Tap> getList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		List<Tap> list = new ArrayList<Tap>();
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

		Tap tmp;
		// lookAhead only peeks, so each element's opening event is left for get to consume. A null
		// element is stored as a null entry.
		while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
			tmp = TapGen.get(parser, listener);
			list.add(tmp);
		}
		// Consumes the closing bracket so the parser sits just past the array. A caller reading
		// the next key of an enclosing object depends on this.
		parser.getEventType();// END_ARRAY
		return list;
	}

	/**
	 * {@link Tap} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param json
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static Tap get(String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	/**
	 * {@link Tap} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param json
	 * @param listener
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static Tap get(String json, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	/**
	 * {@link Tap} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static Tap get(InputStream in) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(in), null);
	}

	/**
	 * {@link Tap} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param in
	 * @param listener
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static Tap get(InputStream in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return get(parser, listener);
	}

	/**
	 * {@link Tap} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param parser
	 * @return
	 * @throws IOException
	 * @throws JsonFormatException
	 */
	public static Tap get(JsonPullParser parser) throws IOException,
			JsonFormatException {
		return get(parser, null);
	}

	/**
	 * {@link Tap} をパースして取得し、
	 * {@link OnJsonObjectAddListener#onAdd(Object)}を実行する。
	 * 
	 * @param parser
	 * @param listener
	 * @return {@link Tap}
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws JsonFormatException
	 */
	public static Tap get(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws IOException, IllegalStateException, JsonFormatException {
		Tap obj = new Tap();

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
			// onAdd fires only once the object is complete. Inside getList the listener therefore
			// sees elements in document order, before the list is returned.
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
			OnJsonObjectAddListener listener, String key, Tap obj)
			throws IOException, JsonFormatException {
		// On false nothing has been read, so the value is still pending for the caller to discard.
		boolean isParse = true;

		// JSON keys use underscores, as in resource_url and youtube_id. A key spelled resourceUrl
		// would be discarded as unknown.
		if ("name".equals(key)) {
			// Advances from the KEY to its value. Without it the string would be read from the key
			// event.
			parser.getEventType();
			obj.setName(parser.getValueString());

		} else if ("resource_url".equals(key)) {
			parser.getEventType();
			obj.setResourceUrl(parser.getValueString());

		} else if ("uri".equals(key)) {
			parser.getEventType();
			obj.setUri(parser.getValueString());

		} else if ("youtube_id".equals(key)) {
			parser.getEventType();
			obj.setYoutubeId(parser.getValueString());

		} else {
			isParse = false;
		}

		return isParse;
	}

	/**
	 * {@link List<Tap>}からJSON配列用のJSON文字列を生成する。
	 * 
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeList(OutputStream out, List<? extends Tap> list)
			throws IOException {
		// The stream is wrapped in the parser's default charset and is never closed here. The
		// final flush pushes the bytes into out, which stays open.
		OutputStreamWriter writer = new OutputStreamWriter(out,
				JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link List<Tap>}からJSON配列用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param list
	 * @throws IOException
	 */
	public static void encodeList(Writer writer, List<? extends Tap> list)
			throws IOException {
		encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link List<Tap>}からJSON配列用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param list
	 * @throws IOException
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends Tap> list)
			throws IOException {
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
	 * {@link List<Tap>}からJSON配列用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param list
	 * @throws IOException
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends Tap> list)
			throws IOException {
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
	 * {@link Tap}からJSONオブジェクト用のJSON文字列を生成する。
	 * 
	 * @param out
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(OutputStream out, Tap obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out,
				JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}

	/**
	 * {@link Tap}からJSONオブジェクト用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(Writer writer, Tap obj) throws IOException {
		encodeNullToBlank(writer, obj);
	}

	/**
	 * {@link Tap}からJSONオブジェクト用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToBlank(Writer writer, Tap obj)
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
	 * {@link Tap}からJSONオブジェクト用のJSON文字列を生成する。
	 * 
	 * @param writer
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToNull(Writer writer, Tap obj) throws IOException {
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
	 * {@link Tap}の値を書き出す。
	 * 
	 * @param writer
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeValue(Writer writer, Tap obj) throws IOException {
		// All four keys are always written in this fixed order, with a separator between each pair
		// and none after the last. The key names must match those read in parseValue.
		JsonUtil.putKey(writer, "name");
		JsonUtil.put(writer, obj.getName());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "resource_url");
		JsonUtil.put(writer, obj.getResourceUrl());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "uri");
		JsonUtil.put(writer, obj.getUri());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "youtube_id");
		JsonUtil.put(writer, obj.getYoutubeId());
	}
}
