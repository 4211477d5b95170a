package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevo.app.carkcho.android.jsonmodel.base.User;
import jp.lorvevo.app.carkcho.android.jsonmodel.base.UserGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * JsonPullParserのGen型クラス
 */
public class UserInfoGen {

    /**
     * パースしてListに詰める
     *
     * @param json
     * @return 作成されたList
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static List<UserInfo> getList(String json) throws IOException, JsonFormatException {
        // This is the same as getList(json, null): no listener is called.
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
    public static List<UserInfo> getList(String json, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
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
    public static List<UserInfo> getList(InputStream in) throws IOException, JsonFormatException {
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
    public static List<UserInfo> getList(InputStream in, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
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
    public static List<UserInfo> getList(JsonPullParser parser) throws IOException, JsonFormatException {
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
    public static List<UserInfo> getList(JsonPullParser parser, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        // A JSON null returns null rather than this empty list, so callers must check for both
        // cases.
        List<UserInfo> rtnList = new ArrayList<UserInfo>();
        JsonPullParser.State readType = parser.getEventType();
        switch (readType) {
        case START_ARRAY:
            break;
        // The listener is called once with null before returning, so it must tolerate a null
        // argument.
        case VALUE_NULL:
            if (l != null) {
                l.onAdd(null);
            }
            return null;
        case START_HASH:
            throw new JsonFormatException("not started '('!, Do you want the json hash?");
        default:
            throw new JsonFormatException("not started '('!");
        }

        // lookAhead does not consume the token, so get() still sees the START_HASH of each
        // element. A null element becomes a null entry in the list.
        for (UserInfo tmp; JsonPullParser.State.END_ARRAY != parser.lookAhead();) {
            tmp = get(parser, l);
            rtnList.add(tmp);
        }
        // END_ARRAYを読み進める
        parser.getEventType();
        // END_ARRAY was consumed just above, so the parser is positioned after the array for any
        // enclosing parse.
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
    public static UserInfo get(String json) throws IOException, JsonFormatException {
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
    public static UserInfo get(String json, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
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
    public static UserInfo get(InputStream in) throws IOException, JsonFormatException {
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
    public static UserInfo get(InputStream in, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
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
    public static UserInfo get(JsonPullParser parser) throws IOException, JsonFormatException {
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
    public static UserInfo get(JsonPullParser parser, OnJsonObjectAddListener l) throws IOException, IllegalStateException, JsonFormatException {
        // The object is allocated before the first token is checked and is thrown away if the
        // input is null or malformed.
        UserInfo obj = new UserInfo();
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

        // The loop alternates key and value until END_HASH. A value token where a key is expected
        // throws. A repeated key keeps the last value.
        for (String key; JsonPullParser.State.END_HASH != (readType = parser.getEventType());) {
            if (readType != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + readType);
            }
            key = parser.getValueString();
            // A key that parseValue does not handle has its whole value skipped, nested structures
            // included, so unknown fields are ignored rather than rejected.
            if (!parseValue(parser, l, key, obj)) {
                parser.discardValue();
            }
        }

        // The listener is called only after the whole hash is read, which puts it after any calls
        // made for the nested user.
        if (l != null) {
            l.onAdd(obj);
        }

        return obj;
    }

    /**
     * パーサが {@link UserInfo} 内の値をパースするために呼び出すメソッド.
     *
     * @param parser
     * @param l
     * @param key json内のキー
     * @param obj Object
     * @return キーを処理した場合はtrue
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener l, String key, UserInfo obj) throws IOException, JsonFormatException {
        int tmpValueInt = 0;
        String tmpValueString = null;

        // Keys are compared exactly, case included. These names must stay the same as the ones
        // encodeValue writes.
        if ("message".equals(key)) {
            // This step moves from the KEY to its value before the value is read.
            parser.getEventType();
            tmpValueString = parser.getValueString();
            obj.setMessage(tmpValueString);
            return true;
        }
        if ("status".equals(key)) {
            parser.getEventType();
            // The value is read as a long and then cut to int, keeping only the low 32 bits:
            // 4294967297 becomes 1.
            tmpValueInt = (int)parser.getValueLong();
            obj.setStatus(tmpValueInt);
            return true;
        }
        if ("user".equals(key)) {
            // UserGen.get reads the opening token itself, so no getEventType call comes first. The
            // listener is passed through.
            User tmp = UserGen.get(parser, l);
            obj.setUser(tmp);
            return true;
        }

        // Returning false tells get() to discard this key's value.
        return false;
    }

    /**
     * オブジェクトのListをエンコード.
     *
     * @param out　出力先のストリーム
     * @param list エンコードしたい{@link UserInfo}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeList(OutputStream out, List<? extends UserInfo> list) throws IOException {
        // The writer is only flushed and never closed, so the stream remains open and owned by the
        // caller.
        OutputStreamWriter sw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(sw, list);
    }

    /**
     * オブジェクトのListをエンコード.
     *
     * @param sw   出力先のWriter
     * @param list エンコードしたい{@link UserInfo}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeList(Writer sw, List<? extends UserInfo> list) throws IOException {
        encodeListNullToBlank(sw, list);
    }

    /**
     * オブジェクトのListをエンコード. 引数がnullの場合は"[]"を出力する
     *
     * @param sw   出力先のWriter
     * @param list エンコードしたい{@link UserInfo}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeListNullToBlank(Writer sw, List<? extends UserInfo> list) throws IOException {
        if (list == null) {
            // A null list becomes "[]" on this path and "null" in encodeListNullToNull.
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
     * @param list エンコードしたい{@link UserInfo}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeListNullToNull(Writer sw, List<? extends UserInfo> list) throws IOException {
        // Null elements are written as null through encodeNullToNull.
        if (list != null) {
            JsonUtil.startArray(sw);
            int len = list.size();
            for (int i = 0; i < len; i++) {
                encodeNullToNull(sw, list.get(i));
                // Separators are written only between items: n items get n - 1 separators.
                if (i + 1 < len) {
                    JsonUtil.addSeparator(sw);
                }
            }
            JsonUtil.endArray(sw);
        } else {
            sw.write("null");
        }
        // Both branches reach this flush.
        sw.flush();
    }

    /**
     * オブジェクトをエンコード.
     *
     * @param out  出力先のストリーム
     * @param obj  エンコード対象オブジェクト
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encode(OutputStream out, UserInfo obj) throws IOException {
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
    public static void encode(Writer sw, UserInfo obj) throws IOException {
        encodeNullToBlank(sw, obj);
    }

    /**
     * オブジェクトをエンコード. 引数がnullの場合は"{}"を出力する
     *
     * @param sw   出力先のWriter
     * @param obj  エンコード対象オブジェクト
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeNullToBlank(Writer sw, UserInfo obj) throws IOException {
        if (obj == null) {
            // A null object becomes "{}" on this path, while encodeNullToNull writes "null".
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
    public static void encodeNullToNull(Writer sw, UserInfo obj) throws IOException {
        if (obj == null) {
            // This null path returns without flushing, and a surrounding list encoder flushes at
            // its end.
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
    public static void encodeValue(Writer sw, UserInfo obj) throws IOException {
        // The three fields are written in this fixed order, with separators only between them and
        // the braces added by the caller. A null user is written as null through
        // UserGen.encodeNullToNull.
        JsonUtil.putKey(sw, "message");
        JsonUtil.put(sw, obj.getMessage());
        JsonUtil.addSeparator(sw);
        JsonUtil.putKey(sw, "status");
        JsonUtil.put(sw, obj.getStatus());
        JsonUtil.addSeparator(sw);
        JsonUtil.putKey(sw, "user");
        UserGen.encodeNullToNull(sw, obj.getUser());
    }
}
