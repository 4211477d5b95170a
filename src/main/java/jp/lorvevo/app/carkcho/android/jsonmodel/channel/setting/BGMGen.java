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
 * {@link BGM} を生成します。
 */
public class BGMGen {

	/**
	 * {@link List} を生成します。 {@link JSONArray} のnull判定を行います。
	 * 
	 * @param src {@link JSONArray} 文字列
	 * @return {@link List}
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static List<BGM> getList(String src) throws java.io.IOException, JsonFormatException {
		// Each String or InputStream overload builds a new parser and reads a single top-level
		// value. Any input after the closing bracket is left unread.
		List<BGM> result = BGMGen.getList(JsonPullParser.newParser(src), null);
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
	public static List<BGM> getList(String src, OnJsonObjectAddListener listener)
			throws java.io.IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(src);
		List<BGM> result = BGMGen.getList(parser, listener);
		return result;
	}

	/**
	 * {@link List} を生成します。 {@link JSONArray} のnull判定を行います。
	 * 
	 * @param is {@link InputStream}
	 * @return {@link List}
	 * @throws IOException
	 */
	public static List<BGM> getList(InputStream is) throws java.io.IOException, JsonFormatException {
		List<BGM> result = BGMGen.getList(JsonPullParser.newParser(is), null);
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
	public static List<BGM> getList(InputStream is, OnJsonObjectAddListener listener)
			throws java.io.IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(is);
		List<BGM> result = BGMGen.getList(parser, listener);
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
	public static List<BGM> getList(JsonPullParser parser)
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
	public static List<BGM> getList(JsonPullParser parser, OnJsonObjectAddListener listener) 
    throws java.io.IOException, JsonFormatException {
		// The list is created before the first event is checked, so the null and error paths
		// simply drop it.
		List<BGM> result = new ArrayList<BGM>();

		// A JSON null returns null rather than an empty list, and the listener receives
		// onAdd(null). An input of [] returns an empty list.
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

		// lookAhead peeks without consuming, so get still sees each element's opening event. A
		// null element is stored as a null entry, which keeps list positions aligned with the
		// array.
		while (parser.lookAhead() != State.END_ARRAY) {
			BGM tmp = BGMGen.get(parser, listener);
			result.add(tmp);
		}

		// consume END_ARRAY
		parser.getEventType();

		return result;
	}

	/**
	 * {@link BGM} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param src {@link JSONObject} 文字列
	 * @return {@link BGM}
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static BGM get(String src) throws java.io.IOException, JsonFormatException {
		BGM result = BGMGen.get(JsonPullParser.newParser(src), null);
		return result;
	}

	/**
	 * {@link BGM} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param src {@link JSONObject} 文字列
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link BGM}
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static BGM get(String src, OnJsonObjectAddListener listener)
			throws java.io.IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(src);
		BGM result = BGMGen.get(parser, listener);
		return result;
	}

	/**
	 * {@link BGM} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param is {@link InputStream}
	 * @return {@link BGM}
	 * @throws IOException
	 */
	public static BGM get(InputStream is) throws java.io.IOException, JsonFormatException {
		BGM result = BGMGen.get(JsonPullParser.newParser(is), null);
		return result;
	}

	/**
	 * {@link BGM} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param is {@link InputStream}
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link BGM}
	 * @throws IOException
	 */
	public static BGM get(InputStream is, OnJsonObjectAddListener listener) throws java.io.IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(is);
		BGM result = BGMGen.get(parser, listener);
		return result;
	}

	/**
	 * {@link BGM} を生成します。 {@link JsonPullParser} のnull判定を行います。
	 * 
	 * @param parser {@link JsonPullParser}
	 * @return {@link BGM}
	 * @throws IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static BGM get(JsonPullParser parser) throws java.io.IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * {@link BGM} を生成します。 {@link JsonPullParser} のnull判定を行います。
	 * 
	 * @param parser {@link JsonPullParser}
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link BGM}
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static BGM get(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws java.io.IOException, IllegalStateException, JsonFormatException {
		// Returns null for a JSON null. Anything other than an object or null is rejected before
		// any field is read.
		BGM result = new BGM();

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
			// Inside the object, every event here must be a key or the closing brace. The value
			// after each key is consumed before the loop comes back.
			state = parser.getEventType();
			switch (state) {
			case END_HASH:
				// The listener receives the object only after all its fields are set.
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

			// parseValue consumes the value when it returns true. Otherwise discardValue skips it,
			// so unknown keys are tolerated and the next event is again a key or END_HASH.
			if (BGMGen.parseValue(parser, listener, key, result)) {
				continue;
			}
			parser.discardValue();
		}
	}

	/**
	 * key-valueを解析し、{@link BGM} へ代入します。
	 * 
	 * @param parser {@link JsonPullParser}
	 * @param listener {@link OnJsonObjectAddListener}
	 * @param key キー
	 * @param parent 代入先
	 * @return 対応するkeyが見つかった場合、true
	 * @throws IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener,
			String key, BGM parent)
			throws java.io.IOException, JsonFormatException {
		if ("resource_url".equals(key)) {
			// Advances from the key to its value event before reading it. A repeated key
			// overwrites the earlier value.
			parser.getEventType();
			parent.setResourceUrl(parser.getValueString());
		} else if ("loop".equals(key)) {
			parser.getEventType();
			parent.setLoop(parser.getValueBoolean());
		} else {
			return false;
		}
        return true;
    }

	/**
	 * {@link BGM} のリストを、{@link JSONArray} としてstreamに書き出す
	 * 
	 * @param stream アウトプットストリーム
	 * @param list {@link BGM} リスト
	 * @throws IOException
	 */
	public static void encodeList(OutputStream stream, List<? extends BGM> list)
			throws java.io.IOException {
		// The writer is neither closed nor returned, so the stream stays open for the caller. The
		// flush in the called methods is what pushes the encoded text into the stream.
		OutputStreamWriter writer = new OutputStreamWriter(stream,
				JsonPullParser.DEFAULT_CHARSET);

		encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link BGM} のリストを、{@link JSONArray} としてwriterに書き出す
	 * 
	 * @param writer {@link Writer}
	 * @param list {@link BGM} リスト
	 * @throws IOException
	 */
	public static void encodeList(Writer writer, List<? extends BGM> list)
			throws java.io.IOException {
		encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link BGMGen#encodeListNullToNull(Writer, List)} とは異なり、リストがnullである場合、
	 * 空の {@link JSONArray} が出力されます。
	 * 
	 * @param writer {@link Writer}
	 * @param list {@link BGM} リスト
	 * @throws IOException
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends BGM> list)
			throws java.io.IOException {
		// A null list becomes [] here. encodeListNullToNull writes null instead.
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			BGMGen.encodeListNullToNull(writer, list);
		}
	}

	/**
	 * リストがnullである場合、出力はnullとなります。
	 * 
	 * @param writer {@link Writer}
	 * @param list {@link BGM} リスト
	 * @throws IOException
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends BGM> list)
			throws java.io.IOException {
		if (list != null) {
			JsonUtil.startArray(writer);
			int length = list.size();
			for (int i = 0; i < length; i++) {
				BGMGen.encodeNullToNull(writer, list.get(i));
				// Separators go only between elements: three elements get two, and an empty list
				// writes only the brackets.
				if (i + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		} else {
			// This branch flushes too, because it may be the entire output.
			writer.write("null");
			writer.flush();
		}
	}

	/**
	 * {@link BGM} を、{@link JSONObject} としてstreamに書き出す
	 * 
	 * @param stream アウトプットストリーム
	 * @param src {@link BGM}
	 * @throws IOException
	 */
	public static void encode(OutputStream stream, BGM src)
			throws java.io.IOException {
		OutputStreamWriter writer = new OutputStreamWriter(stream,
				JsonPullParser.DEFAULT_CHARSET);
		BGMGen.encodeNullToBlank(writer, src);
	}

	/**
	 * {@link BGM} を、{@link JSONObject} としてwriterに書き出す
	 * 
	 * @param writer {@link Writer}
	 * @param src {@link BGM}
	 * @throws IOException
	 */
	public static void encode(Writer writer, BGM src)
			throws java.io.IOException {
		BGMGen.encodeNullToBlank(writer, src);
	}

	/**
	 * {@link BGMGen#encodeNullToNull(Writer, BGM)} とは異なり、nullが与えられた場合、
	 * 空の {@link JSONObject} が出力されます。
	 * 
	 * @param writer {@link Writer}
	 * @param src {@link BGM}
	 * @throws IOException
	 */
	public static void encodeNullToBlank(Writer writer, BGM src)
			throws java.io.IOException {
		if (src == null) {
			writer.write("{}");
			writer.flush();
		} else {
			BGMGen.encodeNullToNull(writer, src);
		}
	}

	/**
	 * 与えられた {@link BGM} がnullである場合、出力はnullとなります。
	 * 
	 * @param writer {@link Writer}
	 * @param src {@link BGM}
	 * @throws IOException
	 */
	public static void encodeNullToNull(Writer writer, BGM src)
			throws java.io.IOException {
		if (src != null) {

			JsonUtil.startHash(writer);
			BGMGen.encodeValue(writer, src);
			JsonUtil.endHash(writer);
			writer.flush();
		} else {
			// This branch does not flush. When it is nested, the enclosing list or object flushes
			// after it.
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
	public static void encodeValue(Writer writer, BGM src)
			throws java.io.IOException {
		// Fields are written in key order with no separator after the last one. The caller
		// supplies the braces, giving an object shaped like {"loop":true,"resource_url":...}.
		JsonUtil.putKey(writer, "loop");
		JsonUtil.put(writer, src.isLoop());
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "resource_url");
		JsonUtil.put(writer, src.getResourceUrl());
	}
}
