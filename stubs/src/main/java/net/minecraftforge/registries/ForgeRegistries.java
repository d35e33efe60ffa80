// Stand-in for Forge's ForgeRegistries: the registries the mod registers into or reads.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;

/**
 * This stub holds only five registries, whereas Forge's class holds many more, such as blocks and
 * entities, each typed as IForgeRegistry.
 */
public class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = ForgeRegistry.of(ResourceKey.createRegistryKey(new ResourceLocation("item")));
    public static final ForgeRegistry<Fluid> FLUIDS = ForgeRegistry.of(ResourceKey.createRegistryKey(new ResourceLocation("fluid")));
    public static final ForgeRegistry<MenuType<?>> MENU_TYPES = ForgeRegistry.of(ResourceKey.createRegistryKey(new ResourceLocation("menu")));
    public static final ForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = ForgeRegistry.of(ResourceKey.createRegistryKey(new ResourceLocation("recipe_serializer")));
    public static final ForgeRegistry<RecipeType<?>> RECIPE_TYPES = ForgeRegistry.of(ResourceKey.createRegistryKey(new ResourceLocation("recipe_type")));
}
