// Stand-in for Forge's ForgeRegistry: entries by id, and the item tags loaded from data.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ForgeRegistry<V> {
    public static final Map<ResourceKey<?>, ForgeRegistry<?>> ALL = new LinkedHashMap<>();
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) ALL.computeIfAbsent(key, k -> new ForgeRegistry<V>());
    }

    public void register(String id, V value) {
        register(new ResourceLocation(id), value);
    }

    public void register(ResourceLocation id, V value) {
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
    }

    /**
     * An unknown id gives null here, unlike Forge, whose defaulted registries such as items fall
     * back to their default value.
     */
    public V getValue(ResourceLocation id) {
        return entries.get(id);
    }

    public ResourceLocation getKey(V value) {
        for (Map.Entry<ResourceLocation, V> entry : entries.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }

    public Map<ResourceLocation, V> getEntries() {
        return entries;
    }

    public void addToTag(ResourceLocation tag, ResourceLocation id) {
        tags.computeIfAbsent(tag, t -> new HashSet<>()).add(id);
    }

    public boolean isInTag(TagKey<V> tag, V value) {
        return tags.getOrDefault(tag.location(), Set.of()).contains(getKey(value));
    }
}
