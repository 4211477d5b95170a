package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.user.follower.FollowerGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * JsonPullParserのGen型クラス
 */
public class UserFollowerGen {

    /**
     * パースしてListに詰める
     *
     * @param json
     * @return 作成されたList
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static List<UserFollower> getList(String json) throws IOException, JsonFormatException {
        return getList(JsonPullParser.newParser(json), null);
    }

    /**
     * パースしてListに詰める
     *
     * @param json
     * @param l    パース時にオブジェクトが作られた際に呼ばれるコールバック
     * @return 作成されたList
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static List<UserFollower> getList(String json, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(json);
        return getList(parser, l);
    }

    /**
     * パースしてListに詰める
     *
     * @param in InputStream型
     * @return 作成されたList
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static List<UserFollower> getList(InputStream in) throws IOException, JsonFormatException {
        return getList(JsonPullParser.newParser(in), null);
    }

    /**
     * パースしてListに詰める
     *
     * @param in InputStream型
     * @param l  パース時にオブジェクトが作られた際に呼ばれるコールバック
     * @return 作成されたList
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static List<UserFollower> getList(InputStream in, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(in);
        return getList(parser, l);
    }

    /**
     * パースしてListに詰める
     *
     * @param parser JsonPullParser型
     * @return 作成されたList
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static List<UserFollower> getList(JsonPullParser parser) throws IOException, JsonFormatException {
        return getList(parser, null);
    }

    /**
     * パースしてListに詰める
     *
     * @param parser JsonPullParser型
     * @param l      パース時にオブジェクトが作られた際に呼ばれるコールバック
     * @return 作成されたList
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static List<UserFollower> getList(JsonPullParser parser, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        // The list is created before the first token is checked, but a JSON null returns null
        // instead of this empty list, so callers must handle both null and empty.
        List<UserFollower> rtnList = new ArrayList<UserFollower>();
        JsonPullParser.State readType = parser.getEventType();
        switch (readType) {
        case START_ARRAY:
            break;
        // A JSON null still calls the listener once with null, so a listener must accept a null
        // argument.
        case VALUE_NULL:
            if (l != null) {
                l.onAdd(null);
            }
            return null;
        case START_HASH:
            // Only an array or null may start here; a hash gets its own message so a caller who
            // passed a single object can tell what went wrong.
            throw new JsonFormatException("not started '('!, Do you want the json hash?");
        default:
            throw new JsonFormatException("not started '('!");
        }

        // lookAhead peeks without consuming, which leaves the opening token of each element for
        // get() to read. An element that is JSON null is added as a null entry, so [{...},null]
        // gives a list of size 2.
        for (UserFollower tmp; JsonPullParser.State.END_ARRAY != parser.lookAhead();) {
            tmp = get(parser, l);
            rtnList.add(tmp);
        }
        // END_ARRAYを読み進める
        parser.getEventType();
        // Consuming END_ARRAY above leaves the parser just past the array, so a caller parsing
        // this list as a field value can go on to the next key.
        return rtnList;
    }

    /**
     * パースしてオブジェクトを生成する
     *
     * @param json
     * @return json内の情報で初期化されたオブジェクト
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static UserFollower get(String json) throws IOException, JsonFormatException {
        return get(JsonPullParser.newParser(json), null);
    }

    /**
     * パースしてオブジェクトを生成する
     *
     * @param json
     * @param l　　  パース時にオブジェクトが作られた際に呼ばれるコールバック
     * @return json内の情報で初期化されたオブジェクト
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static UserFollower get(String json, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(json);
        return get(parser, l);
    }

    /**
     * パースしてオブジェクトを生成する
     *
     * @param in InputStream型
     * @return json内の情報で初期化されたオブジェクト
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static UserFollower get(InputStream in) throws IOException, JsonFormatException {
        return get(JsonPullParser.newParser(in), null);
    }

    /**
     * パースしてオブジェクトを生成する
     *
     * @param in InputStream型
     * @param l  パース時にオブジェクトが作られた際に呼ばれるコールバック
     * @return json内の情報で初期化されたオブジェクト
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static UserFollower get(InputStream in, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        JsonPullParser parser = JsonPullParser.newParser(in);
        return get(parser, l);
    }

    /**
     * パースしてオブジェクトを生成する
     *
     * @param parser JsonPullParser型
     * @return json内の情報で初期化されたオブジェクト
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static UserFollower get(JsonPullParser parser) throws IOException, JsonFormatException {
        return get(parser, null);
    }

    /**
     * パースしてオブジェクトを生成する
     *
     * @param parser JsonPullParser型
     * @param l      パース時にオブジェクトが作られた際に呼ばれるコールバック
     * @return json内の情報で初期化されたオブジェクト
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static UserFollower get(JsonPullParser parser, OnJsonObjectAddListener l) throws IOException, IllegalStateException, JsonFormatException {
        // The object is made before the opening token is checked and is dropped on the null and
        // error paths.
        UserFollower obj = new UserFollower();
        JsonPullParser.State readType = parser.getEventType();
        switch (readType) {
        case START_HASH:
            break;
        case VALUE_NULL:
            if (l != null) {
                l.onAdd(null);
            }
            return null;
        case START_ARRAY:
            throw new JsonFormatException("not started '{'! Do you want the json array?");
        default:
            throw new JsonFormatException("not started '{'!");
        }

        // Each pass reads one key and then its value. Any token other than KEY or END_HASH is a
        // format error. With a duplicate key, the later value overwrites the earlier one.
        for (String key; JsonPullParser.State.END_HASH != (readType = parser.getEventType());) {
            if (readType != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + readType);
            }
            key = parser.getValueString();
            // parseValue must consume exactly the value of a key it accepts. Unknown keys return
            // false and their value, including any nested array or hash, is skipped, so extra
            // fields do not break parsing.
            if (!parseValue(parser, l, key, obj)) {
                parser.discardValue();
            }
        }

        // The listener is called only after every field is read, so any listener calls made while
        // parsing nested values come before this one.
        if (l != null) {
            l.onAdd(obj);
        }

        return obj;
    }

    /**
     * パーサが {@link UserFollower} 内の値をパースするために呼び出すメソッド.
     *
     * @param parser
     * @param l
     * @param key json内のキー
     * @param obj Object
     * @return キーを処理した場合はtrue
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener l, String key, UserFollower obj) throws IOException, JsonFormatException {
        int tmpValueInt = 0;

        // Key matching is exact and case-sensitive. encodeValue writes the same names, so renaming
        // only one side breaks the round trip.
        if ("follower".equals(key)) {
            // FollowerGen.getList reads its own opening token, so no getEventType call comes first
            // here. The same listener is passed down.
            obj.setFollower(FollowerGen.getList(parser, l));
            return true;
        }
        if ("status".equals(key)) {
            // This moves from the KEY to the value token, which must happen before getValueLong.
            parser.getEventType();
            // The long is narrowed to int and only the low 32 bits are kept: 4294967297 becomes 1,
            // and 2147483648 becomes -2147483648.
            tmpValueInt = (int)parser.getValueLong();
            obj.setStatus(tmpValueInt);
            return true;
        }

        // Returning false makes get() discard the value of this key.
        return false;
    }

    /**
     * オブジェクトのListをエンコード.
     *
     * @param out　出力先のストリーム
     * @param list エンコードしたい{@link UserFollower}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeList(OutputStream out, List<? extends UserFollower> list) throws IOException {
        // The writer is flushed but never closed, so out stays open for the caller.
        OutputStreamWriter sw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(sw, list);
    }

    /**
     * オブジェクトのListをエンコード.
     *
     * @param sw   出力先のWriter
     * @param list エンコードしたい{@link UserFollower}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeList(Writer sw, List<? extends UserFollower> list) throws IOException {
        encodeListNullToBlank(sw, list);
    }

    /**
     * オブジェクトのListをエンコード. 引数がnullの場合は"[]"を出力する
     *
     * @param sw   出力先のWriter
     * @param list エンコードしたい{@link UserFollower}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeListNullToBlank(Writer sw, List<? extends UserFollower> list) throws IOException {
        if (list == null) {
            // A null list writes "[]", while encodeListNullToNull writes "null".
            sw.write("[]");
            sw.flush();
        } else {
            encodeListNullToNull(sw, list);
        }
    }

    /**
     * オブジェクトのListをエンコード. 引数がnullの場合は"null"を出力する
     *
     * @param sw   出力先のWriter
     * @param list エンコードしたい{@link UserFollower}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeListNullToNull(Writer sw, List<? extends UserFollower> list) throws IOException {
        // Each element goes through encodeNullToNull, so a null element appears as null inside the
        // array.
        if (list != null) {
            JsonUtil.startArray(sw);
            int len = list.size();
            for (int i = 0; i < len; i++) {
                encodeNullToNull(sw, list.get(i));
                // A separator goes only between elements: three elements get two separators, and
                // an empty list gets "[]" with none.
                if (i + 1 < len) {
                    JsonUtil.addSeparator(sw);
                }
            }
            JsonUtil.endArray(sw);
        } else {
            sw.write("null");
        }
        sw.flush();
    }

    /**
     * オブジェクトをエンコード.
     *
     * @param out  出力先のストリーム
     * @param obj  エンコード対象オブジェクト
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encode(OutputStream out, UserFollower obj) throws IOException {
        OutputStreamWriter sw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeNullToBlank(sw, obj);
    }

    /**
     * オブジェクトをエンコード.
     *
     * @param sw   出力先のWriter
     * @param obj  エンコード対象オブジェクト
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encode(Writer sw, UserFollower obj) throws IOException {
        encodeNullToBlank(sw, obj);
    }

    /**
     * オブジェクトをエンコード. 引数がnullの場合は"{}"を出力する
     *
     * @param sw   出力先のWriter
     * @param obj  エンコード対象オブジェクト
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeNullToBlank(Writer sw, UserFollower obj) throws IOException {
        if (obj == null) {
            // A null object writes "{}" here, while encodeNullToNull writes "null".
            sw.write("{}");
            sw.flush();
        } else {
            encodeNullToNull(sw, obj);
        }
    }

    /**
     * オブジェクトをエンコード. 引数がnullの場合は"null"を出力する
     *
     * @param sw   出力先のWriter
     * @param obj  エンコード対象オブジェクト
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeNullToNull(Writer sw, UserFollower obj) throws IOException {
        if (obj == null) {
            // This early return skips the flush. Inside a list, the final flush in
            // encodeListNullToNull covers it.
            sw.write("null");
            return;
        }
        JsonUtil.startHash(sw);
        encodeValue(sw, obj);
        JsonUtil.endHash(sw);
        sw.flush();
    }

    /**
     * オブジェクトをエンコード
     *
     * @param sw    出力先のWriter
     * @param obj   エンコード対象オブジェクト
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeValue(Writer sw, UserFollower obj) throws IOException {
        // Keys are written in a fixed order, with one separator between fields and none after the
        // last. The braces come from the caller. A null follower list is written as null, and
        // getList reads that back as null.
        JsonUtil.putKey(sw, "follower");
        FollowerGen.encodeListNullToNull(sw, obj.getFollower());
        JsonUtil.addSeparator(sw);
        JsonUtil.putKey(sw, "status");
        JsonUtil.put(sw, obj.getStatus());
    }
}
