/*
 * Converts comment records between JSON text and Comment objects, with the same layout as the
 * content converter. The source overloads feed getList or get, get loops over keys and routes each
 * through parseValue, and the encode overloads wrap encodeValue in braces or an array. The user
 * key is handed to UserGen on the same parser and writer, so a comment's nested user is read and
 * written in place. A listener passed in is forwarded to UserGen.get.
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
public class CommentGen{
	public static List<Comment> getList(String json) throws IOException, JsonFormatException{
		return getList(JsonPullParser.newParser(json), null);
	}
	
	public static List<Comment> getList(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}
	
	public static List<Comment> getList(InputStream json) throws IOException, JsonFormatException{
		return getList(JsonPullParser.newParser(json), null);
	}
	
	public static List<Comment> getList(InputStream json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}
	
	public static List<Comment> getList(JsonPullParser parser) throws IOException, JsonFormatException{
		return getList(parser, null);
	}
	
	/**
	 * CarkchoContentGen calls this for the comments key with the parser just before that value. It
	 * consumes the whole array, closing bracket included, so the enclosing object parse continues
	 * with its next key.
	 */
	public static List<Comment> getList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		
		List<Comment> list = new ArrayList<Comment>();
		
		State event = parser.getEventType();
		
		switch(event){
		case VALUE_NULL:
			if(listener != null){
				listener.onAdd(null);
			}
			// JSON null returns null, not an empty list, and the listener still receives a null.
			return null;

		case START_ARRAY:
			break;

		case START_HASH:
			throw new JsonFormatException("not started '('!, Do you want the json hash?");

		default:
			throw new JsonFormatException("not started '('!");
		}

		// An element that is JSON null is added as a null entry.
		while(parser.lookAhead() != State.END_ARRAY){
			Comment tmp = get(parser, listener);
			list.add(tmp);
		}

		event = parser.getEventType(); // END_ARRAY
		
		return list;
	}
	
	public static Comment get(String json) throws IOException, JsonFormatException{
		return get(JsonPullParser.newParser(json), null);
	}
	
	public static Comment get(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}
	
	public static Comment get(InputStream json) throws IOException, JsonFormatException{
		return get(JsonPullParser.newParser(json), null);
	}
	
	public static Comment get(InputStream json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException{
		JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}
	
	public static Comment get(JsonPullParser parser) throws IOException, JsonFormatException{
		return get(parser, null);
	}
	
	/**
	 * Keys other than the six handled in parseValue are skipped with discardValue, which keeps the
	 * loop on key boundaries.
	 */
	public static Comment get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, IllegalStateException, JsonFormatException{
		
		Comment obj = new Comment();
		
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
		
		// The listener is called only after every field, the nested user included, has been
		// parsed.
		if(listener != null){
			listener.onAdd(obj);
		}
		return obj;
	}
	
	
	
	/**
	 * Returns false, without touching the parser, for a key it does not map. The user branch skips
	 * the getEventType step because UserGen.get receives the parser positioned before the value,
	 * just as get here reads its own opening event.
	 */
	public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String key, Comment obj) throws IOException, JsonFormatException{
		if("comment_id".equals(key)) {
			parser.getEventType();
			// The id is narrowed from long to int, so only the low 32 bits survive: 4294967297
			// becomes 1.
			obj.setCommentId((int)parser.getValueLong());
		}else if("created_at".equals(key)) {
			parser.getEventType();
			obj.setCreatedAt(parser.getValueLong());
		}else if("latitude".equals(key)) {
			parser.getEventType();
			// Coordinates are read as doubles, unlike the integer and long fields.
			obj.setLatitude(parser.getValueDouble());
		}else if("longitude".equals(key)) {
			parser.getEventType();
			obj.setLongitude(parser.getValueDouble());
		}else if("message".equals(key)) {
			parser.getEventType();
			obj.setMessage(parser.getValueString());
		}else if("user".equals(key)) {
			jp.lorvevo.app.carkcho.android.jsonmodel.base.User tmp = jp.lorvevo.app.carkcho.android.jsonmodel.base.UserGen.get(parser, listener);
			obj.setUser(tmp);
		}else return false;
		 
		return true;
	}
	
	
	/**
	 * The stream is wrapped with the parser's default charset and flushed; nothing here closes it.
	 */
	public static void encodeList(OutputStream out, List<? extends Comment> list) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeListNullToBlank(writer, list);
	}
	
	public static void encodeList(Writer writer, List<? extends Comment> list) throws IOException {
		encodeListNullToBlank(writer, list);
	}
	
	/**
	 * A null list prints as [] here but as null in encodeListNullToNull, the variant
	 * CarkchoContentGen uses for nested comments.
	 */
	public static void encodeListNullToBlank(Writer writer, List<? extends Comment> list) throws IOException {
		if(list == null){
			writer.write("[]");
			writer.flush();
			return;
		}
		encodeListNullToNull(writer, list);
	}
	
	public static void encodeListNullToNull(Writer writer, List<? extends Comment> list) throws IOException {
		if(list == null){
			writer.write("null");
			writer.flush();
			return;
		}
		
		JsonUtil.startArray(writer);
		
		int size =list.size();
		for(int i=0; i<size; i++){
			// A null entry is written as null and keeps its position in the array.
			encodeNullToNull(writer, list.get(i));
			if(i+1 < size){ // not last
				JsonUtil.addSeparator(writer);
			}
		}
		
		JsonUtil.endArray(writer);
		writer.flush();
	}
	
	
	public static void encode(OutputStream out, Comment obj) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
		encodeNullToBlank(writer, obj);
	}
	
	public static void encode(Writer writer, Comment obj) throws IOException {
		encodeNullToBlank(writer, obj);
	}
	
	/**
	 * At the top level a null comment prints as {}, which get reads back as a Comment with default
	 * field values.
	 */
	public static void encodeNullToBlank(Writer writer, Comment obj) throws IOException {
		if(obj == null){
			writer.write("{}");
			writer.flush();
			return;
		}
		encodeNullToNull(writer, obj);
	}
	
	public static void encodeNullToNull(Writer writer, Comment obj) throws IOException {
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
	 * Emits the six fields in a fixed order with a separator after each except user, which comes
	 * last. A field added after user needs a separator written before it.
	 */
	public static void encodeValue(Writer writer, Comment obj) throws IOException {
		JsonUtil.putKey(writer, "comment_id");
		JsonUtil.put(writer, obj.getCommentId());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "created_at");
		JsonUtil.put(writer, obj.getCreatedAt());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "latitude");
		JsonUtil.put(writer, obj.getLatitude());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "longitude");
		JsonUtil.put(writer, obj.getLongitude());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "message");
		JsonUtil.put(writer, obj.getMessage());
		JsonUtil.addSeparator(writer);
		
		JsonUtil.putKey(writer, "user");
		jp.lorvevo.app.carkcho.android.jsonmodel.base.UserGen.encodeNullToNull(writer, obj.getUser());
	}
}
