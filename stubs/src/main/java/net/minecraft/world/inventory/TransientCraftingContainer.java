// Stand-in for Minecraft's TransientCraftingContainer: a crafting grid of a given width and height.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    private final int width;
    private final int height;

    public TransientCraftingContainer(int width, int height) {
        super(width * height);
        this.width = width;
        this.height = height;
    }

    public int m_39347_() {
        return width;
    }

    public int m_39346_() {
        return height;
    }
}
