// Stand-in for TerraFirmaCraft's FoodTrait: a registered trait with its decay modifier.
package net.dries007.tfc.common.capabilities.food;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class FoodTrait {
    private static final Map<ResourceLocation, FoodTrait> REGISTRY = new HashMap<>();
    private final float decayModifier;
    private final String translationKey;

    public FoodTrait(float decayModifier, String translationKey) {
        this.decayModifier = decayModifier;
        this.translationKey = translationKey;
    }

    public static FoodTrait register(ResourceLocation id, FoodTrait trait) {
        if (REGISTRY.putIfAbsent(id, trait) != null) throw new IllegalStateException("Duplicate food trait " + id);
        return trait;
    }

    public static ResourceLocation getId(FoodTrait trait) {
        return REGISTRY.entrySet().stream().filter(e -> e.getValue() == trait).map(Map.Entry::getKey).findFirst().orElseThrow();
    }
}
