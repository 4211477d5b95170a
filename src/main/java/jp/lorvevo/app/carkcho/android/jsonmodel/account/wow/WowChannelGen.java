package jp.lorvevo.app.carkcho.android.jsonmodel.account.wow;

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

/** auto generated.
 */
public class WowChannelGen {
	public WowChannelGen() {
	}
	/**
	 * @param json 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<WowChannel> getList(String json)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}
	/**
	 * @param json 
	 * @param listener 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<WowChannel> getList(String json,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}
	/**
	 * @param in 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<WowChannel> getList(InputStream in)
			throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(in), null);
	}
	/**
	 * @param in 
	 * @param listener 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<WowChannel> getList(InputStream in,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return getList(parser, listener);
	}
	/**
	 * @param parser 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<WowChannel> getList(JsonPullParser parser)
			throws IOException, JsonFormatException {
		return getList(parser, null);
	}
	/**
	 * @param parser 
	 * @param listener 
	 * @return list
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static List<WowChannel> getList(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		// The list is created before the event is checked. Still, a JSON null returns null rather
		// than this list, and only an empty array yields it empty.
		List<WowChannel> list = new ArrayList<WowChannel>();
		JsonPullParser.State event = parser.getEventType();
		
		switch (event) {
		// The listener still gets onAdd(null) for a null value.
		case VALUE_NULL:
			if (listener != null){
				listener.onAdd(null);
			}
			return null;
		case START_ARRAY:
			// lookAhead peeks without consuming, so get() reads each element's own START_HASH. A
			// null element is added to the list as null.
			while (parser.lookAhead() != JsonPullParser.State.END_ARRAY) {
				WowChannel tmp = get(parser, listener);
				list.add(tmp);
			}
			// This consumes END_ARRAY so the parser sits past the array. Without it, a parent
			// object's key loop would meet END_ARRAY and throw.
			parser.getEventType();
			return list;
		// A top-level object is rejected here; parse it with get() instead.
		case START_HASH:
			throw new JsonFormatException(
					"not started '('!, Do you want the json hash?");
		default:
			throw new JsonFormatException("not started '('!");
		}
	}
	/**
	 * @param json 
	 * @return obj
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static WowChannel get(String json) throws IOException,
			JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}
	/**
	 * @param json 
	 * @param listener 
	 * @return obj
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static WowChannel get(String json, OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}
	/**
	 * @param in 
	 * @return obj
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static WowChannel get(InputStream in) 
				throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(in), null);
	}
	/**
	 * @param in 
	 * @param listener 
	 * @return obj
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static WowChannel get(InputStream in,
			OnJsonObjectAddListener listener) throws IOException,
			JsonFormatException {
		JsonPullParser parser = JsonPullParser.newParser(in);
		return get(parser, listener);
	}
	/**
	 * @param parser 
	 * @return obj
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static WowChannel get(JsonPullParser parser)
			throws IOException, JsonFormatException {
		return get(parser, null);
	}
	/**
	 * @param parser 
	 * @param listener 
	 * @return obj
	 * @throws IOException 
	 * @throws IllegalStateException
	 * @throws JsonFormatException
	 */
	public static WowChannel get(JsonPullParser parser,
			OnJsonObjectAddListener listener) throws IOException,
			IllegalStateException, JsonFormatException {
		WowChannel obj = new WowChannel();
		JsonPullParser.State event = parser.getEventType();
		
		switch (event) {
		case VALUE_NULL:
			if (listener != null){
				listener.onAdd(null);
			}
			return null;
		case START_ARRAY:
			throw new JsonFormatException(
					"not started '{'! Do you want the json array?");
		case START_HASH:
			// Each pass reads one KEY and passes its value to parseValue, which must consume
			// exactly that value. Key order in the input does not matter.
			while (true) {
				event = parser.getEventType();
				if (event == JsonPullParser.State.END_HASH) {
					break;
				} else if (event == JsonPullParser.State.KEY) {
					String key = parser.getValueString();
					
					// parse value
					if (! parseValue(parser, listener, key, obj)){
						// An unknown key has its whole value skipped, nested arrays and objects
						// included, so the next event is again a KEY or END_HASH.
						parser.discardValue();
					}
					continue;
				} else {
					throw new JsonFormatException("expect KEY. we got unexpected value. " + event);
				}
			}
			break;
		default:
			throw new JsonFormatException("not started '{'!");
		}
		// The listener fires only after every field is parsed, so a nested user is reported before
		// the channel holding it.
		if (listener != null){
			listener.onAdd(obj);
		}
		return obj;
	}
	/**
	 * @param parser 
	 * @param listener 
	 * @param key
	 * @param obj 
	 * @return parsed(or not)
	 * @throws IOException 
	 * @throws JsonFormatException
	 */
	public static boolean parseValue(JsonPullParser parser,
			OnJsonObjectAddListener listener, String key, WowChannel obj)
			throws IOException, JsonFormatException {
		// Each scalar branch first advances to the value token, then reads it. Counts arrive as
		// long and are narrowed to int, so 2147483648 becomes -2147483648. A repeated key
		// overwrites the earlier value.
		if ("channel_comment_count".equals(key)) {
			parser.getEventType();
			obj.setChannelCommentCount((int)parser.getValueLong());
			return true;
		} else if("channel_view_count".equals(key)) {
			parser.getEventType();
			obj.setChannelViewCount((int)parser.getValueLong());
			return true;
		} else if("icon_banner".equals(key)) {
			parser.getEventType();
			obj.setIconBanner(parser.getValueString());
			return true;
		} else if("id".equals(key)) {
			parser.getEventType();
			obj.setId(parser.getValueString());
			return true;
		} else if("profile".equals(key)) {
			parser.getEventType();
			obj.setProfile(parser.getValueString());
			return true;
		} else if("title".equals(key)) {
			parser.getEventType();
			obj.setTitle(parser.getValueString());
			return true;
		} else if("user".equals(key)) {
			// There is no advance here because UserGen.get reads the opening event itself. A JSON
			// null yields a null user.
			User tmp = UserGen.get(parser, listener);
			obj.setUser(tmp);
			return true;
		} else if("wow_count".equals(key)) {
			parser.getEventType();
			obj.setWowCount((int)parser.getValueLong());
			return true;
		} else {
			// false makes get() discard this value.
			return false;
		}
	}
	/**
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeList(OutputStream out,
			List<? extends WowChannel> list) throws IOException {
		// The writer is flushed on every path but never closed, so out stays open for the caller.
		OutputStreamWriter writer = new OutputStreamWriter(out,
				JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}
	/**
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeList(Writer out,
			List<? extends WowChannel> list) throws IOException {
		encodeListNullToBlank(out, list);
	}
	/**
	 * if list is null, output empty json array "[]".
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeListNullToBlank(Writer out,
			List<? extends WowChannel> list) throws IOException {
		if (list == null) {
			out.write("[]");
			out.flush();
			return;
		}
		encodeListNullToNull(out, list);
	}
	/**
	 * if list is null, output json "null" token and so on.
	 * @param out
	 * @param list
	 * @throws IOException
	 */
	public static void encodeListNullToNull(Writer out,
			List<? extends WowChannel> list) throws IOException {
		if (list == null) {
			out.write("null");
			out.flush();
			return;
		}
		JsonUtil.startArray(out);
	
		// For an empty list lastIndex is -1, the loop never runs, and "[]" is written.
		int lastIndex = list.size() - 1;
		for (int i = 0 ; i <= lastIndex ; i++) {
			encodeNullToNull(out, list.get(i));
	
			// Separators go only between elements: three elements get two.
			if (i + 1 <= lastIndex) {
				JsonUtil.addSeparator(out);
			}
		}
	
		JsonUtil.endArray(out);
		out.flush();
	}
	/**
	 * @param out
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(OutputStream out, WowChannel obj)
			throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out,
				JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}
	/**
	 * @param out
	 * @param obj
	 * @throws IOException
	 */
	public static void encode(Writer out, WowChannel obj)
			throws IOException {
		encodeNullToBlank(out, obj);
	}
	/**
	 * if obj is null, output empty json hash (object) "{}".
	 * @param out
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToBlank(Writer out, WowChannel obj)
			throws IOException {
		if (obj == null) {
			out.write("{}");
			out.flush();
			return;
		}
		encodeNullToNull(out, obj);
	}
	/**
	 * if obj is null, output json "null" token and so on.
	 * @param out
	 * @param obj
	 * @throws IOException
	 */
	public static void encodeNullToNull(Writer out, WowChannel obj)
			throws IOException {
		// This branch does not flush. When nested, the enclosing array or hash flushes as it
		// closes.
		if (obj == null) {
			out.write("null");
			return;
		}
		JsonUtil.startHash(out);
		
		encodeValue(out, obj);
	
		JsonUtil.endHash(out);
		out.flush();
	}
	/**
	 * Fields are written in the same key order that parseValue tests, without braces; the caller
	 * adds those. Every key is always written. Since a separator precedes every key but the first,
	 * a new field needs its own separator before its key.
	 */
	public static void encodeValue(Writer out, WowChannel obj)
			throws IOException {
		JsonUtil.putKey(out, "channel_comment_count");
		JsonUtil.put(out, obj.getChannelCommentCount());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "channel_view_count");
		JsonUtil.put(out, obj.getChannelViewCount());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "icon_banner");
		JsonUtil.put(out, obj.getIconBanner());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "id");
		JsonUtil.put(out, obj.getId());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "profile");
		JsonUtil.put(out, obj.getProfile());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "title");
		JsonUtil.put(out, obj.getTitle());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "user");
		// A null user is written as the null token, not as {}.
		UserGen.encodeNullToNull(out, obj.getUser());
	
		JsonUtil.addSeparator(out);
		JsonUtil.putKey(out, "wow_count");
		JsonUtil.put(out, obj.getWowCount());
	}
}
