/*
 * Maps Layer objects to and from JSON with a pull parser, covering six flat fields: two numeric
 * ids, an fps number, a loop flag and two strings. Reading enters through get or getList, where
 * String and InputStream overloads only create the parser. Those methods walk the tokens and pass
 * each key to parseValue, which reads the value token and calls the matching setter. Writing goes
 * from encode or encodeList through the null-handling variants to encodeValue, which emits every
 * field in a fixed order. An optional listener receives each finished Layer, or null for a JSON
 * null.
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

public class LayerGen {

    public static List<Layer> getList(String json) throws IOException, JsonFormatException {
        return getList(JsonPullParser.newParser(json), null);
    }

    public static List<Layer> getList(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(json);
        return getList(parser, listener);
    }

    public static List<Layer> getList(InputStream stream) throws IOException, JsonFormatException {
        return getList(JsonPullParser.newParser(stream), null);
    }

    public static List<Layer> getList(InputStream stream, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(stream);
        return getList(parser, listener);
    }

    public static List<Layer> getList(JsonPullParser parser) throws IOException, JsonFormatException {
        return getList(parser, null);
    }

    public static List<Layer> getList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<Layer> list = new ArrayList<Layer>();
        // A top-level JSON null gives null, not an empty list, and the listener is given null
        // first. Any start other than an array throws JsonFormatException.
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

        // lookAhead leaves each element's opening token unread for get. A JSON null element
        // becomes a null entry in the list.
        while (parser.lookAhead() != State.END_ARRAY) {
            Layer tmp = get(parser, listener);
            list.add(tmp);
        }
        // Reads past END_ARRAY so the parser ends just after the array.
        parser.getEventType();


        return list;
    }

    public static Layer get(String json) throws IOException, JsonFormatException {
        return get(JsonPullParser.newParser(json), null);
    }

    public static Layer get(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(json);
        return get(parser, listener);
    }

    public static Layer get(InputStream stream) throws IOException, JsonFormatException {
        return get(JsonPullParser.newParser(stream), null);
    }

    public static Layer get(InputStream stream, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(stream);
        return get(parser, listener);
    }

    public static Layer get(JsonPullParser parser) throws IOException, JsonFormatException {
        return get(parser, null);
    }

    public static Layer get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, IllegalStateException, JsonFormatException {
        Layer obj = new Layer();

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

        // Reads events until END_HASH, so the listener only ever receives a Layer whose keys have
        // all been processed. An event that is neither a key nor the closing brace throws
        // JsonFormatException.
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
                // Unrecognised keys have their value skipped by discardValue, so extra input
                // fields are ignored. A key given twice is set twice, and the last value wins.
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
    public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String tmpKey, Layer obj) throws IOException,
            JsonFormatException {
        if ("animation_fps".equals(tmpKey)) {
            // Each branch first calls getEventType to move from the key onto its value, then reads
            // the value with the getter for its type.
            parser.getEventType();
            // The long value is narrowed to int, keeping the low 32 bits, so 4294967296 would be
            // stored as 0. The same applies to animation_id and id.
            obj.setAnimationFps((int) parser.getValueLong());
        } else if ("animation_id".equals(tmpKey)) {
            parser.getEventType();
            obj.setAnimationId((int) parser.getValueLong());
        } else if ("animation_loop".equals(tmpKey)) {
            parser.getEventType();
            // Reads the current value as a boolean for the loop flag.
            obj.setAnimationLoop(parser.getValueBoolean());
        } else if ("animation_name".equals(tmpKey)) {
            parser.getEventType();
            obj.setAnimationName(parser.getValueString());
        } else if ("id".equals(tmpKey)) {
            parser.getEventType();
            obj.setId((int) parser.getValueLong());
        } else if ("resource_url".equals(tmpKey)) {
            parser.getEventType();
            obj.setResourceUrl(parser.getValueString());
        } else {
            return false;
        }
        return true;
    }

    public static void encodeList(OutputStream out, List<? extends Layer> list) throws IOException {
        // Encodes characters with the parser's default charset. The encoders flush the writer but
        // do not close it, so the stream stays open.
        OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(writer, list);
    }

    public static void encodeList(Writer writer, List<? extends Layer> list) throws IOException {
        encodeListNullToBlank(writer, list);
    }

    /**
     * A null list becomes "[]", which parses back as an empty list rather than null.
     */
    public static void encodeListNullToBlank(Writer writer, List<? extends Layer> list) throws IOException {
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            encodeListNullToNull(writer, list);
        }
    }

    public static void encodeListNullToNull(Writer writer, List<? extends Layer> list) throws IOException {
        if (list != null) {
            JsonUtil.startArray(writer);
            // Separators go between entries only, so a list of four Layers gets three separators.
            // An empty list writes just the brackets.
            for (int i = 0, j = list.size(); i < j; i++) {
                LayerGen.encodeNullToNull(writer, list.get(i));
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

    public static void encode(OutputStream out, Layer obj) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeNullToBlank(writer, obj);
    }

    public static void encode(Writer writer, Layer obj) throws IOException {
        encodeNullToBlank(writer, obj);
    }

    /**
     * A null Layer is written as "{}". Reading that back gives a Layer with default field values,
     * not null.
     */
    public static void encodeNullToBlank(Writer writer, Layer obj) throws IOException {
        if (obj == null) {
            writer.write("{}");
            writer.flush();
        } else {
            encodeNullToNull(writer, obj);
        }
    }

    public static void encodeNullToNull(Writer writer, Layer obj) throws IOException {
        // Keeps a null Layer as the literal null, as needed for list entries, and does not flush
        // in that branch.
        if (obj == null) {
            writer.write("null");
        } else {
            JsonUtil.startHash(writer);
            LayerGen.encodeValue(writer, obj);
            JsonUtil.endHash(writer);
            writer.flush();
        }
    }

    /**
     * Writes all six fields, without braces, in the same order as the keys in parseValue. Each
     * field except the last is followed by one separator, so the output has five separators.
     */
    public static void encodeValue(Writer writer, Layer obj) throws IOException {
        JsonUtil.putKey(writer, "animation_fps");
        JsonUtil.put(writer, obj.getAnimationFps());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "animation_id");
        JsonUtil.put(writer, obj.getAnimationId());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "animation_loop");
        JsonUtil.put(writer, obj.isAnimationLoop());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "animation_name");
        JsonUtil.put(writer, obj.getAnimationName());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "id");
        JsonUtil.put(writer, obj.getId());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "resource_url");
        JsonUtil.put(writer, obj.getResourceUrl());

    }
}
