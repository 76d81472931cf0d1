// Stand-in for Minecraft: reading typed members of a JSON object.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    /** getAsString: the member as a string, the fallback if it is absent; not a string -> JsonSyntaxException. */
    public static String m_13851_(JsonObject json, String member, String fallback) {
        if (!json.has(member)) {
            return fallback;
        }
        JsonElement element = json.get(member);
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        throw new JsonSyntaxException("Expected " + member + " to be a string, was " + element);
    }
}
