/*
 * Creates deferred registers for recipe serializers and recipe types under the tfclunchbox
 * namespace and queues the fill_capsule serializer and type in them. Nothing is registered until
 * register is called with the mod event bus.
 */
package dev.thomas.tfclunchbox.recipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "tfclunchbox");

    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "tfclunchbox");

    /**
     * Supplies the same shared FillCapsuleRecipe.SERIALIZER instance that the recipe returns from
     * m_7707_, so both refer to one object.
     */
    public static final RegistryObject<RecipeSerializer<FillCapsuleRecipe>> FILL_CAPSULE =
            SERIALIZERS.register("fill_capsule", () -> FillCapsuleRecipe.SERIALIZER);

    public static final RegistryObject<RecipeType<FillCapsuleRecipe>> FILL_CAPSULE_TYPE =
            RECIPE_TYPES.register("fill_capsule", () -> new RecipeType<>() {
                @Override
                public String toString() {
                    // Returns the full namespaced id, matching the name the type is registered
                    // under.
                    return "tfclunchbox:fill_capsule";
                }
            });

    public static void register(IEventBus eventBus) {
        SERIALIZERS.register(eventBus);
        RECIPE_TYPES.register(eventBus);
    }
}
