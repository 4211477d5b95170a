package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.account.wow.WowChannelGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * AccountWow のインスタンス生成ヘルパー
 */
public class AccountWowGen {

	/**
	 * jsonが格納された文字列のリストをパースし、
	 * {@link AccountWow} のリストを生成
	 * @param json パース対象のjson文字列
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<AccountWow> getList(String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された文字列のリストをパースし、
	 * {@link AccountWow} のリストを生成
	 * @param json パース対象のjson文字列
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<AccountWow> getList(String json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	/**
	 * jsonが格納された{@link InputStream}のリストをパースし、
	 * {@link AccountWow} のリストを生成
	 * @param json パース対象の入力ストリーム
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<AccountWow> getList(InputStream json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された{@link InputStream}のリストをパースし、
	 * {@link AccountWow} のリストを生成
	 * @param json パース対象の入力ストリーム
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<AccountWow> getList(InputStream json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link AccountWow} のリストを生成
	 * @param parser JSONパーサ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<AccountWow> getList(JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link AccountWow} のリストを生成
	 * @param parser JSONパーサ
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<AccountWow> getList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		// The list is built before the first token is checked, but a JSON null input returns null
		// rather than this empty list, so callers must handle both null and empty.
		List<AccountWow> result = new ArrayList<AccountWow>();

		// This consumes the opening token, so the parser must sit just before the array, for
		// example right after a KEY when it is called for a field value.
		State state = parser.getEventType();

		// A JSON null notifies the listener with null, the same as a null object in get.
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		// Only '[' is accepted here. A '{' gets its own message, hinting that get was meant
		// instead.
		if (state != State.START_ARRAY) {
			if (state == State.START_HASH) {
				throw new JsonFormatException("not started '('!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '('!");
			}
		}

		// lookAhead only peeks, which leaves the element's opening token for get to consume. The
		// input "[]" ends the loop at once and yields an empty list.
		while (parser.lookAhead() != State.END_ARRAY) {
			// An element written as null comes back as null and is stored as a null entry.
			AccountWow temp = get(parser, listener);
			result.add(temp);
		}

		//終端の]を読み飛ばし
		parser.getEventType();

		// The closing ']' has already been consumed, so the parser sits after the array and an
		// enclosing object can carry on reading.
		return result;
	}

	/**
	 * jsonが格納された文字列をパースし、
	 * {@link AccountWow} を生成
	 * @param json パース対象のjson文字列
	 * @return {@link AccountWow} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static AccountWow get(String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された文字列をパースし、
	 * {@link AccountWow} を生成
	 * @param json パース対象のjson文字列
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return {@link AccountWow} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static AccountWow get(String json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	/**
	 * jsonが格納された {@link InputStream}をパースし、
	 * {@link AccountWow} を生成
	 * @param json パース対象の入力ストリーム
	 * @return {@link AccountWow} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static AccountWow get(InputStream json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された {@link InputStream}をパースし、
	 * {@link AccountWow} を生成
	 * @param json パース対象の入力ストリーム
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return {@link AccountWow} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static AccountWow get(InputStream json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link AccountWow}を生成
	 * @param parser JSONパーサ
	 * @return {@link AccountWow} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static AccountWow get(JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link AccountWow}を生成
	 * @param parser JSONパーサ
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return {@link AccountWow} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static AccountWow get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		// This instance is created before the null check and is dropped when the input is JSON
		// null.
		AccountWow result = new AccountWow();

		// This consumes '{', so the parser must be positioned just before the object.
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

		// Each pass reads one KEY and its value until '}'. Any other token, including the end of
		// input, throws below.
		while (true) {
			state = parser.getEventType();
			if (state == State.END_HASH) {
				if (listener != null) {
					// The listener sees this object only after its closing brace, so objects
					// nested in its fields are reported before it.
					listener.onAdd(result);
				}
				return result;
			} else if (state != State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}

			String key = parser.getValueString();

			// parseValue consumes the value only when it returns true. Otherwise discardValue
			// skips it, so extra keys are tolerated. A repeated key calls the setter again.
			boolean parseResult = parseValue(parser, listener, key, result);

			if (!parseResult) {
				parser.discardValue();
			}
		}
	}

	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String key,
			AccountWow result) throws IOException, JsonFormatException {
		// The delegate reads the array's opening token itself, so no getEventType call comes
		// first, unlike the status branch. The listener is passed down, so each channel is
		// reported as well.
		if ("channels".equals(key)) {
			result.setChannels(WowChannelGen.getList(parser, listener));
		} else if ("status".equals(key)) {
			// This moves from the KEY to the value token before the value is read.
			parser.getEventType();
			// The cast to int keeps only the low 32 bits, so 4294967297 becomes 1.
			int tmp = (int) parser.getValueLong();
			result.setStatus(tmp);
		} else {
			// Returning false makes get discard the value, so the next read lands on a KEY or '}'.
			return false;
		}
		return true;
	}

	/**
	 * {@link AccountWow} をJSONに変換します
	 * @param out JSONの出力先
	 * @param self {@link AccountWow} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeList(OutputStream out, List<? extends AccountWow> self) throws IOException {
		// The encode methods flush this writer but never close it, so out stays open for the
		// caller.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, self);
	}

	/**
	 * {@link AccountWow} をJSONに変換します
	 * @param writer JSONの出力先
	 * @param self {@link AccountWow} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeList(Writer writer, List<? extends AccountWow> self) throws IOException {
		encodeListNullToBlank(writer, self);
	}

	/**
	 * {@link AccountWow} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現において空配列としてstringify
	 * @param writer JSONの出力先
	 * @param self {@link AccountWow} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends AccountWow> self) throws IOException {
		// A null list is written as "[]" here, whereas encodeListNullToNull writes "null".
		if (self == null) {
			writer.write("[]");
			writer.flush();
		} else {
			encodeListNullToNull(writer, self);
		}
	}

	/**
	 * {@link AccountWow} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現においてnullとしてstringify
	 * @param writer JSONの出力先
	 * @param self {@link AccountWow} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends AccountWow> self) throws IOException {
		if (self == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);
			int size = self.size();
			// Separators go only between elements, so three elements get two separators.
			for (int i = 0; i < size; i++) {
				// A null entry is written as null.
				AccountWowGen.encodeNullToNull(writer, self.get(i));
				if (i + 1 < size) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	/**
	 * {@link AccountWow} をJSONに変換します
	 * @param out JSONの出力先
	 * @param self {@link AccountWow}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encode(OutputStream out, AccountWow self) throws IOException {
		// Flushing works as in encodeList, and a null object becomes "{}".
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, self);
	}

	/**
	 * {@link AccountWow} をJSONに変換します
	 * @param writer JSONの出力先
	 * @param self {@link AccountWow}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encode(Writer writer, AccountWow self) throws IOException {
		encodeNullToBlank(writer, self);
	}

	/**
	 * {@link AccountWow} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現において空ハッシュとしてstringify
	 * @param writer JSONの出力先
	 * @param self {@link AccountWow}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeNullToBlank(Writer writer, AccountWow self) throws IOException {
		if (self == null) {
			writer.write("{}");
			writer.flush();
		} else {
			encodeNullToNull(writer, self);
		}
	}

	/**
	 * {@link AccountWow} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現においてnullとしてstringify
	 * @param writer JSONの出力先
	 * @param self {@link AccountWow}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeNullToNull(Writer writer, AccountWow self) throws IOException {
		if (self == null) {
			// This branch does not flush. In this class it is reached only from list encoding,
			// which flushes after the closing ']'.
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			encodeValue(writer, self);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static void encodeValue(Writer writer, AccountWow self) throws IOException {
		// Keys are always written in this order with one separator between them. parseValue
		// accepts them in either order.
		JsonUtil.putKey(writer, "channels");
		WowChannelGen.encodeListNullToNull(writer, self.getChannels());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "status");
		// The int status is written as a JSON number.
		JsonUtil.put(writer, self.getStatus());
	}
}
