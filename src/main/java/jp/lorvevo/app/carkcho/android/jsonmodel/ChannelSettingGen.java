/*
 * Reads and writes ChannelSetting objects as JSON through the vvakame pull parser. Every String
 * and InputStream entry point builds a parser and delegates to the JsonPullParser form. In that
 * form, getList calls get for each array element, and get loops over keys, sending each one to
 * parseValue, which passes data and meta on to DataGen and MetaGen. Encoding mirrors this: the
 * encode variants choose how a null root appears, and encodeValue writes data, meta and status in
 * that order, passing the nested objects on to their own encoders.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Data;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.DataGen;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.Meta;
import jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting.MetaGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * JSON parser and encoder for {@link ChannelSetting}.<br/>
 */
public class ChannelSettingGen {

    /**
     * parse JSONArray string.<br/>
     */
    public static List<ChannelSetting> getList(String parseTarget) throws IOException, JsonFormatException {

        // Omitting the listener is the same as passing null: parsing proceeds with no callbacks.
        return getList(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONArray string.<br/>
     */
    public static List<ChannelSetting> getList(String parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return getList(jpp, lsn);
    }

    /**
     * parse JSONArray stream.<br/>
     */
    public static List<ChannelSetting> getList(InputStream parseTarget) throws IOException, JsonFormatException {

        return getList(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONArray stream.<br/>
     */
    public static List<ChannelSetting> getList(InputStream parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return getList(jpp, lsn);
    }

    /**
     * parse JSONArray.<br/>
     */
    public static List<ChannelSetting> getList(JsonPullParser jpp) throws IOException, JsonFormatException {

        return getList(jpp, null);
    }

    /**
     * parse JSONArray.<br/>
     */
    public static List<ChannelSetting> getList(JsonPullParser jpp, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        List<ChannelSetting> root = new ArrayList<ChannelSetting>();
        // Only an opening array continues. A JSON null yields null rather than an empty list,
        // after an onAdd(null) callback; an object or scalar throws JsonFormatException.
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

        // The loop only peeks for END_ARRAY and leaves the element's first token to get. A null
        // element is added as a null entry, so [null] gives a one-element list holding null.
        for (; jpp.lookAhead() != State.END_ARRAY;) {

            ChannelSetting tmp = ChannelSettingGen.get(jpp, lsn);
            root.add(tmp);
        }
        // consume END_ARRAY
        jpp.getEventType();
        // The closing END_ARRAY has been consumed, so the parser is positioned for whatever
        // encloses this array.
        return root;
    }

    /**
     * parse JSONHash string.<br/>
     */
    public static ChannelSetting get(String parseTarget) throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONHash string.<br/>
     */
    public static ChannelSetting get(String parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return get(jpp, lsn);
    }

    /**
     * parse JSONHash stream.<br/>
     */
    public static ChannelSetting get(InputStream parseTarget) throws IOException, JsonFormatException {

        return get(JsonPullParser.newParser(parseTarget), null);
    }

    /**
     * parse JSONHash stream.<br/>
     */
    public static ChannelSetting get(InputStream parseTarget, OnJsonObjectAddListener lsn) throws IOException, JsonFormatException {

        JsonPullParser jpp = JsonPullParser.newParser(parseTarget);
        return get(jpp, lsn);
    }

    /**
     * parse JSONHash.<br/>
     */
    public static ChannelSetting get(JsonPullParser jpp) throws IOException, JsonFormatException {

        return get(jpp, null);
    }

    /**
     * parse JSONHash.<br/>
     */
    public static ChannelSetting get(JsonPullParser jpp, OnJsonObjectAddListener lsn) throws IOException, IllegalStateException, JsonFormatException {

        // The instance is built up front but is returned only if the input is an object.
        ChannelSetting root = new ChannelSetting();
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

        // Every pass expects a KEY or END_HASH. Any other token, such as a bare value, stops the
        // parse with JsonFormatException.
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

            // Known keys have their values read by parseValue. Any other key's value is skipped
            // whole by discardValue, so extra fields in the input do not break the loop's KEY
            // expectation.
            String key = jpp.getValueString();
            if (!parseValue(jpp, lsn, key, root)) {
                jpp.discardValue();
            }
        }
        // The listener sees the finished object after END_HASH. If a key appeared twice, its
        // setter was called twice and the later value was the last one set.
        if (lsn != null) {
            lsn.onAdd(root);
        }

        return root;
    }

    /**
     * Called with the parser just past a KEY token. True means the key was known and its value
     * fully consumed. False means the value is still pending and the caller must discard it.
     */
    public static boolean parseValue(JsonPullParser jpp, OnJsonObjectAddListener lsn, String key, ChannelSetting root) throws IOException, JsonFormatException {

        boolean returnValue = true;
        if ("data".equals(key)) {
            // No token is advanced before this call, because DataGen.get reads the value's opening
            // token itself.
            Data tmp = DataGen.get(jpp, lsn);
            root.setData(tmp);
        } else if ("meta".equals(key)) {
            // The meta value is read the same way, by MetaGen.get starting at its own opening
            // token.
            Meta tmp = MetaGen.get(jpp, lsn);
            root.setMeta(tmp);
        } else if ("status".equals(key)) {
            // A scalar value token must be read explicitly before getValueLong. The narrowing cast
            // keeps only the low 32 bits, so 4294967297 becomes 1.
            jpp.getEventType();
            root.setStatus((int) jpp.getValueLong());
        } else {
            // Reporting false, instead of skipping here, leaves the discard to get, in one place
            // for all unknown keys.
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * write JSONArray.
     */
    public static void encodeList(OutputStream out, List<? extends ChannelSetting> root) throws IOException {

        // The writer uses the parser's default charset. It is flushed but not closed, so the
        // underlying stream stays open.
        OutputStreamWriter wr = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(wr, root);
    }

    /**
     * write JSONArray.<br/>
     */
    public static void encodeList(Writer wr, List<? extends ChannelSetting> root) throws IOException {

        encodeListNullToBlank(wr, root);
    }

    /**
     * write JSONArray.<br/>
     * if you set null for arg "root", dump "[]".
     */
    public static void encodeListNullToBlank(Writer wr, List<? extends ChannelSetting> root) throws IOException {

        // A null list is written as [], which getList parses back as an empty list rather than
        // null.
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
    public static void encodeListNullToNull(Writer wr, List<? extends ChannelSetting> root) throws IOException {

        // Each element passes through encodeNullToNull, so null entries are written as null.
        // Separators come only between elements: two elements give one comma.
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
    public static void encode(OutputStream out, ChannelSetting root) throws IOException {

        OutputStreamWriter wr = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeNullToBlank(wr, root);
    }

    /**
     * write JSONHash.<br/>
     */
    public static void encode(Writer wr, ChannelSetting root) throws IOException {

        encodeNullToBlank(wr, root);
    }

    /**
     * write JSONHash.<br/>
     * if you set null for arg "root", dump "{}".
     */
    public static void encodeNullToBlank(Writer wr, ChannelSetting root) throws IOException {

        // Null here is written as {}, which get reads back as an empty ChannelSetting rather than
        // null.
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
    public static void encodeNullToNull(Writer wr, ChannelSetting root) throws IOException {

        // List encoding uses this variant, so a null element inside an array is written as null,
        // not {}.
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
    public static void encodeValue(Writer wr, ChannelSetting root) throws IOException {

        // All three keys are always written in this fixed order, and a missing data or meta comes
        // out as null, for example {"data":null,"meta":null,"status":0}. The caller opens and
        // closes the hash around this call.
        JsonUtil.putKey(wr, "data");
        DataGen.encodeNullToNull(wr, root.getData());
        JsonUtil.addSeparator(wr);
        JsonUtil.putKey(wr, "meta");
        MetaGen.encodeNullToNull(wr, root.getMeta());
        // Separators sit only between pairs, so any key added after status needs a separator
        // before it.
        JsonUtil.addSeparator(wr);
        JsonUtil.putKey(wr, "status");
        // status is written from the value returned by getStatus, which parseValue fills from the
        // narrowed long.
        JsonUtil.put(wr, root.getStatus());
    }
}
