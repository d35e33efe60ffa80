// Stand-in for TerraFirmaCraft's FoodTrait: a registered trait.
package net.dries007.tfc.common.capabilities.food;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class FoodTrait {
    private static final Map<ResourceLocation, FoodTrait> REGISTRY = new HashMap<>();
    /** The decay modifier and tooltip key are TerraFirmaCraft's to use; the stand-in runs no decay. */
    public FoodTrait(float decayModifier, String translationKey) {
    }

    public static FoodTrait register(ResourceLocation id, FoodTrait trait) {
        if (REGISTRY.putIfAbsent(id, trait) != null) throw new IllegalStateException("Duplicate food trait " + id);
        return trait;
    }

    public static ResourceLocation getId(FoodTrait trait) {
        return REGISTRY.entrySet().stream().filter(e -> e.getValue() == trait).map(Map.Entry::getKey).findFirst().orElseThrow();
    }
}
