package jp.lorvevo.app.carkcho.android.jsonmodel;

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
import net.vvakame.util.jsonpullparser.util.JsonParseUtil;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * CarkchoVersionModel のインスタンス生成ヘルパー
 */
public class CarkchoVersionModelGen {

	/**
	 * jsonが格納された文字列のリストをパースし、
	 * {@link CarkchoVersionModel} のリストを生成
	 * @param json パース対象のjson文字列
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<CarkchoVersionModel> getList(String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された文字列のリストをパースし、
	 * {@link CarkchoVersionModel} のリストを生成
	 * @param json パース対象のjson文字列
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<CarkchoVersionModel> getList(String json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	/**
	 * jsonが格納された{@link InputStream}のリストをパースし、
	 * {@link CarkchoVersionModel} のリストを生成
	 * @param json パース対象の入力ストリーム
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<CarkchoVersionModel> getList(InputStream json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された{@link InputStream}のリストをパースし、
	 * {@link CarkchoVersionModel} のリストを生成
	 * @param json パース対象の入力ストリーム
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<CarkchoVersionModel> getList(InputStream json, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link CarkchoVersionModel} のリストを生成
	 * @param parser JSONパーサ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<CarkchoVersionModel> getList(JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link CarkchoVersionModel} のリストを生成
	 * @param parser JSONパーサ
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<CarkchoVersionModel> getList(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		// This empty list is returned only for a real array. A JSON null input returns null
		// instead.
		List<CarkchoVersionModel> result = new ArrayList<CarkchoVersionModel>();

		// The first event is consumed here, so the parser must be positioned directly before the
		// array.
		State state = parser.getEventType();

		// JSON null is reported to the listener as null and the method returns null without
		// reading further.
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		// Any token other than '[' is rejected. A '{' gets a message suggesting the single-object
		// get.
		if (state != State.START_ARRAY) {
			if (state == State.START_HASH) {
				throw new JsonFormatException("not started '('!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '('!");
			}
		}

		// lookAhead peeks without consuming, so get still finds the '{' of each element. An empty
		// array skips the loop.
		while (parser.lookAhead() != State.END_ARRAY) {
			CarkchoVersionModel temp = get(parser, listener);
			// Null elements in the input become null entries in the list.
			result.add(temp);
		}

		//終端の]を読み飛ばし
		parser.getEventType();

		// The ']' has been read, so the parser is left just past the array.
		return result;
	}

	/**
	 * jsonが格納された文字列をパースし、
	 * {@link CarkchoVersionModel} を生成
	 * @param json パース対象のjson文字列
	 * @return {@link CarkchoVersionModel} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static CarkchoVersionModel get(String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された文字列をパースし、
	 * {@link CarkchoVersionModel} を生成
	 * @param json パース対象のjson文字列
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return {@link CarkchoVersionModel} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static CarkchoVersionModel get(String json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	/**
	 * jsonが格納された {@link InputStream}をパースし、
	 * {@link CarkchoVersionModel} を生成
	 * @param json パース対象の入力ストリーム
	 * @return {@link CarkchoVersionModel} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static CarkchoVersionModel get(InputStream json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された {@link InputStream}をパースし、
	 * {@link CarkchoVersionModel} を生成
	 * @param json パース対象の入力ストリーム
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return {@link CarkchoVersionModel} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static CarkchoVersionModel get(InputStream json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link CarkchoVersionModel}を生成
	 * @param parser JSONパーサ
	 * @return {@link CarkchoVersionModel} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static CarkchoVersionModel get(JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link CarkchoVersionModel}を生成
	 * @param parser JSONパーサ
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return {@link CarkchoVersionModel} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static CarkchoVersionModel get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		// This is discarded if the input turns out to be JSON null.
		CarkchoVersionModel result = new CarkchoVersionModel();

		// This reads '{', so the caller must not have consumed it already.
		State state = parser.getEventType();

		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}

		if (state != State.START_HASH) {
			if (state == State.START_ARRAY) {
				throw new JsonFormatException("not started '{'! Do you want the json array?");
			} else {
				throw new JsonFormatException("not started '{'!");
			}
		}

		// The loop expects KEY events until END_HASH. Anything else throws, and the end of input
		// is treated the same way.
		while (true) {
			state = parser.getEventType();
			if (state == State.END_HASH) {
				if (listener != null) {
					// The listener fires only once the object is complete, after any nested
					// objects have already been reported.
					listener.onAdd(result);
				}
				return result;
			} else if (state != State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}

			String key = parser.getValueString();

			// A true result means parseValue consumed the value. On false, discardValue skips it,
			// so unknown keys are ignored. A key seen twice calls its setter twice.
			boolean parseResult = parseValue(parser, listener, key, result);

			if (!parseResult) {
				parser.discardValue();
			}
		}
	}

	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String key,
			CarkchoVersionModel result) throws IOException, JsonFormatException {
		if ("message".equals(key)) {
			// This advances from the KEY to the string value before it is read.
			parser.getEventType();
			String tmp = parser.getValueString();
			result.setMessage(tmp);
		} else if ("versions".equals(key)) {
			// parserStringList reads the whole array, including its opening token, so no
			// getEventType call precedes it.
			List<String> tmp = JsonParseUtil.parserStringList(parser);
			result.setVersions(tmp);
		} else {
			// Returning false hands the unread value back to get, which discards it.
			return false;
		}
		return true;
	}

	/**
	 * {@link CarkchoVersionModel} をJSONに変換します
	 * @param out JSONの出力先
	 * @param self {@link CarkchoVersionModel} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeList(OutputStream out, List<? extends CarkchoVersionModel> self) throws IOException {
		// The encode methods flush this writer but do not close it, so out stays open.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, self);
	}

	/**
	 * {@link CarkchoVersionModel} をJSONに変換します
	 * @param writer JSONの出力先
	 * @param self {@link CarkchoVersionModel} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeList(Writer writer, List<? extends CarkchoVersionModel> self) throws IOException {
		encodeListNullToBlank(writer, self);
	}

	/**
	 * {@link CarkchoVersionModel} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現において空配列としてstringify
	 * @param writer JSONの出力先
	 * @param self {@link CarkchoVersionModel} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends CarkchoVersionModel> self)
			throws IOException {
		// A null list becomes "[]" here, while encodeListNullToNull would write "null".
		if (self == null) {
			writer.write("[]");
			writer.flush();
		} else {
			encodeListNullToNull(writer, self);
		}
	}

	/**
	 * {@link CarkchoVersionModel} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現においてnullとしてstringify
	 * @param writer JSONの出力先
	 * @param self {@link CarkchoVersionModel} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends CarkchoVersionModel> self) throws IOException {
		if (self == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);
			int size = self.size();
			// Separators appear only between elements, so two versions models give one separator.
			for (int i = 0; i < size; i++) {
				// A null entry is written as null.
				CarkchoVersionModelGen.encodeNullToNull(writer, self.get(i));
				if (i + 1 < size) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	/**
	 * {@link CarkchoVersionModel} をJSONに変換します
	 * @param out JSONの出力先
	 * @param self {@link CarkchoVersionModel}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encode(OutputStream out, CarkchoVersionModel self) throws IOException {
		// A null model becomes "{}", and the writer is flushed but left open.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, self);
	}

	/**
	 * {@link CarkchoVersionModel} をJSONに変換します
	 * @param writer JSONの出力先
	 * @param self {@link CarkchoVersionModel}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encode(Writer writer, CarkchoVersionModel self) throws IOException {
		encodeNullToBlank(writer, self);
	}

	/**
	 * {@link CarkchoVersionModel} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現において空ハッシュとしてstringify
	 * @param writer JSONの出力先
	 * @param self {@link CarkchoVersionModel}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeNullToBlank(Writer writer, CarkchoVersionModel self) throws IOException {
		if (self == null) {
			writer.write("{}");
			writer.flush();
		} else {
			encodeNullToNull(writer, self);
		}
	}

	/**
	 * {@link CarkchoVersionModel} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現においてnullとしてstringify
	 * @param writer JSONの出力先
	 * @param self {@link CarkchoVersionModel}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeNullToNull(Writer writer, CarkchoVersionModel self) throws IOException {
		if (self == null) {
			// There is no flush here. Within this class the null case arrives only from list
			// encoding, which flushes after ']'.
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			encodeValue(writer, self);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static void encodeValue(Writer writer, CarkchoVersionModel self) throws IOException {
		// Fields are always written as message then versions, with a single separator. Parsing
		// accepts either order.
		JsonUtil.putKey(writer, "message");
		JsonUtil.put(writer, self.getMessage());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "versions");
		// The versions list is written as a JSON array of strings.
		JsonUtil.putStringList(writer, self.getVersions());
	}
}
