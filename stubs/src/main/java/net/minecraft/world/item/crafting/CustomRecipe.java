// Stand-in for Minecraft's CustomRecipe: a crafting recipe with its own matching code.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public abstract class CustomRecipe implements CraftingRecipe {
    private final ResourceLocation id;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
    }

    public ResourceLocation m_6423_() {
        return id;
    }
}
