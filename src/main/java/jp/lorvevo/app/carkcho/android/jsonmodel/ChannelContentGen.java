package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.channel.content.CarkchoContent;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.content.CarkchoContentGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * ChannelContent のインスタンス生成ヘルパー
 */
public class ChannelContentGen {

	/**
	 * jsonが格納された文字列のリストをパースし、
	 * {@link ChannelContent} のリストを生成
	 * @param json パース対象のjson文字列
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<ChannelContent> getList(String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された文字列のリストをパースし、
	 * {@link ChannelContent} のリストを生成
	 * @param json パース対象のjson文字列
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<ChannelContent> getList(String json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	/**
	 * jsonが格納された{@link InputStream}のリストをパースし、
	 * {@link ChannelContent} のリストを生成
	 * @param json パース対象の入力ストリーム
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<ChannelContent> getList(InputStream json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された{@link InputStream}のリストをパースし、
	 * {@link ChannelContent} のリストを生成
	 * @param json パース対象の入力ストリーム
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<ChannelContent> getList(InputStream json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link ChannelContent} のリストを生成
	 * @param parser JSONパーサ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<ChannelContent> getList(JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link ChannelContent} のリストを生成
	 * @param parser JSONパーサ
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return リストのインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static List<ChannelContent> getList(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		// This empty list is kept only for real arrays. A JSON null input returns null.
		List<ChannelContent> result = new ArrayList<ChannelContent>();

		// The first token is consumed here, so the parser must be right before the array.
		State state = parser.getEventType();

		// Null input is reported to the listener as null and ends parsing of this value.
		if (state == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		}
		// Only '[' is allowed. A '{' gets a message pointing to get.
		if (state != State.START_ARRAY) {
			if (state == State.START_HASH) {
				throw new JsonFormatException("not started '('!, Do you want the json hash?");
			} else {
				throw new JsonFormatException("not started '('!");
			}
		}

		// lookAhead does not consume, so each get call still reads its element's '{'. An empty
		// array yields an empty list.
		while (parser.lookAhead() != State.END_ARRAY) {
			ChannelContent temp = get(parser, listener);
			// A null element is kept as a null entry.
			result.add(temp);
		}

		//終端の]を読み飛ばし
		parser.getEventType();

		// The closing ']' is already consumed, leaving the parser after the array.
		return result;
	}

	/**
	 * jsonが格納された文字列をパースし、
	 * {@link ChannelContent} を生成
	 * @param json パース対象のjson文字列
	 * @return {@link ChannelContent} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static ChannelContent get(String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された文字列をパースし、
	 * {@link ChannelContent} を生成
	 * @param json パース対象のjson文字列
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return {@link ChannelContent} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static ChannelContent get(String json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	/**
	 * jsonが格納された {@link InputStream}をパースし、
	 * {@link ChannelContent} を生成
	 * @param json パース対象の入力ストリーム
	 * @return {@link ChannelContent} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static ChannelContent get(InputStream json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	/**
	 * jsonが格納された {@link InputStream}をパースし、
	 * {@link ChannelContent} を生成
	 * @param json パース対象の入力ストリーム
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return {@link ChannelContent} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static ChannelContent get(InputStream json, OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link ChannelContent}を生成
	 * @param parser JSONパーサ
	 * @return {@link ChannelContent} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static ChannelContent get(JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * {@link JsonPullParser} を利用して {@link ChannelContent}を生成
	 * @param parser JSONパーサ
	 * @param listener JSONパーサからコールバックを受けるリスナ
	 * @return {@link ChannelContent} のインスタンス
	 * @throws IOException 文字列が読みこみ失敗
	 * @throws JsonFormatException フォーマット不正
	 */
	public static ChannelContent get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		// This is created before the null check and is unused when the input is JSON null.
		ChannelContent result = new ChannelContent();

		// This consumes '{', so the parser must sit just before the object.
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

		// One KEY and its value are handled per pass until '}'. Any other token throws below.
		while (true) {
			state = parser.getEventType();
			if (state == State.END_HASH) {
				if (listener != null) {
					// The listener is called after the closing brace, so the nested carkcho
					// content has already been reported by then.
					listener.onAdd(result);
				}
				return result;
			} else if (state != State.KEY) {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
			}

			String key = parser.getValueString();

			// Values that parseValue does not consume are skipped by discardValue, so unknown keys
			// do not stop parsing. A repeated key calls its setter again.
			boolean parseResult = parseValue(parser, listener, key, result);

			if (!parseResult) {
				parser.discardValue();
			}
		}
	}

	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String key,
			ChannelContent result) throws IOException, JsonFormatException {
		// CarkchoContentGen.get reads the nested '{' itself, so no getEventType call precedes it.
		// The same listener is passed down.
		if ("carkcho".equals(key)) {
			CarkchoContent tmp = CarkchoContentGen.get(parser, listener);
			result.setCarkcho(tmp);
		} else if ("status".equals(key)) {
			// This steps from the KEY to the number token before the value is read.
			parser.getEventType();
			// The long is narrowed to int, so 4294967297 becomes 1.
			int tmp = (int) parser.getValueLong();
			result.setStatus(tmp);
		} else {
			// Returning false tells get to discard the value and keep the parser aligned on the
			// next KEY.
			return false;
		}
		return true;
	}

	/**
	 * {@link ChannelContent} をJSONに変換します
	 * @param out JSONの出力先
	 * @param self {@link ChannelContent} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeList(OutputStream out, List<? extends ChannelContent> self) throws IOException {
		// The encode methods flush the writer but never close it, so out stays open.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, self);
	}

	/**
	 * {@link ChannelContent} をJSONに変換します
	 * @param writer JSONの出力先
	 * @param self {@link ChannelContent} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeList(Writer writer, List<? extends ChannelContent> self) throws IOException {
		encodeListNullToBlank(writer, self);
	}

	/**
	 * {@link ChannelContent} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現において空配列としてstringify
	 * @param writer JSONの出力先
	 * @param self {@link ChannelContent} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends ChannelContent> self) throws IOException {
		// A null list is written as "[]", unlike encodeListNullToNull, which writes "null".
		if (self == null) {
			writer.write("[]");
			writer.flush();
		} else {
			encodeListNullToNull(writer, self);
		}
	}

	/**
	 * {@link ChannelContent} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現においてnullとしてstringify
	 * @param writer JSONの出力先
	 * @param self {@link ChannelContent} のリスト
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends ChannelContent> self) throws IOException {
		if (self == null) {
			writer.write("null");
			writer.flush();
		} else {
			JsonUtil.startArray(writer);
			int size = self.size();
			// A separator is written only between items, so three items get two separators.
			for (int i = 0; i < size; i++) {
				// A null item is written as null.
				ChannelContentGen.encodeNullToNull(writer, self.get(i));
				if (i + 1 < size) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		}
	}

	/**
	 * {@link ChannelContent} をJSONに変換します
	 * @param out JSONの出力先
	 * @param self {@link ChannelContent}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encode(OutputStream out, ChannelContent self) throws IOException {
		// A null content becomes "{}". The writer is flushed, not closed.
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, self);
	}

	/**
	 * {@link ChannelContent} をJSONに変換します
	 * @param writer JSONの出力先
	 * @param self {@link ChannelContent}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encode(Writer writer, ChannelContent self) throws IOException {
		encodeNullToBlank(writer, self);
	}

	/**
	 * {@link ChannelContent} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現において空ハッシュとしてstringify
	 * @param writer JSONの出力先
	 * @param self {@link ChannelContent}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeNullToBlank(Writer writer, ChannelContent self) throws IOException {
		if (self == null) {
			writer.write("{}");
			writer.flush();
		} else {
			encodeNullToNull(writer, self);
		}
	}

	/**
	 * {@link ChannelContent} をJSONに変換します
	 * <p>
	 * 引数selfがnullのときはJSON表現においてnullとしてstringify
	 * @param writer JSONの出力先
	 * @param self {@link ChannelContent}
	 * @throws IOException 文字列が読み書き失敗
	 */
	public static void encodeNullToNull(Writer writer, ChannelContent self) throws IOException {
		if (self == null) {
			// There is no flush in this branch. In this class it is reached only from list
			// encoding, which flushes after ']'.
			writer.write("null");
		} else {
			JsonUtil.startHash(writer);
			encodeValue(writer, self);
			JsonUtil.endHash(writer);
			writer.flush();
		}
	}

	public static void encodeValue(Writer writer, ChannelContent self) throws IOException {
		// Keys are written as carkcho then status with one separator. Parsing accepts either
		// order.
		JsonUtil.putKey(writer, "carkcho");
		CarkchoContentGen.encodeNullToNull(writer, self.getCarkcho());
		JsonUtil.addSeparator(writer);
		JsonUtil.putKey(writer, "status");
		// The int status is written as a JSON number.
		JsonUtil.put(writer, self.getStatus());
	}
}
