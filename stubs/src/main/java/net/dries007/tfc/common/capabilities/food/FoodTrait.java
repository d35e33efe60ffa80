// Stand-in for TerraFirmaCraft's FoodTrait: a registered trait and its decay modifier.
package net.dries007.tfc.common.capabilities.food;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class FoodTrait {
    private static final Map<ResourceLocation, FoodTrait> REGISTRY = new HashMap<>();
    private final Supplier<Float> decayModifier;

    /** The tooltip key is TerraFirmaCraft's to use; the stand-in runs no decay. */
    public FoodTrait(Supplier<Float> decayModifier, String translationKey) {
        this.decayModifier = decayModifier;
    }

    /** What TerraFirmaCraft's food decay multiplies by while the trait is on a stack. */
    public float getDecayModifier() {
        return decayModifier.get();
    }

    public static FoodTrait register(ResourceLocation id, FoodTrait trait) {
        if (REGISTRY.putIfAbsent(id, trait) != null) throw new IllegalStateException("Duplicate food trait " + id);
        return trait;
    }

    public static ResourceLocation getId(FoodTrait trait) {
        return REGISTRY.entrySet().stream().filter(e -> e.getValue() == trait).map(Map.Entry::getKey).findFirst().orElseThrow();
    }
}
