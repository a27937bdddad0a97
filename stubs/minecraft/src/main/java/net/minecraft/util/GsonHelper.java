// Stand-in for Minecraft's GsonHelper, with only the members this mod calls.
package net.minecraft.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {
    }

    /** getAsString: the member, which must be a string */
    public static String m_13906_(final JsonObject json, final String member) {
        if (!json.has(member) || !json.get(member).isJsonPrimitive() || !json.getAsJsonPrimitive(member).isString()) {
            throw new JsonSyntaxException("Missing " + member + ", expected to find a string");
        }
        return json.get(member).getAsString();
    }
}
