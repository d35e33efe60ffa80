// Stand-in for Minecraft's MutableComponent: literal or translated text with appended parts (styles are
// not drawn by the recording renderer), written to and read from JSON as item names are.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        // The formatting is ignored here, unlike Minecraft, which applies it to the style.
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : Language.translate(key, args));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    public String toJson() {
        JsonObject json = new JsonObject();
        if (key == null) {
            json.addProperty("text", text);
        } else {
            json.addProperty("translate", key);
            JsonArray with = new JsonArray();
            // Arguments are flattened to plain strings, so nested components lose their keys;
            // Minecraft writes them as nested components.
            for (Object arg : args) with.add(String.valueOf(arg instanceof Component c ? c.getString() : arg));
            json.add("with", with);
        }
        return json.toString();
    }

    public static MutableComponent fromJson(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        if (!object.has("translate")) return Component.m_237113_(object.get("text").getAsString());
        List<Object> args = new ArrayList<>();
        for (JsonElement arg : object.getAsJsonArray("with")) args.add(arg.getAsString());
        return Component.m_237110_(object.get("translate").getAsString(), args.toArray());
    }
}
