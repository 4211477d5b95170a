/*
 * Reads and writes Info objects as JSON, each holding an "author" object and a "channel" object.
 * Both nested values are handed to InfoAuthorGen and InfoChannelGen, which receive the same parser
 * or writer. Every String and InputStream overload wraps its input in a parser and goes through
 * the parser-based get or getList. Those consume tokens in order and hand each key to parseValue.
 * Writing goes from encode or encodeList through the null-handling variants to encodeValue. The
 * optional listener is given each completed object, or null for a JSON null.
 */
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

public class InfoGen {

    public static List<Info> getList(String json) throws IOException, JsonFormatException {
        return getList(JsonPullParser.newParser(json), null);
    }

    public static List<Info> getList(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(json);
        return getList(parser, listener);
    }

    public static List<Info> getList(InputStream stream) throws IOException, JsonFormatException {
        return getList(JsonPullParser.newParser(stream), null);
    }

    public static List<Info> getList(InputStream stream, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(stream);
        return getList(parser, listener);
    }

    public static List<Info> getList(JsonPullParser parser) throws IOException, JsonFormatException {
        return getList(parser, null);
    }

    public static List<Info> getList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<Info> list = new ArrayList<Info>();
        // Returns null instead of a list when the input is a JSON null, after giving the listener
        // null. An object or any other token in this position throws JsonFormatException.
        State state = parser.getEventType();
        if (state == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        }

        if (state == State.START_ARRAY) {
            // Array is OK
        } else if (state == State.START_HASH) {
            throw new JsonFormatException("not started '('!, Do you want the json hash?");

        } else {
            throw new JsonFormatException("not started '('!");
        }

        // Peeks with lookAhead so that get itself reads each element's START_HASH. A null element
        // is stored as a null entry rather than being dropped.
        while (parser.lookAhead() != State.END_ARRAY) {
            Info tmp = get(parser, listener);
            list.add(tmp);
        }
        // Swallows the closing END_ARRAY so the parser stands after the array once the list is
        // returned.
        parser.getEventType();


        return list;
    }

    public static Info get(String json) throws IOException, JsonFormatException {
        return get(JsonPullParser.newParser(json), null);
    }

    public static Info get(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(json);
        return get(parser, listener);
    }

    public static Info get(InputStream stream) throws IOException, JsonFormatException {
        return get(JsonPullParser.newParser(stream), null);
    }

    public static Info get(InputStream stream, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(stream);
        return get(parser, listener);
    }

    public static Info get(JsonPullParser parser) throws IOException, JsonFormatException {
        return get(parser, null);
    }

    public static Info get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, IllegalStateException, JsonFormatException {
        Info obj = new Info();

        // An Info is allocated before this check but is discarded when the value is JSON null.
        State state = parser.getEventType();
        if (state == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        }

        // 発生する状態文字列
        if (state == State.START_HASH) {
            // Hashスタートだ。正常。
        } else if (state == State.START_ARRAY) {
            throw new JsonFormatException("not started '{'! Do you want the json array?");

        } else {
            throw new JsonFormatException("not started '{'!");
        }

        // The loop ends only at END_HASH. A key is followed by its value, and anything else where
        // a key is expected throws. The listener therefore sees the object only after every field
        // is set.
        while (true) {
            state = parser.getEventType();
            if (state == State.END_HASH) {
                // おわり
                if (listener != null) {
                    listener.onAdd(obj);
                }
                return obj;

            } else if (state == State.KEY) {

                String tmpKey = parser.getValueString();
                // An unknown key's value, however deeply nested, is skipped by discardValue. A
                // repeated known key overwrites the earlier value.
                if (parseValue(parser, listener, tmpKey, obj)) {

                } else {
                    parser.discardValue();
                }

            } else {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + state);
            }
        }
    }

    // keyでの分岐処理。
    public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String tmpKey, Info obj) throws IOException,
            JsonFormatException {
        if ("author".equals(tmpKey)) {
            // The nested parser reads the value from its first token, so no getEventType is called
            // here. It also gets the listener, so nested objects may be reported to it as well.
            InfoAuthor tmp = InfoAuthorGen.get(parser, listener);
            obj.setAuthor(tmp);
        } else if ("channel".equals(tmpKey)) {
            InfoChannel tmp = InfoChannelGen.get(parser, listener);
            obj.setChannel(tmp);
        } else {
            return false;
        }
        return true;
    }

    public static void encodeList(OutputStream out, List<? extends Info> list) throws IOException {
        // The writer uses the parser's default charset and is flushed by the encoders but not
        // closed, leaving the stream usable afterwards.
        OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(writer, list);
    }

    public static void encodeList(Writer writer, List<? extends Info> list) throws IOException {
        encodeListNullToBlank(writer, list);
    }

    /**
     * Turns a null list into "[]", which reads back as an empty list.
     */
    public static void encodeListNullToBlank(Writer writer, List<? extends Info> list) throws IOException {
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            encodeListNullToNull(writer, list);
        }
    }

    public static void encodeListNullToNull(Writer writer, List<? extends Info> list) throws IOException {
        if (list != null) {
            JsonUtil.startArray(writer);
            // Writes separators between items only, never after the last one: two items give one
            // separator, and an empty list gives just the brackets.
            for (int i = 0, j = list.size(); i < j; i++) {
                InfoGen.encodeNullToNull(writer, list.get(i));
                if (i + 1 < j) {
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

    public static void encode(OutputStream out, Info obj) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeNullToBlank(writer, obj);
    }

    public static void encode(Writer writer, Info obj) throws IOException {
        encodeNullToBlank(writer, obj);
    }

    /**
     * A null Info is written as "{}". Parsing that gives an Info whose author and channel stay
     * unset, not a null.
     */
    public static void encodeNullToBlank(Writer writer, Info obj) throws IOException {
        if (obj == null) {
            writer.write("{}");
            writer.flush();
        } else {
            encodeNullToNull(writer, obj);
        }
    }

    public static void encodeNullToNull(Writer writer, Info obj) throws IOException {
        // Writes the literal null for a null Info, without flushing, so nulls inside lists stay
        // null.
        if (obj == null) {
            writer.write("null");
        } else {
            JsonUtil.startHash(writer);
            InfoGen.encodeValue(writer, obj);
            JsonUtil.endHash(writer);
            writer.flush();
        }
    }

    /**
     * Writes the author field, then the channel field, with a single separator and no braces. A
     * null nested value is written as null.
     */
    public static void encodeValue(Writer writer, Info obj) throws IOException {
        JsonUtil.putKey(writer, "author");
        InfoAuthorGen.encodeNullToNull(writer, obj.getAuthor());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "channel");
        InfoChannelGen.encodeNullToNull(writer, obj.getChannel());

    }
}
