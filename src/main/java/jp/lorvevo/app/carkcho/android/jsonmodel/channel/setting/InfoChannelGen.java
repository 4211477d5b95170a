/*
 * Parses and writes InfoChannel objects as JSON, mapping the keys "contents", "id" and
 * "relationship". The String and InputStream overloads wrap their input in a new JsonPullParser
 * and call getList(parser, listener) or get(parser, listener). getList calls get for each array
 * element. get sends each key to parseValue, which passes nested values to InfoContentGen and
 * RelationshipGen with the same listener. On output, encodeValue writes the three fields in a
 * fixed order and hands the nested list and object to those same classes.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import static net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator;
import static net.vvakame.util.jsonpullparser.util.JsonUtil.endArray;
import static net.vvakame.util.jsonpullparser.util.JsonUtil.endHash;
import static net.vvakame.util.jsonpullparser.util.JsonUtil.put;
import static net.vvakame.util.jsonpullparser.util.JsonUtil.putKey;
import static net.vvakame.util.jsonpullparser.util.JsonUtil.startArray;
import static net.vvakame.util.jsonpullparser.util.JsonUtil.startHash;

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
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * バインドクラスのリストを生成するクラス
 */
public class InfoChannelGen {

    public static List<InfoChannel> getList(final String encodedJson)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(encodedJson), null);
    }

    public static List<InfoChannel> getList(final String encodedJson,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(encodedJson), listener);
    }

    public static List<InfoChannel> getList(final InputStream inputStream)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(inputStream), null);
    }

    public static List<InfoChannel> getList(final InputStream inputStream,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(inputStream), listener);
    }

    public static List<InfoChannel> getList(final JsonPullParser parser)
        throws IOException, JsonFormatException {

        return getList(parser, null);
    }

    /**
     * Consumes the opening event itself, so the parser must be just before '[' or null. A JSON
     * null returns null after calling onAdd(null). Each element goes through get, so a null
     * element adds a null entry, and an element that is not an object makes get throw
     * JsonFormatException.
     */
    public static List<InfoChannel> getList(final JsonPullParser parser,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        final List<InfoChannel> list = new ArrayList<InfoChannel>();
        final State lead = parser.getEventType();
        if (lead == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        } else if (lead == State.START_ARRAY) {
            // lookAhead does not consume, so the '{' or null is left for get. After the loop the
            // ']' is consumed, so a caller reading this list as a field value resumes at its next
            // key.
            while (parser.lookAhead() != State.END_ARRAY) {
                final InfoChannel tmp = get(parser, listener);
                list.add(tmp);
            }

            // 末端のARRAY_ENDを消費
            parser.getEventType();
        } else if (lead == State.START_HASH) {
            throw new JsonFormatException("not started '('!, "
                + "Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '('!");
        }

        return list;
    }

    public static InfoChannel get(final String encodedJson)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(encodedJson), null);
    }

    public static InfoChannel get(final String encodedJson,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(encodedJson), listener);
    }

    public static InfoChannel get(final InputStream inputStream)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(inputStream), null);
    }

    public static InfoChannel get(final InputStream inputStream,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(inputStream), listener);
    }

    public static InfoChannel get(final JsonPullParser parser)
        throws IOException, JsonFormatException {

        return get(parser, null);
    }

    /**
     * Builds one InfoChannel; the parser must be just before '{' or null. Keys may arrive in any
     * order, and a repeated key overwrites the earlier value. Fields missing from the JSON keep
     * InfoChannel's defaults: a missing "relationship" leaves the fresh Relationship in place, and
     * a missing "contents" leaves the list null. The listener hears about this object after its
     * nested contents and relationship have been parsed.
     */
    public static InfoChannel get(final JsonPullParser parser,
        final OnJsonObjectAddListener listener)
        throws IOException, IllegalStateException, JsonFormatException {

        final InfoChannel obj = new InfoChannel();
        final State lead = parser.getEventType();
        if (lead == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        } else if (lead == State.START_HASH) {
            while (true) {
                // Each pass consumes one event, which must be the closing brace or a key. Anything
                // else means the previous value was not fully consumed or the input is malformed.
                final State event = parser.getEventType();
                if (event == State.END_HASH) {
                    break;
                }
                if (event != State.KEY) {
                    throw new JsonFormatException(
                        "expect KEY. we got unexpected value. " + event);
                }
                final String key = parser.getValueString();

                // A recognised key has its value consumed inside parseValue. An unrecognised key
                // returns false with the value still pending, so the value is skipped below to
                // keep the next read on a key.
                final boolean parsed = parseValue(parser, listener, key, obj);

                if (!parsed) {
                    // 該当無しのため値を読み飛ばす。
                    parser.discardValue();
                    continue;
                }
            }
        } else if (lead == State.START_ARRAY) {
            throw new JsonFormatException("not started '{'! "
                + "Do you want the json array?");
        } else {
            throw new JsonFormatException("not started '{'!");
        }

        if (listener != null) {
            listener.onAdd(obj);
        }
        return obj;
    }

    /**
     * Returns true for the three mapped keys. For any other key it returns false without touching
     * the parser. For "contents" and "relationship" the nested parser consumes the value's opening
     * event itself. For "id", the value event is consumed here with getEventType before its string
     * is read.
     */
    public static boolean parseValue(final JsonPullParser parser,
        final OnJsonObjectAddListener listener, final String key,
        final InfoChannel obj)
        throws IOException, JsonFormatException {

        boolean parsed = true;

        if ("contents".equals(key)) {
            // The whole array, or a JSON null, is handed to InfoContentGen.getList, and the field
            // is set to whatever that call returns.
            obj.setContents(InfoContentGen.getList(parser, listener));
        } else if ("id".equals(key)) {
            parser.getEventType();
            obj.setId(parser.getValueString());
        } else if ("relationship".equals(key)) {
            Relationship tmp = RelationshipGen.get(parser, listener);
            obj.setRelationship(tmp);
        } else {
            // 該当なし
            parsed = false;
        }

        return parsed;
    }

    public static void encodeList(OutputStream outputStream, List<? extends InfoChannel> list) throws IOException {
        // Uses the parser's default charset, so the output reads back the same way through
        // newParser(InputStream). The writer is flushed but not closed.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(outputStreamWriter, list);
    }

    public static void encodeList(Writer writer, List<? extends InfoChannel> list) throws IOException {
        encodeListNullToBlank(writer, list);
    }

    public static void encodeListNullToBlank(Writer writer, List<? extends InfoChannel> list) throws IOException {
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            encodeListNullToNull(writer, list);
        }
    }

    public static void encodeListNullToNull(Writer writer, List<? extends InfoChannel> list) throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
        } else {
            startArray(writer);
            int count = 0;
            // max is taken once so the separator check can recognise the last element. For two
            // channels, count becomes 1 (separator written) and then 2 (none), so exactly one
            // separator is written.
            int max = list.size();
            for (InfoChannel data : list) {
                encodeNullToNull(writer, data);
                if (++count < max) addSeparator(writer);
            }
            endArray(writer);
            writer.flush();
        }
    }

    public static void encode(OutputStream outputStream, InfoChannel obj) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, JsonPullParser.DEFAULT_CHARSET);
        encodeNullToBlank(outputStreamWriter, obj);
    }

    public static void encode(Writer writer, InfoChannel obj) throws IOException {
        encodeNullToBlank(writer, obj);
    }

    /**
     * A null channel at the top level is written as "{}", whereas encodeNullToNull below writes
     * "null" for list elements.
     */
    public static void encodeNullToBlank(Writer writer, InfoChannel obj) throws IOException {
        if (obj == null) {
            writer.write("{}");
            writer.flush();
        } else {
            encodeNullToNull(writer, obj);
        }
    }

    public static void encodeNullToNull(Writer writer, InfoChannel obj) throws IOException {
        if (obj == null) {
            writer.write("null");
        } else {
            startHash(writer);
            encodeValue(writer, obj);
            endHash(writer);
            writer.flush();
        }
    }

    /**
     * obj must not be null. The three pairs are written in the order contents, id, relationship,
     * with a separator between pairs and none after the last; parsing accepts them in any order.
     * If contents was never set, a null list is passed to InfoContentGen.encodeListNullToNull.
     */
    public static void encodeValue(Writer writer, InfoChannel obj) throws IOException {
        putKey(writer, "contents");
        InfoContentGen.encodeListNullToNull(writer, obj.getContents());

        addSeparator(writer);

        putKey(writer, "id");
        put(writer, obj.getId());

        addSeparator(writer);

        putKey(writer, "relationship");
        RelationshipGen.encodeNullToNull(writer, obj.getRelationship());

    }

}
