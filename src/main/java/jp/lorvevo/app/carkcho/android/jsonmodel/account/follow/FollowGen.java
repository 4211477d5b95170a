package jp.lorvevo.app.carkcho.android.jsonmodel.account.follow;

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
 * FollowのJsonPullParser版Json変換処理クラスです.<br />
 * 
 */
public class FollowGen {

	/**
	 * Followのリストを返します.<br />
	 * 
	 * @param json
	 *            JSON文字列
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Followのリスト (JSONがnullの場合はnull)
	 */
	public static List<Follow> getList(String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * Followのリストを返します.<br />
	 * 
	 * @param json
	 *            JSON文字列
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Followのリスト (JSONがnullの場合はnull)
	 */
	public static List<Follow> getList(String json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	/**
	 * Followのリストを返します.<br />
	 * 
	 * @param in
	 *            {@link InputStream}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Followのリスト (JSONがnullの場合はnull)
	 */
	public static List<Follow> getList(InputStream in) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(in), null);
	}

	/**
	 * Followのリストを返します.<br />
	 * 
	 * @param in
	 *            {@link InputStream}
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Followのリスト (JSONがnullの場合はnull)
	 */
	public static List<Follow> getList(InputStream in, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return getList(parser, listener);
	}

	/**
	 * Followのリストを返します.<br />
	 * 
	 * @param parser
	 *            {@link JsonPullParser}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Followのリスト (JSONがnullの場合はnull)
	 */
	public static List<Follow> getList(JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * Followのリストを返します.<br />
	 * 
	 * @param parser
	 *            {@link JsonPullParser}
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Followのリスト (JSONがnullの場合はnull)
	 */
	public static List<Follow> getList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		// An empty array returns this empty list. Only a JSON null returns null.
		List<Follow> list = new ArrayList<Follow>();
		switch (parser.getEventType()) {
		case START_ARRAY:
			// The END_ARRAY is only peeked at here. Every other token is left for get, which must
			// consume one whole element per call, or the loop would not advance.
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				Follow tmp = FollowGen.get(parser, listener);
				list.add(tmp);
			}
			// Moves past the closing bracket so that a caller reading an enclosing structure
			// continues at the right token.
			parser.getEventType();
			return list;

		case START_HASH:
			throw new JsonFormatException("not started '('!, Do you want the json hash?");

		// The listener receives null here, so it must handle a null argument.
		case VALUE_NULL:
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;

		default:
			throw new JsonFormatException("not started '('!");
		}
	}

	/**
	 * Followを返します.<br />
	 * 
	 * @param json
	 *            JSON文字列
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Follow (JSONがnullの場合はnull)
	 */
	public static Follow get(String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	/**
	 * Followを返します.<br />
	 * 
	 * @param json
	 *            JSON文字列
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Follow (JSONがnullの場合はnull)
	 */
	public static Follow get(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	/**
	 * Followを返します.<br />
	 * 
	 * @param in
	 *            {@link InputStream}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Follow (JSONがnullの場合はnull)
	 */
	public static Follow get(InputStream in) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(in), null);
	}

	/**
	 * Followを返します.<br />
	 * 
	 * @param in
	 *            {@link InputStream}
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Follow (JSONがnullの場合はnull)
	 */
	public static Follow get(InputStream in, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return get(parser, listener);
	}

	/**
	 * Followを返します.<br />
	 * 
	 * @param parser
	 *            {@link JsonPullParser}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Follow (JSONがnullの場合はnull)
	 */
	public static Follow get(JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * Followを返します.<br />
	 * 
	 * @param parser
	 *            {@link JsonPullParser}
	 * @param listener
	 *            {@link OnJsonObjectAddListener}
	 * @throws IOException
	 *             IO例外が送出された場合
	 * @throws JsonFormatException
	 *             unexpected token, control character...json文法に異常が見つかった場合
	 * @return Follow (JSONがnullの場合はnull)
	 */
	public static Follow get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		// The object is returned only once END_HASH is read. An exception part way through
		// discards the fields already set.
		Follow obj = new Follow();
		String key;

		switch (parser.getEventType()) {
		case START_HASH:
			while (true) {
				// Each pass reads one token, and parseValue or discardValue must consume the whole
				// value after each key, so the next pass lands on a KEY or END_HASH.
				JsonPullParser.State eventType = parser.getEventType();
				switch (eventType) {
				case END_HASH:
					if (listener != null) {
						// Called after the nested to_user has been parsed, so the listener sees
						// the inner user before this Follow.
						listener.onAdd(obj);
					}
					return obj;

				case KEY:
					key = parser.getValueString();
					if (parseValue(parser, listener, key, obj) == false) {
						// Keys that parseValue does not know are skipped together with their
						// values. A repeated key calls its setter again.
						parser.discardValue();
					}
					break;

				default:
					// A bare value where a key belongs, such as one following an unconsumed value,
					// fails here.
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
	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String key, Follow obj)
			throws IOException, JsonFormatException {
		// Key names must stay equal to those in encodeValue so written output parses back. An
		// unknown key returns false and leaves its value unread.
		if ("create_at".equals(key)) {
			// Advances from the KEY to the value token. getValueLong reads the current token, so
			// skipping this step would read the key instead.
			parser.getEventType();
			long tmp = parser.getValueLong();
			obj.setCreateAt(tmp);
		} else if ("to_user".equals(key)) {
			User tmp2;
			// UserGen.get reads the value's first token itself, so unlike create_at no
			// getEventType call precedes it.
			tmp2 = UserGen.get(parser, listener);
			obj.setToUser(tmp2);
		} else {
			return false;
		}

		return true;
	}

	/**
	 * FollowのListをJSON形式で書き出す.
	 * 
	 * @param out
	 *            {@link OutputStream}
	 * @param list
	 *            FollowのList
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeList(OutputStream out, List<? extends Follow> list) throws IOException {
		// The writer wraps the caller's stream and is not closed, so the stream stays open. Output
		// is flushed by the encoders this calls.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}

	/**
	 * FollowのListをJSON形式で書き出す.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param list
	 *            FollowのList
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeList(Writer writer, List<? extends Follow> list) throws IOException {
		encodeListNullToBlank(writer, list);
	}

	/**
	 * FollowのListをJSON形式で書き出す.
	 * 
	 * ただしnullはnullではなく空の配列として扱う.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param list
	 *            FollowのList
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends Follow> list) throws IOException {
		// A null list becomes [] only at this top level. Parsing [] back yields an empty list, not
		// null.
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			encodeListNullToNull(writer, list);
		}
	}

	/**
	 * FollowのListをJSON形式で書き出す.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param list
	 *            FollowのList
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends Follow> list) throws IOException {
		// A null list is written as null here, which getList returns as null. Nested encoding uses
		// this variant.
		if (list != null) {
			JsonUtil.startArray(writer);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				encodeNullToNull(writer, list.get(i));
				// The separator goes only between elements, so n elements get n minus 1
				// separators.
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
	 * FollowをJSON形式で書き出す.
	 * 
	 * @param out
	 *            {@link OutputStream}
	 * @param obj
	 *            Follow
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encode(OutputStream out, Follow obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}

	/**
	 * FollowをJSON形式で書き出す.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param obj
	 *            Follow
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encode(Writer writer, Follow obj) throws IOException {
		encodeNullToBlank(writer, obj);
	}

	/**
	 * FollowをJSON形式で書き出す.
	 * 
	 * ただしnullはnullではなく空のオブジェクトとして扱う.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param obj
	 *            Follow
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeNullToBlank(Writer writer, Follow obj) throws IOException {
		// Null is written as {}, which parses back to a Follow with no fields set.
		if (obj == null) {
			writer.write("{}");
			writer.flush();
		} else {
			encodeNullToNull(writer, obj);
		}
	}

	/**
	 * FollowをJSON形式で書き出す.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param obj
	 *            Follow
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeNullToNull(Writer writer, Follow obj) throws IOException {
		// This null branch does not flush. The list encoder that reaches it flushes after the
		// closing bracket.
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
	 * Followの各値をJSONのキーと値として書き出す.
	 * 
	 * @param writer
	 *            {@link Writer}
	 * @param obj
	 *            Follow
	 * @throws IOException
	 *             IO例外が送出された場合
	 */
	public static void encodeValue(Writer writer, Follow obj) throws IOException {
		// Keys are written in a fixed order, with one separator between them and none after the
		// last. A new key needs its own separator before it.
		JsonUtil.putKey(writer, "create_at");
		JsonUtil.put(writer, obj.getCreateAt());
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "to_user");
		UserGen.encodeNullToNull(writer, obj.getToUser());
	}
}
