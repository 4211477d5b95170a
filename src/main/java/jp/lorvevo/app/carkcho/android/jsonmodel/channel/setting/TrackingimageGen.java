/*
 * get drives a JsonPullParser through one object. It accepts null or a hash, walks KEY events
 * until END_HASH, hands each key to parseValue and discards the values of unknown keys, then
 * reports the result to an optional listener. encodeNullToNull goes the other way, writing null or
 * a one-key hash and then flushing the writer.
 */
package jp.lorvevo.app.carkcho.android.jsonmodel.channel.setting;

import java.io.IOException;
import java.io.Writer;

import net.vvakame.util.jsonpullparser.JsonFormatException;
import net.vvakame.util.jsonpullparser.JsonPullParser;
import net.vvakame.util.jsonpullparser.JsonPullParser.State;
import net.vvakame.util.jsonpullparser.util.JsonUtil;
import net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener;

/**
 * Reads and writes Trackingimage as a JSON hash with the key resource_url.
 */
public class TrackingimageGen {
	public static Trackingimage get(final JsonPullParser parser, final OnJsonObjectAddListener listener)
			throws IOException, IllegalStateException, JsonFormatException {
		Trackingimage obj = new Trackingimage();

		// The first event decides the case. A JSON null returns null after telling the listener,
		// and an array or any scalar throws JsonFormatException.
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

		while (true) {
			type = parser.getEventType();
			if (type == State.END_HASH) {
				break;
			} else if (type == State.KEY) {
				String key = parser.getValueString();
				if (!parseValue(parser, listener, key, obj)) {
					// The value of an unknown key must be consumed here. Otherwise the next pass
					// would read that value where a KEY is expected and throw.
					parser.discardValue();
				}
			} else {
				throw new JsonFormatException("expect KEY. we got unexpected value. " + type);
			}
		}

		// The listener sees the object only after END_HASH, once every known key has been applied.
		if (listener != null) {
			listener.onAdd(obj);
		}

		return obj;
	}

	public static boolean parseValue(final JsonPullParser parser, final OnJsonObjectAddListener listener,
			final String key, final Trackingimage obj) throws IOException, JsonFormatException {

		if ("resource_url".equals(key)) {
			// Moves from the KEY to its value event before the string is read.
			parser.getEventType();// VALUE
			obj.setResourceUrl(parser.getValueString());
		} else {
			// Returning false tells get to discard this key's value.
			return false;
		}

		return true;
	}

	public static void encodeNullToNull(final Writer w, final Trackingimage target) throws IOException {
		if (target == null) {
			w.write("null");
		} else {
			JsonUtil.startHash(w);
			JsonUtil.putKey(w, "resource_url");
			JsonUtil.put(w, target.getResourceUrl());
			JsonUtil.endHash(w);
			w.flush();
		}
	}
}
