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
 * 
 * {@link Data} を生成します。
 * 
 */
public class DataGen {

	/**
	 * {@link List} を生成します。 {@link JSONArray} のnull判定を行います。
	 * 
	 * @param src {@link JSONArray} 文字列
	 * @return {@link List}
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static List<Data> getList(String src) throws java.io.IOException, JsonFormatException {
		// Each String or InputStream overload parses one top-level value with a new parser. Input
		// after the closing bracket is ignored.
		List<Data> result = DataGen.getList(JsonPullParser.newParser(src), null);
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
	public static List<Data> getList(String src, OnJsonObjectAddListener listener)
			throws java.io.IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(src);
		List<Data> result = DataGen.getList(parser, listener);
		return result;
	}

	/**
	 * {@link List} を生成します。 {@link JSONArray} のnull判定を行います。
	 * 
	 * @param is {@link InputStream}
	 * @return {@link List}
	 * @throws IOException
	 */
	public static List<Data> getList(InputStream is) throws java.io.IOException, JsonFormatException {
		List<Data> result = DataGen.getList(JsonPullParser.newParser(is), null);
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
	public static List<Data> getList(InputStream is, OnJsonObjectAddListener listener)
			throws java.io.IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(is);
		List<Data> result = DataGen.getList(parser, listener);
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
	public static List<Data> getList(JsonPullParser parser)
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
	public static List<Data> getList(JsonPullParser parser, OnJsonObjectAddListener listener) 
    throws java.io.IOException, JsonFormatException {
		// Created before the opening event is inspected. The null and error paths never use it.
		List<Data> result = new ArrayList<Data>();

		// A JSON null returns null and notifies the listener with onAdd(null). Only an actual
		// array, including [], returns a list.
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

		// lookAhead leaves the element's opening event in place for get. A null element is kept as
		// a null entry.
		while (parser.lookAhead() != State.END_ARRAY) {
			Data tmp = DataGen.get(parser, listener);
			result.add(tmp);
		}

		// consume END_ARRAY
		parser.getEventType();

		return result;
	}

	/**
	 * {@link Data} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param src {@link JSONObject} 文字列
	 * @return {@link Data}
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static Data get(String src) throws java.io.IOException, JsonFormatException {
		Data result = DataGen.get(JsonPullParser.newParser(src), null);
		return result;
	}

	/**
	 * {@link Data} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param src {@link JSONObject} 文字列
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link Data}
	 * @throws java.io.IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static Data get(String src, OnJsonObjectAddListener listener)
			throws java.io.IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(src);
		Data result = DataGen.get(parser, listener);
		return result;
	}

	/**
	 * {@link Data} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param is {@link InputStream}
	 * @return {@link Data}
	 * @throws IOException
	 */
	public static Data get(InputStream is) throws java.io.IOException, JsonFormatException {
		Data result = DataGen.get(JsonPullParser.newParser(is), null);
		return result;
	}

	/**
	 * {@link Data} を生成します。 {@link JSONObject} のnull判定を行います。
	 * 
	 * @param is {@link InputStream}
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link Data}
	 * @throws IOException
	 */
	public static Data get(InputStream is, OnJsonObjectAddListener listener) throws java.io.IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(is);
		Data result = DataGen.get(parser, listener);
		return result;
	}

	/**
	 * {@link Data} を生成します。 {@link JsonPullParser} のnull判定を行います。
	 * 
	 * @param parser {@link JsonPullParser}
	 * @return {@link Data}
	 * @throws IOException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static Data get(JsonPullParser parser) throws java.io.IOException, JsonFormatException {
		return get(parser, null);
	}

	/**
	 * {@link Data} を生成します。 {@link JsonPullParser} のnull判定を行います。
	 * 
	 * @param parser {@link JsonPullParser}
	 * @param listener {@link OnJsonObjectAddListener}
	 * @return {@link Data}
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException
	 */
	public static Data get(JsonPullParser parser, OnJsonObjectAddListener listener)
			throws java.io.IOException, IllegalStateException, JsonFormatException {
		// The object is created up front. A JSON null still returns null, and other non-object
		// values throw before any field is read.
		Data result = new Data();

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
			// Only keys and the closing brace may appear at this point. Each value is consumed
			// before the loop returns here.
			state = parser.getEventType();
			switch (state) {
			case END_HASH:
				// Nested Info and Setting objects reach the listener from their own get calls,
				// before this Data is reported.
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

			// A true result means the value was consumed. Unknown keys are skipped by
			// discardValue, leaving the parser on the next key or END_HASH.
			if (DataGen.parseValue(parser, listener, key, result)) {
				continue;
			}
			parser.discardValue();
		}
	}

	/**
	 * key-valueを解析し、 {@link Data} へ代入します。
	 * @param parser {@link JsonPullParser}
	 * @param listener {@link OnJsonObjectAddListener}
	 * @param key キー
	 * @param parent 代入先
	 * @return 対応するkeyが見つかった場合、true
	 * @throws IOException 
	 * @throws net.vvakame.util.jsonpullparser.JsonFormatException 
	 */
	public static boolean parseValue(JsonPullParser parser,
			OnJsonObjectAddListener listener, String key, Data parent)
			throws java.io.IOException, JsonFormatException {
		if ("info".equals(key)) {
			
			// The parser is still on the key here. The nested get reads the value's opening event
			// itself, and a later duplicate key replaces this object.
			Info obj = InfoGen.get(parser, listener);
			parent.setInfo(obj);
		} else if ("setting".equals(key)) {
			
			// Same handling as info: the nested get consumes the whole value.
			Setting obj = SettingGen.get(parser, listener);
			parent.setSetting(obj);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * {@link Data} のリストを、{@link JSONArray} としてstreamに書き出す
	 * 
	 * @param stream アウトプットストリーム
	 * @param list {@link Data} リスト
	 * @throws IOException
	 */
	public static void encodeList(OutputStream stream, List<? extends Data> list)
			throws java.io.IOException {
		// The stream is left open because the writer is never closed. Output reaches it only
		// through the flushes in the called methods.
		OutputStreamWriter writer = new OutputStreamWriter(stream,
				JsonPullParser.DEFAULT_CHARSET);

		encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link Data} のリストを、{@link JSONArray} としてwriterに書き出す
	 * 
	 * @param writer {@link Writer}
	 * @param list {@link Data} リスト
	 * @throws IOException
	 */
	public static void encodeList(Writer writer, List<? extends Data> list)
			throws java.io.IOException {
		encodeListNullToBlank(writer, list);
	}

	/**
	 * {@link DataGen#encodeListNullToNull(Writer, List)} とは異なり、リストがnullである場合、
	 * 空の {@link JSONArray} が出力されます。
	 * 
	 * @param writer {@link Writer}
	 * @param list {@link Data} リスト
	 * @throws IOException
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends Data> list)
			throws java.io.IOException {
		// A null list is written as []. The NullToNull variant would write null.
		if (list == null) {
			writer.write("[]");
			writer.flush();
		} else {
			DataGen.encodeListNullToNull(writer, list);
		}
	}

	/**
	 * リストがnullである場合、出力はnullとなります。
	 * 
	 * @param writer {@link Writer}
	 * @param list {@link Data} リスト
	 * @throws IOException
	 */
	public static void encodeListNullToNull(Writer writer, List<? extends Data> list)
			throws java.io.IOException {
		if (list != null) {
			JsonUtil.startArray(writer);
			int length = list.size();
			for (int i = 0; i < length; i++) {
				DataGen.encodeNullToNull(writer, list.get(i));
				// Separators appear only between elements: four elements get three, and an empty
				// list writes only the brackets.
				if (i + 1 < length) {
					JsonUtil.addSeparator(writer);
				}
			}
			JsonUtil.endArray(writer);
			writer.flush();
		} else {
			// This branch flushes as well, since it may be the whole output.
			writer.write("null");
			writer.flush();
		}
	}

	/**
	 * {@link Data} を、{@link JSONObject} としてstreamに書き出す
	 * 
	 * @param stream アウトプットストリーム
	 * @param src {@link Data}
	 * @throws IOException
	 */
	public static void encode(OutputStream stream, Data src)
			throws java.io.IOException {
		OutputStreamWriter writer = new OutputStreamWriter(stream,
				JsonPullParser.DEFAULT_CHARSET);
		DataGen.encodeNullToBlank(writer, src);
	}

	/**
	 * {@link Data} を、{@link JSONObject} としてwriterに書き出す
	 * 
	 * @param writer {@link Writer}
	 * @param src {@link Data}
	 * @throws IOException
	 */
	public static void encode(Writer writer, Data src)
			throws java.io.IOException {
		DataGen.encodeNullToBlank(writer, src);
	}

	/**
	 * {@link DataGen#encodeNullToNull(Writer, Data)} とは異なり、nullが与えられた場合、
	 * 空の {@link JSONObject} が出力されます。
	 * 
	 * @param writer {@link Writer}
	 * @param src {@link Data}
	 * @throws IOException
	 */
	public static void encodeNullToBlank(Writer writer, Data src)
			throws java.io.IOException {
		if (src == null) {
			writer.write("{}");
			writer.flush();
		} else {
			DataGen.encodeNullToNull(writer, src);
		}
	}

	/**
	 * 与えられた {@link Data} がnullである場合、出力はnullとなります。
	 * @param writer {@link Writer}
	 * @param src {@link Data}
	 * @throws IOException
	 */
	public static void encodeNullToNull(Writer writer, Data src)
			throws java.io.IOException {
		if (src != null) {

			JsonUtil.startHash(writer);
			DataGen.encodeValue(writer, src);
			JsonUtil.endHash(writer);
			writer.flush();
		} else {
			// Not flushed. When nested, the enclosing list or object flushes afterwards.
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
	public static void encodeValue(Writer writer, Data src)
			throws java.io.IOException {
		// Keys are in alphabetical order with a separator after every field but the last. The
		// caller writes the braces.
		JsonUtil.putKey(writer, "info");
		InfoGen.encodeNullToNull(writer, src.getInfo());
		JsonUtil.addSeparator(writer);

		JsonUtil.putKey(writer, "setting");
		SettingGen.encodeNullToNull(writer, src.getSetting());
	}
}
