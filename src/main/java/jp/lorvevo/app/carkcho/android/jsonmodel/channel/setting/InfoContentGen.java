/*
 * Converts InfoContent objects to and from JSON using a pull parser. Each object holds an "id"
 * number and a nested "relationship" object. The String and InputStream entry points each build a
 * parser and pass it to the parser-based get or getList. Those step through the tokens and hand
 * each key to parseValue, which sends relationship values to RelationshipGen. Encoding runs the
 * other way: encode or encodeList passes through the null-handling variants down to encodeValue.
 * An optional listener is given each finished object, or null when the value read is a JSON null.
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

public class InfoContentGen {

    public static List<InfoContent> getList(String json) throws IOException, JsonFormatException {
        return getList(JsonPullParser.newParser(json), null);
    }

    public static List<InfoContent> getList(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(json);
        return getList(parser, listener);
    }

    public static List<InfoContent> getList(InputStream stream) throws IOException, JsonFormatException {
        return getList(JsonPullParser.newParser(stream), null);
    }

    public static List<InfoContent> getList(InputStream stream, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(stream);
        return getList(parser, listener);
    }

    public static List<InfoContent> getList(JsonPullParser parser) throws IOException, JsonFormatException {
        return getList(parser, null);
    }

    public static List<InfoContent> getList(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        List<InfoContent> list = new ArrayList<InfoContent>();
        // The first event must open an array. A top-level JSON null returns null, not an empty
        // list, after the listener has been given null.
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

        // lookAhead only peeks, so each element's own opening token is left for get to consume. An
        // element that is JSON null adds a null entry, so the returned list may hold nulls.
        while (parser.lookAhead() != State.END_ARRAY) {
            InfoContent tmp = get(parser, listener);
            list.add(tmp);
        }
        // Consumes the END_ARRAY token that lookAhead stopped on. This leaves the parser just past
        // the array, so a caller sharing the parser can keep reading what follows.
        parser.getEventType();


        return list;
    }

    public static InfoContent get(String json) throws IOException, JsonFormatException {
        return get(JsonPullParser.newParser(json), null);
    }

    public static InfoContent get(String json, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(json);
        return get(parser, listener);
    }

    public static InfoContent get(InputStream stream) throws IOException, JsonFormatException {
        return get(JsonPullParser.newParser(stream), null);
    }

    public static InfoContent get(InputStream stream, OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(stream);
        return get(parser, listener);
    }

    public static InfoContent get(JsonPullParser parser) throws IOException, JsonFormatException {
        return get(parser, null);
    }

    public static InfoContent get(JsonPullParser parser, OnJsonObjectAddListener listener) throws IOException, IllegalStateException, JsonFormatException {
        InfoContent obj = new InfoContent();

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

        // Reads token by token until END_HASH. Any token that is neither a key nor the closing
        // brace, such as a bare value, aborts with JsonFormatException. The listener is called
        // only after the closing brace, so it always receives a fully filled object.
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
                // Keys that parseValue does not recognise are skipped whole with discardValue, so
                // extra fields in the input are ignored. A repeated known key calls the setter
                // again, and the last value wins.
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
    public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener listener, String tmpKey, InfoContent obj) throws IOException,
            JsonFormatException {
        if ("id".equals(tmpKey)) {
            // getEventType steps from the key onto its value before the value is read. Narrowing
            // the long to int keeps only the low 32 bits, so 4294967297 becomes 1.
            parser.getEventType();
            obj.setId((int) parser.getValueLong());
        } else if ("relationship".equals(tmpKey)) {
            // RelationshipGen.get consumes the whole value, including its opening token, and
            // receives the same listener.
            Relationship tmp = RelationshipGen.get(parser, listener);
            obj.setRelationship(tmp);
        } else {
            return false;
        }
        return true;
    }

    public static void encodeList(OutputStream out, List<? extends InfoContent> list) throws IOException {
        // Characters are encoded with the parser's default charset. The encoders below flush this
        // writer but never close it, so the stream stays open for the caller.
        OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(writer, list);
    }

    public static void encodeList(Writer writer, List<? extends InfoContent> list) throws IOException {
        encodeListNullToBlank(writer, list);
    }

    /**
     * A null list is written as "[]", so reading the output back gives an empty list rather than
     * null.
     */
    public static void encodeListNullToBlank(Writer writer, List<? extends InfoContent> list) throws IOException {
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            encodeListNullToNull(writer, list);
        }
    }

    public static void encodeListNullToNull(Writer writer, List<? extends InfoContent> list) throws IOException {
        if (list != null) {
            JsonUtil.startArray(writer);
            // A separator is written only between elements: for three items it follows indices 0
            // and 1. An empty list writes just the two brackets.
            for (int i = 0, j = list.size(); i < j; i++) {
                InfoContentGen.encodeNullToNull(writer, list.get(i));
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

    public static void encode(OutputStream out, InfoContent obj) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeNullToBlank(writer, obj);
    }

    public static void encode(Writer writer, InfoContent obj) throws IOException {
        encodeNullToBlank(writer, obj);
    }

    /**
     * A null object is written as "{}", which get reads back as an InfoContent with default field
     * values, not as null.
     */
    public static void encodeNullToBlank(Writer writer, InfoContent obj) throws IOException {
        if (obj == null) {
            writer.write("{}");
            writer.flush();
        } else {
            encodeNullToNull(writer, obj);
        }
    }

    public static void encodeNullToNull(Writer writer, InfoContent obj) throws IOException {
        // Keeps null as the JSON literal null, as needed for list entries. This branch does not
        // flush the writer.
        if (obj == null) {
            writer.write("null");
        } else {
            JsonUtil.startHash(writer);
            InfoContentGen.encodeValue(writer, obj);
            JsonUtil.endHash(writer);
            writer.flush();
        }
    }

    /**
     * Writes the fields without braces, id first and then relationship, with one separator between
     * them. A null relationship is written as null by RelationshipGen.
     */
    public static void encodeValue(Writer writer, InfoContent obj) throws IOException {
        JsonUtil.putKey(writer, "id");
        JsonUtil.put(writer, obj.getId());
        JsonUtil.addSeparator(writer);
        JsonUtil.putKey(writer, "relationship");
        RelationshipGen.encodeNullToNull(writer, obj.getRelationship());
    }
}
