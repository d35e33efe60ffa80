// Stand-in for Minecraft's Language: en_us.json files from every namespace on the classpath, merged.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Resources;

public class Language {
    private static final Map<String, String> STRINGS = new HashMap<>();
    /**
     * Only %s and %n$s are recognised; unlike Minecraft's translatable text, a doubled percent
     * sign is not turned into one.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s");

    public static void load() throws IOException {
        for (Path file : Resources.find("assets", "lang/en_us.json")) {
            try (Reader reader = Files.newBufferedReader(file)) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    STRINGS.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
    }

    public static String translate(String key, Object... args) {
        String pattern = STRINGS.getOrDefault(key, key);
        Matcher matcher = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            Object arg = index < args.length ? args[index] : "";
            matcher.appendReplacement(out, Matcher.quoteReplacement(arg instanceof net.minecraft.network.chat.Component c ? c.getString() : String.valueOf(arg)));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
