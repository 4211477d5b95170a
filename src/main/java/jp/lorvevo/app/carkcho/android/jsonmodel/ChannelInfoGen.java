/*
 * Converts between JSON text and ChannelInfo objects in both directions, using the vvakame JSON
 * pull parser. The String and InputStream overloads only build a parser and fall through to the
 * JsonPullParser versions. There, getList peeks for END_ARRAY and calls get once per element, and
 * get reads key tokens and hands each one to parseValue. Encoding runs the other way: encode and
 * encodeList decide how a null root is written, encodeNullToNull wraps encodeValue in braces, and
 * encodeValue writes the fixed keys. A listener passed to the parse methods is notified as each
 * object finishes.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.channel.info.CarkchoInfo;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.info.CarkchoInfoGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * JSON parser and encoder for {@link ChannelInfo}.<br/>
 */
public class ChannelInfoGen {

    /**
     * parse JSONArray string.<br/>
     */
    public static List<ChannelInfo> getList(String parseTarget) throws IOException, JsonFormatException {

        // Overloads without a listener pass null, so no onAdd callbacks fire, and a new parser is
        // created on every call.
        return getList(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONArray string.<br/>
     */
    public static List<ChannelInfo> getList(String parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return getList(jpp, lsn);
    }

    /**
     * parse JSONArray stream.<br/>
     */
    public static List<ChannelInfo> getList(InputStream parseTarget) throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONArray stream.<br/>
     */
    public static List<ChannelInfo> getList(InputStream parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return getList(jpp, lsn);
    }

    /**
     * parse JSONArray.<br/>
     */
    public static List<ChannelInfo> getList(JsonPullParser jpp) throws IOException, JsonFormatException {

        return getList(jpp, null);
    }

    /**
     * parse JSONArray.<br/>
     */
    public static List<ChannelInfo> getList(JsonPullParser jpp, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        List<ChannelInfo> root = new ArrayList<ChannelInfo>();
        // The first token decides the path. START_ARRAY continues; a JSON null returns null rather
        // than an empty list, after telling the listener; an object or any other token throws
        // JsonFormatException.
        State tmpState = jpp.getEventType();
        switch (tmpState) {
        case START_ARRAY:
            break;
        case VALUE_NULL:
            if (lsn != null) {
                lsn.onAdd(null);
            }
            return null;
        case START_HASH:
            throw new JsonFormatException("not started '('!, Do you want the json hash?");
        default:
            throw new JsonFormatException("not started '('!");
        }

        // lookAhead peeks without consuming, so get can read each element's own START_HASH or
        // VALUE_NULL. A null element is kept as a null entry: for example, [{"status":1},null]
        // yields a list of size 2 whose second entry is null.
        for (; jpp.lookAhead() != State.END_ARRAY;) {

            ChannelInfo tmp = ChannelInfoGen.get(jpp, lsn);
            root.add(tmp);
        }
        // consume END_ARRAY
        jpp.getEventType();
        // END_ARRAY was consumed just above, so an enclosing parse continues from the token after
        // the array.
        return root;
    }

    /**
     * parse JSONHash string.<br/>
     */
    public static ChannelInfo get(String parseTarget) throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONHash string.<br/>
     */
    public static ChannelInfo get(String parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return get(jpp, lsn);
    }

    /**
     * parse JSONHash stream.<br/>
     */
    public static ChannelInfo get(InputStream parseTarget) throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONHash stream.<br/>
     */
    public static ChannelInfo get(InputStream parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return get(jpp, lsn);
    }

    /**
     * parse JSONHash.<br/>
     */
    public static ChannelInfo get(JsonPullParser jpp) throws IOException, JsonFormatException {

        return get(jpp, null);
    }

    /**
     * parse JSONHash.<br/>
     */
    public static ChannelInfo get(JsonPullParser jpp, OnJsonObjectAddListener lsn) throws IOException, IllegalStateException, JsonFormatException {

        // The instance is created before the first token is checked and is dropped if the input is
        // null or malformed.
        ChannelInfo root = new ChannelInfo();
        State tmpState = jpp.getEventType();
        switch (tmpState) {
        case START_HASH:
            break;
        case VALUE_NULL:
            if (lsn != null) {
                lsn.onAdd(null);
            }
            return null;
        case START_ARRAY:
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        default:
            throw new JsonFormatException("not started '{'!");
        }

        // Each pass must start at a KEY or at the closing END_HASH. A value where a key is
        // expected is rejected rather than skipped.
        loop: for (;;) {

            tmpState = jpp.getEventType();
            switch (tmpState) {
            case KEY:
                break;
            case END_HASH:
                break loop;
            default:
                throw new JsonFormatException("expect KEY. we got unexpected value. " + tmpState);
            }

            // parseValue consumes the value of known keys itself. For any other key, discardValue
            // skips the value so the next pass starts at the following KEY, which means unknown
            // fields are ignored instead of failing the parse.
            String key = jpp.getValueString();
            if (!parseValue(jpp, lsn, key, root)) {
                jpp.discardValue();
            }
        }
        // The listener receives this object only after its closing brace has been read, so every
        // field is already set. A duplicate key calls its setter again with the later value.
        if (lsn != null) {
            lsn.onAdd(root);
        }

        return root;
    }

    /**
     * Must be called right after a KEY token, while the parser sits before that key's value. It
     * returns true only when it recognised the key and consumed the value. False means nothing was
     * consumed, and the caller must still discard the value.
     */
    public static boolean parseValue(JsonPullParser jpp, OnJsonObjectAddListener lsn, String key, ChannelInfo root) throws IOException, JsonFormatException {

        boolean returnValue = true;
        if ("carkcho".equals(key)) {
            // The parser is handed over without being advanced, because CarkchoInfoGen.get reads
            // the value's opening token itself.
            CarkchoInfo tmp = CarkchoInfoGen.get(jpp, lsn);
            root.setCarkcho(tmp);
        } else if ("status".equals(key)) {
            // A scalar needs its value token advanced here. The long is narrowed to int, so
            // 4294967297 would become 1.
            jpp.getEventType();
            root.setStatus((int) jpp.getValueLong());
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * write JSONArray.
     */
    public static void encodeList(OutputStream out, List<? extends ChannelInfo> root) throws IOException {

        // The wrapping writer is flushed by the methods it calls but is never closed, so the
        // caller's stream stays open and remains the caller's to close.
        OutputStreamWriter wr = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(wr, root);
    }

    /**
     * write JSONArray.<br/>
     */
    public static void encodeList(Writer wr, List<? extends ChannelInfo> root) throws IOException {

        encodeListNullToBlank(wr, root);
    }

    /**
     * write JSONArray.<br/>
     * if you set null for arg "root", dump "[]".
     */
    public static void encodeListNullToBlank(Writer wr, List<? extends ChannelInfo> root) throws IOException {

        // A null list is written as an empty array. getList reads this back as an empty list, not
        // as null.
        if (root == null) {
            wr.write("[]");
            wr.flush();
        } else {
            encodeListNullToNull(wr, root);
        }
    }

    /**
     * write JSONArray.<br/>
     * if you set null for arg "root", dump "null".
     */
    public static void encodeListNullToNull(Writer wr, List<? extends ChannelInfo> root) throws IOException {

        // Elements go through encodeNullToNull, so a null entry is written as null and keeps its
        // position. A separator follows every element except the last: three elements give two
        // commas, and an empty list gives [].
        if (root != null) {
            JsonUtil.startArray(wr);
            for (int i = 0, size = root.size(); i < size; i++) {
                encodeNullToNull(wr, root.get(i));
                if (i + 1 < size) {
                    JsonUtil.addSeparator(wr);
                }
            }
            JsonUtil.endArray(wr);
            wr.flush();
        } else {
            wr.write("null");
            wr.flush();
        }
    }

    /**
     * write JSONHash.
     */
    public static void encode(OutputStream out, ChannelInfo root) throws IOException {

        OutputStreamWriter wr = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeNullToBlank(wr, root);
    }

    /**
     * write JSONHash.<br/>
     */
    public static void encode(Writer wr, ChannelInfo root) throws IOException {

        encodeNullToBlank(wr, root);
    }

    /**
     * write JSONHash.<br/>
     * if you set null for arg "root", dump "{}".
     */
    public static void encodeNullToBlank(Writer wr, ChannelInfo root) throws IOException {

        // A null object becomes {} rather than null. get reads {} back as a ChannelInfo with no
        // keys set.
        if (root == null) {
            wr.write("{}");
            wr.flush();
        } else {
            encodeNullToNull(wr, root);
        }
    }

    /**
     * write JSONHash.<br/>
     * if you set null for arg "root", dump "null".
     */
    public static void encodeNullToNull(Writer wr, ChannelInfo root) throws IOException {

        // The list encoder also uses this variant, so null entries inside arrays stay null.
        if (root == null) {
            wr.write("null");
        } else {
            JsonUtil.startHash(wr);
            encodeValue(wr, root);
            JsonUtil.endHash(wr);
            wr.flush();
        }
    }

    /**
     * write key-values.
     */
    public static void encodeValue(Writer wr, ChannelInfo root) throws IOException {

        // Both keys are always written in this fixed order, even when carkcho is null, for example
        // {"carkcho":null,"status":200}. The caller opens and closes the hash. The key names must
        // match those in parseValue for output to parse back.
        JsonUtil.putKey(wr, "carkcho");
        CarkchoInfoGen.encodeNullToNull(wr, root.getCarkcho());
        // The separator goes only between pairs, so any key added after status would need its own
        // separator before it.
        JsonUtil.addSeparator(wr);
        JsonUtil.putKey(wr, "status");
        JsonUtil.put(wr, root.getStatus());
    }
}
