package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.base.UserGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * WowUserRootJsonModelのJsonPullParser版Json変換処理クラスです.<br />
 * 
 */
public class WowUserRootJsonModelGen {

	/**
	 * JSONからWowUserRootJsonModelのListを生成して返します.<br />
	 * 
	 * @param json
	 *            JSON文字列
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModelのList (JSONがnullの場合はnull)
	 */
	public static List<WowUserRootJsonModel> getList(String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * JSONからWowUserRootJsonModelのListを生成して返します.<br />
	 * 
	 * @param json
	 *            JSON文字列
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModelのList (JSONがnullの場合はnull)
	 */
	public static List<WowUserRootJsonModel> getList(String json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	/**
	 * JSONからWowUserRootJsonModelのListを生成して返します.<br />
	 * 
	 * @param in
	 *            {@link InputStream}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModelのList (JSONがnullの場合はnull)
	 */
	public static List<WowUserRootJsonModel> getList(InputStream in) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(in), null);
	}

	/**
	 * JSONからWowUserRootJsonModelのListを生成して返します.<br />
	 * 
	 * @param in
	 *            {@link InputStream}
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModelのList (JSONがnullの場合はnull)
	 */
	public static List<WowUserRootJsonModel> getList(InputStream in, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return getList(parser, listener);
	}

	/**
	 * JSONからWowUserRootJsonModelのListを生成して返します.<br />
	 * 
	 * @param parser
	 *            {@link JsonPullParser}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModelのList (JSONがnullの場合はnull)
	 */
	public static List<WowUserRootJsonModel> getList(JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * JSONからWowUserRootJsonModelのListを生成して返します.<br />
	 * 
	 * @param parser
	 *            {@link JsonPullParser}
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModelのList (JSONがnullの場合はnull)
	 */
	public static List<WowUserRootJsonModel> getList(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		// The list is created before the switch, but only the array branch returns it. An empty
		// JSON array therefore yields an empty list, while a JSON null yields null.
		List<WowUserRootJsonModel> list = new ArrayList<WowUserRootJsonModel>();
		switch (parser.getEventType()) {
		case START_ARRAY:
			// lookAhead peeks without consuming, so each element's opening token is left for get
			// to read. An element that is JSON null is added as a null entry, so the list may hold
			// nulls.
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				WowUserRootJsonModel tmp = WowUserRootJsonModelGen.get(parser, listener);
				list.add(tmp);
			}
			// Consumes the END_ARRAY that the loop only peeked at. Without this, a caller parsing
			// an enclosing hash would meet the closing bracket where it expects a KEY or END_HASH.
			parser.getEventType();
			return list;

		case START_HASH:
			throw new JsonFormatException("not started '('!, Do you want the json hash?");

		// A top-level null still reaches the listener as onAdd(null), so a listener must accept
		// null.
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;

		default:
			// A scalar at the start, such as a string or a number, ends up here.
			throw new JsonFormatException("not started '('!");
		}
	}

	/**
	 * JSONからWowUserRootJsonModelを生成して返します.<br />
	 * 
	 * @param json
	 *            JSON文字列
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModel (JSONがnullの場合はnull)
	 */
	public static WowUserRootJsonModel get(String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	/**
	 * JSONからWowUserRootJsonModelを生成して返します.<br />
	 * 
	 * @param json
	 *            JSON文字列
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModel (JSONがnullの場合はnull)
	 */
	public static WowUserRootJsonModel get(String json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	/**
	 * JSONからWowUserRootJsonModelを生成して返します.<br />
	 * 
	 * @param in
	 *            {@link InputStream}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModel (JSONがnullの場合はnull)
	 */
	public static WowUserRootJsonModel get(InputStream in) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(in), null);
	}

	/**
	 * JSONからWowUserRootJsonModelを生成して返します.<br />
	 * 
	 * @param in
	 *            {@link InputStream}
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModel (JSONがnullの場合はnull)
	 */
	public static WowUserRootJsonModel get(InputStream in, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return get(parser, listener);
	}

	/**
	 * JSONからWowUserRootJsonModelを生成して返します.<br />
	 * 
	 * @param parser
	 *            {@link JsonPullParser}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModel (JSONがnullの場合はnull)
	 */
	public static WowUserRootJsonModel get(JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * JSONからWowUserRootJsonModelを生成して返します.<br />
	 * 
	 * @param parser
	 *            {@link JsonPullParser}
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return WowUserRootJsonModel (JSONがnullの場合はnull)
	 */
	public static WowUserRootJsonModel get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		// The object is created before the first token is read. It is returned only once the hash
		// closes, and is dropped if anything throws.
		WowUserRootJsonModel obj = new WowUserRootJsonModel();
		String key;

		// The first event must open a hash. Inside the loop, every later read must be a KEY or the
		// closing END_HASH.
		switch (parser.getEventType()) {
		case START_HASH:
			while (true) {
				JsonPullParser.State eventType = parser.getEventType();
				switch (eventType) {
				case END_HASH:
					if (listener != null) {
						// The listener hears about this object only after all its values are
						// parsed. Any onAdd calls made while parsing nested users come before this
						// one.
						listener.onAdd(obj);
					}
					return obj;

				case KEY:
					// Only the KEY event has been consumed, so the value's first token is still
					// unread for parseValue or discardValue.
					key = parser.getValueString();
					if (parseValue(parser, listener, key, obj) == false) {
						// An unknown key leaves its value unread, and skipping it keeps the next
						// read on a KEY or END_HASH. A repeated known key is parsed again and its
						// setter is called again.
						parser.discardValue();
					}
					break;

				default:
					// A value with no key in front of it ends the parse with an exception.
					throw new JsonFormatException("expect KEY. we got unexpected value. " + eventType);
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
	 * キーに対応する値をパースしてobjに設定します.<br />
	 * 
	 * @param parser
	 *            {@link JsonPullParser}
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @param key
	 *            JSONのキー
	 * @param obj
	 *            値を設定する対象
	 * @return キーに対応した値が指定のJavaBeansの変数と合致するかどうか (falseの場合の値は破棄されます)
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 */
	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String key,
			WowUserRootJsonModel obj) throws IOException, JsonFormatException {
		// Key names must match the ones encodeValue writes, so encoded output parses back.
		// Returning false tells get that the value was not consumed.
		if ("users".equals(key)) {
			List<jp.lorvevo.app.carkcho.android.jsonmodel.base.User> list;
			// The same listener is passed down, so nested users are reported through it as well.
			list = UserGen.getList(parser, listener);
			obj.setUsers(list);
		} else {
			return false;
		}

		return true;
	}

	/**
	 * WowUserRootJsonModelのListをJSON形式で書き出す.
	 * 
	 * @param out
	 *            {@link OutputStream}
	 * @param list
	 *            WowUserRootJsonModelのList
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeList(OutputStream out, List<? extends WowUserRootJsonModel> list) throws IOException {
		// The writer is never closed, so the caller keeps ownership of the stream. The flush in
		// the called methods pushes the bytes through to it.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}

	/**
	 * WowUserRootJsonModelのListをJSON形式で書き出す.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param list
	 *            WowUserRootJsonModelのList
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeList(Writer writer, List<? extends WowUserRootJsonModel> list) throws IOException {
		encodeListNullToBlank(writer, list);
	}

	/**
	 * WowUserRootJsonModelのListをJSON形式で書き出す.
	 * 
	 * ただしnullはnullではなく空の配列として扱う.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param list
	 *            WowUserRootJsonModelのList
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends WowUserRootJsonModel> list)
			throws IOException {
		// Only here does a null list become []. Parsing that back gives an empty list, not null.
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			encodeListNullToNull(writer, list);
		}
	}

	/**
	 * WowUserRootJsonModelのListをJSON形式で書き出す.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param list
	 *            WowUserRootJsonModelのList
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends WowUserRootJsonModel> list)
			throws IOException {
		// Here a null list is written as null, which getList in this class reads back as null.
		if (list != null) {
			JsonUtil.startArray(writer);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				encodeNullToNull(writer, list.get(i));
				// A separator goes only between elements: three elements get two separators, and
				// an empty list writes just the brackets.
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
	 * WowUserRootJsonModelをJSON形式で書き出す.
	 * 
	 * @param out
	 *            {@link OutputStream}
	 * @param obj
	 *            WowUserRootJsonModel
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encode(OutputStream out, WowUserRootJsonModel obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}

	/**
	 * WowUserRootJsonModelをJSON形式で書き出す.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param obj
	 *            WowUserRootJsonModel
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encode(Writer writer, WowUserRootJsonModel obj) throws IOException {
		encodeNullToBlank(writer, obj);
	}

	/**
	 * WowUserRootJsonModelをJSON形式で書き出す.
	 * 
	 * ただしnullはnullではなく空のオブジェクトとして扱う.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param obj
	 *            WowUserRootJsonModel
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeNullToBlank(Writer writer, WowUserRootJsonModel obj) throws IOException {
		// Writes {} for null, which parses back to an object with no fields set rather than to
		// null.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
		} else {
			encodeNullToNull(writer, obj);
		}
	}

	/**
	 * WowUserRootJsonModelをJSON形式で書き出す.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param obj
	 *            WowUserRootJsonModel
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeNullToNull(Writer writer, WowUserRootJsonModel obj) throws IOException {
		if (obj == null) {
			// This branch does not flush. In this class it is reached only from the list encoder,
			// which flushes after the closing bracket.
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			encodeValue(writer, obj);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	/**
	 * WowUserRootJsonModelの各値をJSONのキーと値として書き出す.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param obj
	 *            WowUserRootJsonModel
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeValue(Writer writer, WowUserRootJsonModel obj) throws IOException {
		// This is the only key, so no separator is written. Adding a second key needs a separator
		// between the two.
		JsonUtil.putKey(writer, "users");
		UserGen.encodeListNullToNull(writer, obj.getUsers());
	}
}
