/*
 * Converts channel content records between JSON text and CarkchoContent objects in both
 * directions. Reading goes from the String or InputStream overloads into getList or get, which
 * check the opening event; get then walks each key and hands it to parseValue. The comments key is
 * passed to CommentGen on the same parser, so nested comment arrays are consumed in place. Writing
 * goes from encode or encodeList through the NullToBlank and NullToNull variants into encodeValue,
 * which emits every field in a fixed order. An optional listener is handed down to the nested
 * parsers.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.content;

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

@SuppressWarnings("all")
public class CarkchoContentGen{
	/**
	 * The String and InputStream overloads only build a parser and supply a null listener when
	 * none is given; all parsing happens in the parser-based overloads.
	 */
	public static List<CarkchoContent> getList(String json) throws IOException, JsonFormatException{
		return getList(JsonPullParser.newParser(json), null);
	}
	
	public static List<CarkchoContent> getList(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}
	
	public static List<CarkchoContent> getList(InputStream json) throws IOException, JsonFormatException{
		return getList(JsonPullParser.newParser(json), null);
	}
	
	public static List<CarkchoContent> getList(InputStream json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}
	
	public static List<CarkchoContent> getList(JsonPullParser parser) throws IOException, JsonFormatException{
		return getList(parser, null);
	}
	
	/**
	 * The parser must sit just before an array or a JSON null, and exactly one value is consumed,
	 * so this also works mid-document, as parseValue uses it for nested lists.
	 */
	public static List<CarkchoContent> getList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		
		List<CarkchoContent> list = new ArrayList<CarkchoContent>();
		
		State event = parser.getEventType();
		
		switch(event){
		case VALUE_NULL:
			if(listener != null){
				listener.onAdd(null);
			}
			// JSON null yields null rather than an empty list, so callers must tell the two apart.
			return null;

		case START_ARRAY:
			break;

		case START_HASH:
			throw new JsonFormatException("not started '('!, Do you want the json hash?");

		default:
			throw new JsonFormatException("not started '('!");
		}

		// lookAhead peeks without consuming, so get can read the START_HASH itself. A null element
		// makes get return null, which is still added, so the list may hold nulls. For [] the loop
		// never runs and an empty list comes back.
		while(parser.lookAhead() != State.END_ARRAY){
			CarkchoContent tmp = get(parser, listener);
			list.add(tmp);
		}

		// Consumes the closing bracket, so an enclosing get next sees a KEY or END_HASH instead of
		// this END_ARRAY.
		event = parser.getEventType(); // END_ARRAY
		
		return list;
	}
	
	public static CarkchoContent get(String json) throws IOException, JsonFormatException{
		return get(JsonPullParser.newParser(json), null);
	}
	
	public static CarkchoContent get(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}
	
	public static CarkchoContent get(InputStream json) throws IOException, JsonFormatException{
		return get(JsonPullParser.newParser(json), null);
	}
	
	public static CarkchoContent get(InputStream json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}
	
	public static CarkchoContent get(JsonPullParser parser) throws IOException, JsonFormatException{
		return get(parser, null);
	}
	
	/**
	 * Keys that parseValue does not map are skipped with discardValue, so unmapped keys are
	 * tolerated rather than rejected.
	 */
	public static CarkchoContent get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, IllegalStateException, JsonFormatException{
		
		CarkchoContent obj = new CarkchoContent();
		
		State event = parser.getEventType();
	
		switch(event){
		case VALUE_NULL:
			if(listener != null){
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

		while(true){
			// Each pass must leave the parser just after a complete value; otherwise this read
			// would see that value instead of a KEY and throw.
			event = parser.getEventType();
	
			if(event == State.END_HASH){
				break;
			}else if(event != State.KEY){
				throw new JsonFormatException("expect KEY. we got unexpected value. " + event);
			}
	
			String key = parser.getValueString();
			if(!parseValue(parser, listener, key, obj)){
				parser.discardValue();
			}
		}
		
		// Runs only once the whole object, nested comments included, has been read.
		if(listener != null){
			listener.onAdd(obj);
		}
		return obj;
	}
	
	
	
	/**
	 * Returns true once it has consumed the value for key, and false, leaving the parser
	 * untouched, so the caller discards it. Scalar branches advance with getEventType before
	 * reading, but the comments branch does not, because CommentGen.getList reads the opening
	 * event itself.
	 */
	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String key, CarkchoContent obj) throws IOException, JsonFormatException{
		if("comment_count".equals(key)) {
			parser.getEventType();
			// The number is read as a long and narrowed to int, keeping only the low 32 bits:
			// 4294967297 becomes 1.
			obj.setCommentCount((int)parser.getValueLong());
		}else if("comments".equals(key)) {
			obj.setComments(jp.lorvevo.app.carkcho.android.jsonmodel.channel.content.CommentGen.getList(parser, listener));
		}else if("content_id".equals(key)) {
			parser.getEventType();
			obj.setContentId((int)parser.getValueLong());
		}else if("end_at".equals(key)) {
			parser.getEventType();
			obj.setEndAt(parser.getValueLong());
		}else if("icon".equals(key)) {
			parser.getEventType();
			obj.setIcon(parser.getValueString());
		}else if("icon_large".equals(key)) {
			parser.getEventType();
			obj.setIconLarge(parser.getValueString());
		}else if("start_at".equals(key)) {
			parser.getEventType();
			obj.setStartAt(parser.getValueLong());
		}else if("title".equals(key)) {
			parser.getEventType();
			obj.setTitle(parser.getValueString());
		}else if("view_count".equals(key)) {
			parser.getEventType();
			obj.setViewCount((int)parser.getValueLong());
		}else if("wow_count".equals(key)) {
			parser.getEventType();
			obj.setWowCount((int)parser.getValueLong());
		}else return false;
		 
		return true;
	}
	
	
	/**
	 * The wrapper uses the parser's default charset and is flushed but not closed, leaving out
	 * open for the caller.
	 */
	public static void encodeList(OutputStream out, List<? extends CarkchoContent> list) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}
	
	public static void encodeList(Writer writer, List<? extends CarkchoContent> list) throws IOException {
		encodeListNullToBlank(writer, list);
	}
	
	/**
	 * A null list is written as [] here, while encodeListNullToNull writes null, so encodeList
	 * always produces an array.
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends CarkchoContent> list) throws IOException {
		if(list == null){
			writer.write("[]");
			writer.flush();
			return;
		}
		encodeListNullToNull(writer, list);
	}
	
	public static void encodeListNullToNull(Writer writer, List<? extends CarkchoContent> list) throws IOException {
		if(list == null){
			writer.write("null");
			writer.flush();
			return;
		}
		
		JsonUtil.startArray(writer);
		
		int size =list.size();
		// Separators go only between elements: for three items one follows index 0 and one follows
		// index 1, none after index 2.
		for(int i=0; i<size; i++){
			encodeNullToNull(writer, list.get(i));
			if(i+1 < size){ // not last
				JsonUtil.addSeparator(writer);
			}
		}
		
		JsonUtil.endArray(writer);
		writer.flush();
	}
	
	
	public static void encode(OutputStream out, CarkchoContent obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}
	
	public static void encode(Writer writer, CarkchoContent obj) throws IOException {
		encodeNullToBlank(writer, obj);
	}
	
	public static void encodeNullToBlank(Writer writer, CarkchoContent obj) throws IOException {
		if(obj == null){
			writer.write("{}");
			writer.flush();
			return;
		}
		encodeNullToNull(writer, obj);
	}
	
	/**
	 * Null becomes the JSON literal null, so it can sit inside an array or under a key.
	 */
	public static void encodeNullToNull(Writer writer, CarkchoContent obj) throws IOException {
		if(obj == null){
			writer.write("null");
			return;
		}
		
		JsonUtil.startHash(writer);
		
		encodeValue(writer, obj);
		
		JsonUtil.endHash(writer);
		writer.flush();
	}
	
	
	/**
	 * Writes the fields without braces, each followed by a separator except the last, so the
	 * caller supplies the braces. A null comments list becomes null rather than [], and getList
	 * reads that back as a null list.
	 */
	public static void encodeValue(Writer writer, CarkchoContent obj) throws IOException {
		JsonUtil.putKey(writer, "comment_count");
		JsonUtil.put(writer, obj.getCommentCount());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "comments");
		jp.lorvevo.app.carkcho.android.jsonmodel.channel.content.CommentGen.encodeListNullToNull(writer, obj.getComments());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "content_id");
		JsonUtil.put(writer, obj.getContentId());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "end_at");
		JsonUtil.put(writer, obj.getEndAt());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "icon");
		JsonUtil.put(writer, obj.getIcon());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "icon_large");
		JsonUtil.put(writer, obj.getIconLarge());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "start_at");
		JsonUtil.put(writer, obj.getStartAt());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "title");
		JsonUtil.put(writer, obj.getTitle());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "view_count");
		JsonUtil.put(writer, obj.getViewCount());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "wow_count");
		JsonUtil.put(writer, obj.getWowCount());
	}
}
