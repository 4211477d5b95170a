/*
 * Converts JSON to and from Events objects. The only mapped key is "tap". The String and
 * InputStream overloads wrap their input in a new JsonPullParser and call getList(parser,
 * listener) or get(parser, listener). getList calls get once for each array element, and get reads
 * keys one at a time and passes each to parseValue. For output, encode and encodeList decide how a
 * null top-level value is written, encodeNullToNull adds the braces, and encodeValue writes the
 * field.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import static net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator;
import static net.vvakame.util.jsonpullparser.util.JsonUtil.endArray;
import static net.vvakame.util.jsonpullparser.util.JsonUtil.endHash;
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
public class EventsGen {

    public static List<Events> getList(final String encodedJson)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(encodedJson), null);
    }

    public static List<Events> getList(final String encodedJson,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(encodedJson), listener);
    }

    public static List<Events> getList(final InputStream inputStream)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(inputStream), null);
    }

    public static List<Events> getList(final InputStream inputStream,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(inputStream), listener);
    }

    public static List<Events> getList(final JsonPullParser parser)
        throws IOException, JsonFormatException {

        return getList(parser, null);
    }

    /**
     * Reads a JSON array, or a JSON null, from the parser's current position. This method consumes
     * that first event, so the parser must sit just before '[' or null. A JSON null returns null
     * rather than an empty list, after calling listener.onAdd(null). For [{"tap":{}},null] the
     * result is an Events followed by a null entry, because get returns null for a JSON null
     * element.
     */
    public static List<Events> getList(final JsonPullParser parser,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        final List<Events> list = new ArrayList<Events>();
        final State lead = parser.getEventType();
        if (lead == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        } else if (lead == State.START_ARRAY) {
            // lookAhead peeks without consuming, so get still sees the element's opening event. An
            // empty array ends the loop at once and yields an empty list.
            while (parser.lookAhead() != State.END_ARRAY) {
                final Events tmp = get(parser, listener);
                list.add(tmp);
            }

            // 末端のARRAY_ENDを消費
            parser.getEventType();
        } else if (lead == State.START_HASH) {
            // An object where an array was expected gets its own message, hinting that get was
            // meant. Any other lead event, such as a number or string, falls to the plain error
            // below.
            throw new JsonFormatException("not started '('!, "
                + "Do you want the json hash?");
        } else {
            throw new JsonFormatException("not started '('!");
        }

        return list;
    }

    public static Events get(final String encodedJson)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(encodedJson), null);
    }

    public static Events get(final String encodedJson,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(encodedJson), listener);
    }

    public static Events get(final InputStream inputStream)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(inputStream), null);
    }

    public static Events get(final InputStream inputStream,
        final OnJsonObjectAddListener listener)
        throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(inputStream), listener);
    }

    public static Events get(final JsonPullParser parser)
        throws IOException, JsonFormatException {

        return get(parser, null);
    }

    /**
     * Reads one JSON object into a new Events; the parser must be just before '{' or null. Keys
     * may come in any order. A repeated key is set again, so the last value wins. The listener is
     * told about this object only after all its fields, including the nested tap, have been read.
     */
    public static Events get(final JsonPullParser parser,
        final OnJsonObjectAddListener listener)
        throws IOException, IllegalStateException, JsonFormatException {

        final Events obj = new Events();
        final State lead = parser.getEventType();
        if (lead == State.VALUE_NULL) {
            if (listener != null) {
                listener.onAdd(null);
            }
            return null;
        } else if (lead == State.START_HASH) {
            while (true) {
                // Each pass must consume either the closing brace or a key. A value here means the
                // previous value was not fully consumed or the input is malformed.
                final State event = parser.getEventType();
                if (event == State.END_HASH) {
                    break;
                }
                if (event != State.KEY) {
                    throw new JsonFormatException(
                        "expect KEY. we got unexpected value. " + event);
                }
                final String key = parser.getValueString();

                // parseValue consumes the value itself when it knows the key. When it returns
                // false the value is still unread, so it has to be discarded below; otherwise the
                // next pass would meet the value instead of a key.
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
     * Returns true only for "tap", after TapGen.get has read the nested value using the same
     * listener. For any other key it reads nothing and returns false, so the caller can skip the
     * value. A new field needs a branch here and a matching entry in encodeValue.
     */
    public static boolean parseValue(final JsonPullParser parser,
        final OnJsonObjectAddListener listener, final String key,
        final Events obj)
        throws IOException, JsonFormatException {

        boolean parsed = true;

        if ("tap".equals(key)) {
            Tap tmp = TapGen.get(parser, listener);
            obj.setTap(tmp);
        } else {
            // 該当なし
            parsed = false;
        }

        return parsed;
    }

    public static void encodeList(OutputStream outputStream, List<? extends Events> list) throws IOException {
        // Writes with the parser's default charset, so the bytes read back the same way through
        // newParser(InputStream). The writer is flushed but never closed, which leaves the stream
        // open for the caller.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(outputStreamWriter, list);
    }

    public static void encodeList(Writer writer, List<? extends Events> list) throws IOException {
        encodeListNullToBlank(writer, list);
    }

    /**
     * Top-level form: a null list becomes "[]", whereas encodeListNullToNull writes "null".
     */
    public static void encodeListNullToBlank(Writer writer, List<? extends Events> list) throws IOException {
        if (list == null) {
            writer.write("[]");
            writer.flush();
        } else {
            encodeListNullToNull(writer, list);
        }
    }

    public static void encodeListNullToNull(Writer writer, List<? extends Events> list) throws IOException {
        if (list == null) {
            writer.write("null");
            writer.flush();
        } else {
            startArray(writer);
            // count tracks the elements already written, so a separator goes only between
            // elements. With three elements the checks are 1<3, 2<3 and 3<3, which gives two
            // separators and none after the last.
            int count = 0;
            int max = list.size();
            for (Events data : list) {
                encodeNullToNull(writer, data);
                if (++count < max) addSeparator(writer);
            }
            endArray(writer);
            writer.flush();
        }
    }

    public static void encode(OutputStream outputStream, Events obj) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, JsonPullParser.DEFAULT_CHARSET);
        encodeNullToBlank(outputStreamWriter, obj);
    }

    public static void encode(Writer writer, Events obj) throws IOException {
        encodeNullToBlank(writer, obj);
    }

    /**
     * A null Events at the top level is written as "{}", an empty object, rather than "null".
     */
    public static void encodeNullToBlank(Writer writer, Events obj) throws IOException {
        if (obj == null) {
            writer.write("{}");
            writer.flush();
        } else {
            encodeNullToNull(writer, obj);
        }
    }

    /**
     * This is the form used for list elements, where a null object must appear as JSON null. The
     * flush at the end of encodeListNullToNull also pushes out a null written here.
     */
    public static void encodeNullToNull(Writer writer, Events obj) throws IOException {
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
     * Writes only the key-value pair, with no braces, so obj must not be null. The tap value is
     * passed to TapGen.encodeNullToNull as it is, null or not.
     */
    public static void encodeValue(Writer writer, Events obj) throws IOException {
        putKey(writer, "tap");
        TapGen.encodeNullToNull(writer, obj.getTap());
    }

}
