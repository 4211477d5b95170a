/*
 * Turns JSON into Material objects and back through one shared pull parser. getList requires an
 * array and calls get for each element. get requires an object and hands each key to parseValue,
 * which passes nested values to BGMGen, LayerGen, MovieGen, TrackingimageGen and VrGen on the same
 * parser, so each helper must consume exactly its own value. An optional listener hears each
 * finished object, inner ones first. The encode methods write the same five keys back through
 * JsonUtil.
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

public class MaterialGen {
	/**
	 * Each String or InputStream overload builds a fresh parser that sits before the first token,
	 * then delegates to the parser overload, passing a null listener when none is given.
	 */
	public static List<Material> getList(final String json) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(json), null);
	}

	public static List<Material> getList(final String json, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(json);
		return getList(parser, listener);
	}

	public static List<Material> getList(final InputStream is) throws IOException, JsonFormatException {
		return getList(JsonPullParser.newParser(is), null);
	}

	public static List<Material> getList(final InputStream is, final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(is);
		return getList(parser, listener);
	}

	public static List<Material> getList(final JsonPullParser parser) throws IOException, JsonFormatException {
		return getList(parser, null);
	}

	/**
	 * Reads one JSON array of Material objects. "[{...},{...}]" gives two elements and "[]" gives
	 * an empty list. A bare null returns null, not an empty list, after the listener is told about
	 * null.
	 */
	public static List<Material> getList(final JsonPullParser parser, final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		final List<Material> list = new ArrayList<Material>();

		// getEventType consumes the opening token, so the parser must sit just before the array; a
		// parser already inside it fails here.
		State type = parser.getEventType();
		if (type == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (type == State.START_ARRAY) {
			// solve expects JSON values are array.
		} else if (type == State.START_HASH) {
			// case to start with "{" and end with "}"
			throw new JsonFormatException("not started '('!, Do you want the json hash?");
		} else {
			throw new JsonFormatException("not started '('!");
		}

		// lookAhead only peeks, so get still reads each element's START_HASH itself; a null
		// element adds a null entry.
		while (parser.lookAhead() != State.END_ARRAY) {
			final Material tmp = get(parser, listener);
			list.add(tmp);
		}

		// Consumes the END_ARRAY the loop stopped at, leaving the parser on whatever follows, such
		// as the next key of an enclosing object.
		type = parser.getEventType();

		return list;
	}

	public static Material get(final String json) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(json), null);
	}

	public static Material get(final String json, final OnJsonObjectAddListener listener) throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(json);
		return get(parser, listener);
	}

	public static Material get(final InputStream is) throws IOException, JsonFormatException {
		return get(JsonPullParser.newParser(is), null);
	}

	public static Material get(final InputStream is, final OnJsonObjectAddListener listener)
			throws IOException, JsonFormatException {
		final JsonPullParser parser = JsonPullParser.newParser(is);
		return get(parser, listener);
	}

	public static Material get(final JsonPullParser parser) throws IOException, JsonFormatException {
		return get(parser, null);
	}

	public static Material get(final JsonPullParser parser, final OnJsonObjectAddListener listener)
			throws IOException, IllegalStateException, JsonFormatException {
		Material obj = new Material();

		State type = parser.getEventType();
		if (type == State.VALUE_NULL) {
			if (listener != null) {
				listener.onAdd(null);
			}
			return null;
		} else if (type == State.START_HASH) {
			// case to start with "{" and end with "}"
		} else if (type == State.START_ARRAY) {
			throw new JsonFormatException("not started '{'! Do you want the json array?");
		} else {
			throw new JsonFormatException("not started '{'!");
		}

		// Each pass must consume one key and its whole value, so the next getEventType lands on a
		// key or END_HASH. A repeated key is parsed again, and its setter overwrites the earlier
		// value.
		while (true) {
			type = parser.getEventType();
			if (type == State.END_HASH) {
				break;
			} else if (type == State.KEY) {
				String key = parser.getValueString();
				if (!parseValue(parser, listener, key, obj)) {
					// An unknown key has its entire value skipped, nested content included, so
					// extra input fields do not break parsing.
					parser.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + type);
			}
		}

		// Runs only after every field is set, so for {"bgm":{...}} the listener first gets the BGM
		// from BGMGen and then this Material.
		if (listener != null) {
			listener.onAdd(obj);
		}

		return obj;
	}

	/**
	 * Returns true when the key is one of the five known names and its value was consumed. It
	 * returns false with the value still unread, for get to discard. Matching is exact and
	 * case-sensitive.
	 */
	public static boolean parseValue(final JsonPullParser parser, final OnJsonObjectAddListener listener,
			final String key, final Material obj) throws IOException, JsonFormatException {

		if ("bgm".equals(key)) {
			final BGM tmp = BGMGen.get(parser, listener);
			obj.setBgm(tmp);
		} else if ("layers".equals(key)) {
			// Uses LayerGen.getList, so a JSON null here leaves layers null rather than empty.
			obj.setLayers(LayerGen.getList(parser, listener));
		} else if ("movie".equals(key)) {
			final Movie tmp = MovieGen.get(parser, listener);
			obj.setMovie(tmp);
		} else if ("trackingimage".equals(key)) {
			final Trackingimage tmp = TrackingimageGen.get(parser, listener);
			obj.setTrackingimage(tmp);
		} else if ("vr".equals(key)) {
			final Vr tmp = VrGen.get(parser, listener);
			obj.setVr(tmp);
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Wraps the stream in a writer using the parser's default charset. The encode calls flush it
	 * but never close it, so the stream stays open for the caller.
	 */
	public static void encodeList(final OutputStream os, final List<? extends Material> targetList) throws IOException {
		final OutputStreamWriter osr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		encodeList(osr, targetList);
	}

	public static void encodeList(final Writer w, final List<? extends Material> targetList) throws IOException {
		encodeListNullToBlank(w, targetList);
	}

	/**
	 * Differs from encodeListNullToNull only for a null list, which is written as "[]" here and as
	 * "null" there.
	 */
	public static void encodeListNullToBlank(final Writer w, final List<? extends Material> targetList) throws IOException {
		if (targetList == null) {
			w.write("[]");
			w.flush();
		} else {
			encodeListNullToNull(w, targetList);
		}
	}

	public static void encodeListNullToNull(final Writer w, final List<? extends Material> targetList) throws IOException {
		if (targetList != null) {
			JsonUtil.startArray(w);
			int size = targetList.size();
			for (int i = 0; i < size; i++) {
				final Material target = targetList.get(i);
				MaterialGen.encodeNullToNull(w, target);
				// Puts a comma only between elements: with three elements, separators follow
				// indices 0 and 1 and none follows the last.
				if (i + 1 < size) {
					JsonUtil.addSeparator(w);
				}
			}
			JsonUtil.endArray(w);
			w.flush();
		} else {
			w.write("null");
			w.flush();
		}
	}

	public static void encode(final OutputStream os, final Material target) throws IOException {
		final OutputStreamWriter osr = new OutputStreamWriter(os, JsonPullParser.DEFAULT_CHARSET);
		encode(osr, target);
	}

	public static void encode(final Writer w, final Material target) throws IOException {
		MaterialGen.encodeNullToBlank(w, target);
	}

	/**
	 * A null Material becomes "{}" only at the top level; nested fields and list entries go
	 * through encodeNullToNull and become null.
	 */
	public static void encodeNullToBlank(final Writer w, final Material target) throws IOException {
		if (target == null) {
			w.write("{}");
			w.flush();
		} else {
			encodeNullToNull(w, target);
		}
	}

	public static void encodeNullToNull(final Writer w, final Material target) throws IOException {
		if (target == null) {
			w.write("null");
		} else {
			JsonUtil.startHash(w);
			encodeValue(w, target);
			JsonUtil.endHash(w);
			w.flush();
		}
	}

	/**
	 * Always writes all five keys in the fixed order bgm, layers, movie, trackingimage, vr,
	 * writing an absent value as null. vr has no trailing separator, so a key added after it needs
	 * one added before it.
	 */
	public static void encodeValue(final Writer w, final Material target) throws IOException {

		{
			// bgm
			JsonUtil.putKey(w, "bgm");
			final BGM nestedVal = target.getBgm();
			BGMGen.encodeNullToNull(w, nestedVal);
			JsonUtil.addSeparator(w);
		}

		{
			// layers
			JsonUtil.putKey(w, "layers");
			final List<Layer> nestedVal = target.getLayers();
			LayerGen.encodeListNullToNull(w, nestedVal);
			JsonUtil.addSeparator(w);
		}

		{
			// movie
			JsonUtil.putKey(w, "movie");
			final Movie nestedVal = target.getMovie();
			MovieGen.encodeNullToNull(w, nestedVal);
			JsonUtil.addSeparator(w);
		}

		{
			// trackingimage
			JsonUtil.putKey(w, "trackingimage");
			final Trackingimage nestedVal = target.getTrackingimage();
			TrackingimageGen.encodeNullToNull(w, nestedVal);
			JsonUtil.addSeparator(w);
		}

		{
			// vr
			JsonUtil.putKey(w, "vr");
			final Vr nestedVal = target.getVr();
			VrGen.encodeNullToNull(w, nestedVal);
		}

	}
}
