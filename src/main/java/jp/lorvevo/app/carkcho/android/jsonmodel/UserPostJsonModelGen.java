package jp.lorvevo.app.carkcho.android.jsonmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * JsonPullParserのGen型クラス
 */
public class UserPostJsonModelGen {

    /**
     * パースしてListに詰める
     *
     * @param json
     * @return 作成されたList
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static List<UserPostJsonModel> getList(String json) throws IOException, JsonFormatException {
        // This calls the listener form with null, so no callback fires.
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
    public static List<UserPostJsonModel> getList(String json, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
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
    public static List<UserPostJsonModel> getList(InputStream in) throws IOException, JsonFormatException {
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
    public static List<UserPostJsonModel> getList(InputStream in, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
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
    public static List<UserPostJsonModel> getList(JsonPullParser parser) throws IOException, JsonFormatException {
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
    public static List<UserPostJsonModel> getList(JsonPullParser parser, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
        // A JSON null input gives null, not this empty list, so both results need handling.
        List<UserPostJsonModel> rtnList = new ArrayList<UserPostJsonModel>();
        JsonPullParser.State readType = parser.getEventType();
        switch (readType) {
        case START_ARRAY:
            break;
        // Even the null case calls the listener once with null, so a listener must accept null.
        case VALUE_NULL:
            if (l != null) {
                l.onAdd(null);
            }
            return null;
        // A lone object is rejected with its own message, because this method reads only an array
        // or null.
        case START_HASH:
            throw new JsonFormatException("not started '('!, Do you want the json hash?");
        default:
            throw new JsonFormatException("not started '('!");
        }

        // lookAhead leaves each element's opening token unconsumed for get(). A JSON null element
        // is kept as a null entry, so [null] gives a list of size 1.
        for (UserPostJsonModel tmp; JsonPullParser.State.END_ARRAY != parser.lookAhead();) {
            tmp = get(parser, l);
            rtnList.add(tmp);
        }
        // END_ARRAYを読み進める
        parser.getEventType();
        // END_ARRAY has been consumed, so the parser is positioned past the array.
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
    public static UserPostJsonModel get(String json) throws IOException, JsonFormatException {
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
    public static UserPostJsonModel get(String json, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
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
    public static UserPostJsonModel get(InputStream in) throws IOException, JsonFormatException {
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
    public static UserPostJsonModel get(InputStream in, OnJsonObjectAddListener l) throws IOException, JsonFormatException {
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
    public static UserPostJsonModel get(JsonPullParser parser) throws IOException, JsonFormatException {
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
    public static UserPostJsonModel get(JsonPullParser parser, OnJsonObjectAddListener l) throws IOException, IllegalStateException, JsonFormatException {
        // The object exists before the first token is validated and is discarded on the null and
        // exception paths.
        UserPostJsonModel obj = new UserPostJsonModel();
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

        // One iteration handles one key and its value. Anything other than KEY or END_HASH is a
        // format error. A duplicate key leaves the last value in place.
        for (String key; JsonPullParser.State.END_HASH != (readType = parser.getEventType());) {
            if (readType != JsonPullParser.State.KEY) {
                throw new JsonFormatException("expect KEY. we got unexpected value. " + readType);
            }
            key = parser.getValueString();
            // parseValue must consume exactly one value when it returns true. Otherwise
            // discardValue skips that value whole, so unknown fields are ignored.
            if (!parseValue(parser, l, key, obj)) {
                parser.discardValue();
            }
        }

        // The listener fires once per completed object, after all of its fields are set.
        if (l != null) {
            l.onAdd(obj);
        }

        return obj;
    }

    /**
     * パーサが {@link UserPostJsonModel} 内の値をパースするために呼び出すメソッド.
     *
     * @param parser
     * @param l
     * @param key json内のキー
     * @param obj Object
     * @return キーを処理した場合はtrue
     * @throws IOException         ストリームに何か問題がある場合
     * @throws JsonFormatException Jsonのフォーマットが異常
     */
    public static boolean parseValue(JsonPullParser parser, OnJsonObjectAddListener l, String key, UserPostJsonModel obj) throws IOException, JsonFormatException {
        // Only one value is read per call, so each temporary holds just the field currently being
        // parsed.
        long tmpValueLong = 0;
        String tmpValueString = null;

        // Keys are matched exactly and case-sensitively. Their spelling has to stay the same as in
        // encodeValue for a round trip to restore every field.
        if ("birthday".equals(key)) {
            // Every branch first moves from the KEY to the value token. Reading the value without
            // this step would read the key.
            parser.getEventType();
            // birthday is kept as a full long, unlike the int status fields in the other models,
            // so values beyond the int range are not truncated.
            tmpValueLong = parser.getValueLong();
            obj.setBirthday(tmpValueLong);
            return true;
        }
        if ("country".equals(key)) {
            parser.getEventType();
            // The string fields below each follow the same two steps: advance to the value, then
            // read it as a string.
            tmpValueString = parser.getValueString();
            obj.setCountry(tmpValueString);
            return true;
        }
        if ("facebook".equals(key)) {
            parser.getEventType();
            tmpValueString = parser.getValueString();
            obj.setFacebook(tmpValueString);
            return true;
        }
        if ("gender".equals(key)) {
            parser.getEventType();
            tmpValueString = parser.getValueString();
            obj.setGender(tmpValueString);
            return true;
        }
        if ("message".equals(key)) {
            parser.getEventType();
            tmpValueString = parser.getValueString();
            obj.setMessage(tmpValueString);
            return true;
        }
        if ("name".equals(key)) {
            parser.getEventType();
            tmpValueString = parser.getValueString();
            obj.setName(tmpValueString);
            return true;
        }
        if ("twitter".equals(key)) {
            parser.getEventType();
            tmpValueString = parser.getValueString();
            obj.setTwitter(tmpValueString);
            return true;
        }
        if ("url".equals(key)) {
            parser.getEventType();
            tmpValueString = parser.getValueString();
            obj.setUrl(tmpValueString);
            return true;
        }

        // Returning false means the key was not used, and get() then discards its value.
        return false;
    }

    /**
     * オブジェクトのListをエンコード.
     *
     * @param out　出力先のストリーム
     * @param list エンコードしたい{@link UserPostJsonModel}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeList(OutputStream out, List<? extends UserPostJsonModel> list) throws IOException {
        // The writer is flushed but not closed, so the caller still owns out and must close it.
        OutputStreamWriter sw = new OutputStreamWriter(out, JsonPullParser.DEFAULT_CHARSET);
        encodeListNullToBlank(sw, list);
    }

    /**
     * オブジェクトのListをエンコード.
     *
     * @param sw   出力先のWriter
     * @param list エンコードしたい{@link UserPostJsonModel}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeList(Writer sw, List<? extends UserPostJsonModel> list) throws IOException {
        encodeListNullToBlank(sw, list);
    }

    /**
     * オブジェクトのListをエンコード. 引数がnullの場合は"[]"を出力する
     *
     * @param sw   出力先のWriter
     * @param list エンコードしたい{@link UserPostJsonModel}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeListNullToBlank(Writer sw, List<? extends UserPostJsonModel> list) throws IOException {
        if (list == null) {
            // A null list is written as "[]" here, while encodeListNullToNull writes "null".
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
     * @param list エンコードしたい{@link UserPostJsonModel}のList
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeListNullToNull(Writer sw, List<? extends UserPostJsonModel> list) throws IOException {
        // Each element is written with encodeNullToNull, so a null element shows up as null in the
        // array.
        if (list != null) {
            JsonUtil.startArray(sw);
            int len = list.size();
            for (int i = 0; i < len; i++) {
                encodeNullToNull(sw, list.get(i));
                // Separators are placed only between elements: four elements get three, and an
                // empty list gets none.
                if (i + 1 < len) {
                    JsonUtil.addSeparator(sw);
                }
            }
            JsonUtil.endArray(sw);
        } else {
            sw.write("null");
        }
        // The flush runs on both branches.
        sw.flush();
    }

    /**
     * オブジェクトをエンコード.
     *
     * @param out  出力先のストリーム
     * @param obj  エンコード対象オブジェクト
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encode(OutputStream out, UserPostJsonModel obj) throws IOException {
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
    public static void encode(Writer sw, UserPostJsonModel obj) throws IOException {
        encodeNullToBlank(sw, obj);
    }

    /**
     * オブジェクトをエンコード. 引数がnullの場合は"{}"を出力する
     *
     * @param sw   出力先のWriter
     * @param obj  エンコード対象オブジェクト
     * @throws IOException ストリームに何か問題がある場合
     */
    public static void encodeNullToBlank(Writer sw, UserPostJsonModel obj) throws IOException {
        if (obj == null) {
            // A null object writes "{}" on this path, in contrast to "null" from encodeNullToNull.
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
    public static void encodeNullToNull(Writer sw, UserPostJsonModel obj) throws IOException {
        if (obj == null) {
            // The null branch returns before the flush, and an enclosing list encoder flushes at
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
    public static void encodeValue(Writer sw, UserPostJsonModel obj) throws IOException {
        // All eight fields are written every time, in the same order that parseValue checks them,
        // with a separator between fields and none after url. The braces come from the caller. Any
        // key renamed here must also be renamed in parseValue, or that field will be discarded
        // when read back.
        JsonUtil.putKey(sw, "birthday");
        JsonUtil.put(sw, obj.getBirthday());
        JsonUtil.addSeparator(sw);
        JsonUtil.putKey(sw, "country");
        JsonUtil.put(sw, obj.getCountry());
        JsonUtil.addSeparator(sw);
        JsonUtil.putKey(sw, "facebook");
        JsonUtil.put(sw, obj.getFacebook());
        JsonUtil.addSeparator(sw);
        JsonUtil.putKey(sw, "gender");
        JsonUtil.put(sw, obj.getGender());
        JsonUtil.addSeparator(sw);
        JsonUtil.putKey(sw, "message");
        JsonUtil.put(sw, obj.getMessage());
        JsonUtil.addSeparator(sw);
        JsonUtil.putKey(sw, "name");
        JsonUtil.put(sw, obj.getName());
        JsonUtil.addSeparator(sw);
        JsonUtil.putKey(sw, "twitter");
        JsonUtil.put(sw, obj.getTwitter());
        JsonUtil.addSeparator(sw);
        JsonUtil.putKey(sw, "url");
        JsonUtil.put(sw, obj.getUrl());
    }
}
