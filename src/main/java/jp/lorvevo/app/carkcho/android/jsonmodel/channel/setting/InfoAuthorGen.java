/*
 * Reads and writes InfoAuthor objects as JSON, mapping the single key "id" to an int field. The
 * input overloads wrap a String or InputStream in a new JsonPullParser and lead into
 * getList(parser, listener) or get(parser, listener). getList calls get once per array element,
 * and get passes each key to parseValue, skipping keys it does not know. The output overloads go
 * through encodeNullToBlank or encodeListNullToBlank, which differ from the NullToNull forms only
 * in how a null top-level value is written.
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
public class InfoAuthorGen {

    public static List<InfoAuthor> getList(final String encodedJson)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(encodedJson), null);
    }

    public static List<InfoAuthor> getList(final String encodedJson,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(encodedJson), listener);
    }

    public static List<InfoAuthor> getList(final InputStream inputStream)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(inputStream), null);
    }

    public static List<InfoAuthor> getList(final InputStream inputStream,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(inputStream), listener);
    }

    public static List<InfoAuthor> getList(final JsonPullParser parser)
        throws IOException, JsonFormatException {

        return getList(parser, null);
    }

    /**
     * This method consumes the first event itself, so the parser must be just before '[' or null.
     * A JSON null returns null, not an empty list, and the listener receives onAdd(null). Null
     * elements become null entries: [{"id":1},null] gives a two-entry list whose second entry is
     * null.
     */
    public static List<InfoAuthor> getList(final JsonPullParser parser,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        final List<InfoAuthor> list = new ArrayList<InfoAuthor>();
        final State lead = parser.getEventType();
        if (lead == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        } else if (lead == State.START_ARRAY) {
            // lookAhead leaves the element's opening event for get to consume. The closing ']' is
            // consumed separately after the loop, so an enclosing parser carries on from the next
            // token.
            while (parser.lookAhead() != State.END_ARRAY) {
                final InfoAuthor tmp = get(parser, listener);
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

    public static InfoAuthor get(final String encodedJson)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(encodedJson), null);
    }

    public static InfoAuthor get(final String encodedJson,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(encodedJson), listener);
    }

    public static InfoAuthor get(final InputStream inputStream)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(inputStream), null);
    }

    public static InfoAuthor get(final InputStream inputStream,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(inputStream), listener);
    }

    public static InfoAuthor get(final JsonPullParser parser)
        throws IOException, JsonFormatException {

        return get(parser, null);
    }

    /**
     * Builds one InfoAuthor from a JSON object; the parser must be just before '{' or null. An
     * object without "id" leaves the field at the value InfoAuthor starts with. A repeated "id"
     * overwrites the earlier one. The listener is notified once, after the closing brace has been
     * consumed.
     */
    public static InfoAuthor get(final JsonPullParser parser,
        final OnJsonObjectAddListener listener)
        throws IOException, IllegalStateException, JsonFormatException {

        final InfoAuthor obj = new InfoAuthor();
        final State lead = parser.getEventType();
        if (lead == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        } else if (lead == State.START_HASH) {
            while (true) {
                // Every iteration consumes either the closing brace, which ends the loop, or a
                // key. Any other event means the object is malformed at this point.
                final State event = parser.getEventType();
                if (event == State.END_HASH) {
                    break;
                }
                if (event != State.KEY) {
                    throw new JsonFormatException(
                        "expect KEY. we got unexpected value. " + event);
                }
                final String key = parser.getValueString();

                // A true result means parseValue has already consumed the value. A false result
                // means the value is still pending and must be skipped below, so the parser stays
                // aligned on the next key.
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
     * Only "id" is recognised. The first getEventType call moves the parser from the key onto its
     * value before the number is read.
     */
    public static boolean parseValue(final JsonPullParser parser,
        final OnJsonObjectAddListener listener, final String key,
        final InfoAuthor obj)
        throws IOException, JsonFormatException {

        boolean parsed = true;

        if ("id".equals(key)) {
            parser.getEventType();
            // The number is read as a long and narrowed to int, so a value outside int range keeps
            // only its low 32 bits; for example, 4294967297 becomes 1.
            obj.setId((int) parser.getValueLong());
        } else {
            // 該当なし
            parsed = false;
        }

        return parsed;
    }

    public static void encodeList(OutputStream outputStream, List<? extends InfoAuthor> list) throws IOException {
        // Writes with the parser's default charset, so the bytes decode the same way
        // newParser(InputStream) reads them. Only flush is called, so the stream stays open.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(outputStreamWriter, list);
    }

    public static void encodeList(Writer writer, List<? extends InfoAuthor> list) throws IOException {
        encodeListNullToBlank(writer, list);
    }

    /**
     * Top-level list form: a null list is written as "[]" and flushed, and any other list is
     * passed on.
     */
    public static void encodeListNullToBlank(Writer writer, List<? extends InfoAuthor> list) throws IOException {
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            encodeListNullToNull(writer, list);
        }
    }

    public static void encodeListNullToNull(Writer writer, List<? extends InfoAuthor> list) throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
        } else {
            startArray(writer);
            // A separator follows an element only when more elements come after it. With two
            // authors, count reaches 1 (1<2, separator) and then 2 (2<2, none), giving [a,b].
            int count = 0;
            int max = list.size();
            for (InfoAuthor data : list) {
                encodeNullToNull(writer, data);
                if (++count < max) addSeparator(writer);
            }
            endArray(writer);
            writer.flush();
        }
    }

    public static void encode(OutputStream outputStream, InfoAuthor obj) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, JsonPullParser.DEFAULT_CHARSET);
        encodeNullToBlank(outputStreamWriter, obj);
    }

    public static void encode(Writer writer, InfoAuthor obj) throws IOException {
        encodeNullToBlank(writer, obj);
    }

    /**
     * Top-level object form: a null InfoAuthor is written as "{}" instead of "null".
     */
    public static void encodeNullToBlank(Writer writer, InfoAuthor obj) throws IOException {
        if (obj == null) {
            writer.write("{}");
            writer.flush();
        } else {
            encodeNullToNull(writer, obj);
        }
    }

    /**
     * Nested form used for list elements. A null object is written as JSON null; otherwise the
     * fields from encodeValue are wrapped in braces and the writer is flushed.
     */
    public static void encodeNullToNull(Writer writer, InfoAuthor obj) throws IOException {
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
     * Requires a non-null obj and writes only the "id" pair, without braces. An author whose id
     * was never set is written with the int field's current value.
     */
    public static void encodeValue(Writer writer, InfoAuthor obj) throws IOException {
        putKey(writer, "id");
        put(writer, obj.getId());
    }

}
