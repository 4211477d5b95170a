/*
 * Parses and writes MyFanModel objects as JSON with the vvakame pull parser. Every String and
 * InputStream overload creates a parser and defers to the JsonPullParser version. There, getList
 * calls get per array element, and get walks the keys, with parseValue filling follow through
 * FollowGen.getList and reading status itself. Encoding takes the reverse path: encode and
 * encodeList pick the output for a null root, encodeNullToNull adds braces around encodeValue, and
 * FollowGen writes the follow list.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.account.follow.FollowGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * JSON parser and encoder for {@link MyFanModel}.<br/>
 */
public class MyFanModelGen {

    /**
     * parse JSONArray string.<br/>
     */
    public static List<MyFanModel> getList(String parseTarget) throws IOException, JsonFormatException {

        // Overloads without a listener simply pass null, so parsing runs with no onAdd callbacks.
        return getList(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONArray string.<br/>
     */
    public static List<MyFanModel> getList(String parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return getList(jpp, lsn);
    }

    /**
     * parse JSONArray stream.<br/>
     */
    public static List<MyFanModel> getList(InputStream parseTarget) throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONArray stream.<br/>
     */
    public static List<MyFanModel> getList(InputStream parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return getList(jpp, lsn);
    }

    /**
     * parse JSONArray.<br/>
     */
    public static List<MyFanModel> getList(JsonPullParser jpp) throws IOException, JsonFormatException {

        return getList(jpp, null);
    }

    /**
     * parse JSONArray.<br/>
     */
    public static List<MyFanModel> getList(JsonPullParser jpp, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        List<MyFanModel> root = new ArrayList<MyFanModel>();
        // The opening token must be START_ARRAY. A JSON null returns null rather than an empty
        // list, after an onAdd(null) callback, and an object or any other token throws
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

        // lookAhead does not consume, so get reads each element's START_HASH or VALUE_NULL itself.
        // A null element becomes a null entry: [{},null] gives two entries, the second null.
        for (; jpp.lookAhead() != State.END_ARRAY;) {

            MyFanModel tmp = MyFanModelGen.get(jpp, lsn);
            root.add(tmp);
        }
        // consume END_ARRAY
        jpp.getEventType();
        // END_ARRAY has been consumed, so an outer parse resumes right after this array.
        return root;
    }

    /**
     * parse JSONHash string.<br/>
     */
    public static MyFanModel get(String parseTarget) throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONHash string.<br/>
     */
    public static MyFanModel get(String parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return get(jpp, lsn);
    }

    /**
     * parse JSONHash stream.<br/>
     */
    public static MyFanModel get(InputStream parseTarget) throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONHash stream.<br/>
     */
    public static MyFanModel get(InputStream parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return get(jpp, lsn);
    }

    /**
     * parse JSONHash.<br/>
     */
    public static MyFanModel get(JsonPullParser jpp) throws IOException, JsonFormatException {

        return get(jpp, null);
    }

    /**
     * parse JSONHash.<br/>
     */
    public static MyFanModel get(JsonPullParser jpp, OnJsonObjectAddListener lsn) throws IOException, IllegalStateException, JsonFormatException {

        // The object is allocated before the first token is checked and is thrown away on a null
        // or non-object input.
        MyFanModel root = new MyFanModel();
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

        // Each iteration begins at a KEY or at END_HASH. Anything else means the input is not a
        // flat key-value sequence and is rejected.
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

            // parseValue reads the values of follow and status. Other keys have their values
            // skipped by discardValue, so unrecognised fields are tolerated and the next pass
            // starts at a KEY.
            String key = jpp.getValueString();
            if (!parseValue(jpp, lsn, key, root)) {
                jpp.discardValue();
            }
        }
        // The listener is called once the whole object, follow list included, has been read. A
        // repeated key calls its setter again with the later value.
        if (lsn != null) {
            lsn.onAdd(root);
        }

        return root;
    }

    /**
     * The parser must sit just after a KEY token. True means the value was consumed and stored;
     * false means it was left unread for the caller to discard.
     */
    public static boolean parseValue(JsonPullParser jpp, OnJsonObjectAddListener lsn, String key, MyFanModel root) throws IOException, JsonFormatException {

        boolean returnValue = true;
        if ("follow".equals(key)) {
            // follow is a JSON array, so it goes to FollowGen.getList without the parser being
            // advanced, since that call reads the opening token itself. The same listener is
            // passed on.
            root.setFollow(FollowGen.getList(jpp, lsn));
        } else if ("status".equals(key)) {
            // The numeric token must be read before getValueLong. The int cast keeps the low 32
            // bits, so 4294967297 turns into 1.
            jpp.getEventType();
            root.setStatus((int) jpp.getValueLong());
        } else {
            // Unknown keys are left unconsumed; get then discards their values.
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * write JSONArray.
     */
    public static void encodeList(OutputStream out, List<? extends MyFanModel> root) throws IOException {

        // The writer encodes with the parser's default charset and is flushed but not closed, so
        // the caller still owns the open stream.
        OutputStreamWriter wr = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(wr, root);
    }

    /**
     * write JSONArray.<br/>
     */
    public static void encodeList(Writer wr, List<? extends MyFanModel> root) throws IOException {

        encodeListNullToBlank(wr, root);
    }

    /**
     * write JSONArray.<br/>
     * if you set null for arg "root", dump "[]".
     */
    public static void encodeListNullToBlank(Writer wr, List<? extends MyFanModel> root) throws IOException {

        // A null list is written as [], which getList reads back as an empty list, not null.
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
    public static void encodeListNullToNull(Writer wr, List<? extends MyFanModel> root) throws IOException {

        // Each element is written through encodeNullToNull, so null entries appear as null in
        // place. Commas go only between elements, so four elements give three.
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
    public static void encode(OutputStream out, MyFanModel root) throws IOException {

        OutputStreamWriter wr = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeNullToBlank(wr, root);
    }

    /**
     * write JSONHash.<br/>
     */
    public static void encode(Writer wr, MyFanModel root) throws IOException {

        encodeNullToBlank(wr, root);
    }

    /**
     * write JSONHash.<br/>
     * if you set null for arg "root", dump "{}".
     */
    public static void encodeNullToBlank(Writer wr, MyFanModel root) throws IOException {

        // A null model becomes {}, which get parses into a MyFanModel with nothing set.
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
    public static void encodeNullToNull(Writer wr, MyFanModel root) throws IOException {

        // This variant is what list encoding uses, so a null entry stays null in the array rather
        // than becoming {}.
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
    public static void encodeValue(Writer wr, MyFanModel root) throws IOException {

        // Both keys are always written, follow first, with a null follow list written as null, for
        // example {"follow":null,"status":0}. The braces come from the caller.
        JsonUtil.putKey(wr, "follow");
        FollowGen.encodeListNullToNull(wr, root.getFollow());
        // The separator goes only between the pairs, so a key added after status would need its
        // own separator before it.
        JsonUtil.addSeparator(wr);
        JsonUtil.putKey(wr, "status");
        JsonUtil.put(wr, root.getStatus());
    }
}
