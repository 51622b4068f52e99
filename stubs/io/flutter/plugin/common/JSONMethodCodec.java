// Stand-in for Flutter's JSONMethodCodec: encodes an error envelope as the UTF-8 JSON array [code, message, details].
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JSONMethodCodec {
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        String json = new JSONArray().put(code).put(message).put(JSONObject.wrap(details)).toString();
        // Heap buffer here; Flutter's codec returns a direct buffer.
        return ByteBuffer.wrap(json.getBytes(StandardCharsets.UTF_8));
    }
}
