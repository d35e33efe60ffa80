// Stand-in for Minecraft's RecipeManager: recipes read from data/<ns>/recipes/*.json on the classpath
// through the serializer registered for their "type".
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import host.Resources;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    public void load() throws IOException {
        for (Path file : Resources.find("data", "recipes/")) {
            ResourceLocation id = new ResourceLocation(Resources.id(file, "data", "recipes"));
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
                // A file whose type is unknown stops the whole load here, where Minecraft logs
                // that recipe's parse error and goes on with the rest.
                if (serializer == null) throw new IllegalStateException("Unknown recipe type in " + id + ": " + json.get("type"));
                recipes.put(id, serializer.m_6729_(id, json));
            }
        }
    }

    public Collection<Recipe<?>> m_44051_() {
        return recipes.values();
    }

    public Optional<Recipe<?>> getRecipeFor(RecipeType<?> type, Container container, Level level) {
        return recipes.values().stream().filter(r -> r.m_6671_() == type && r.m_5818_(container, level)).findFirst();
    }
}
