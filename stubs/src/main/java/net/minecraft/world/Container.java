// Stand-in for Minecraft's Container: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    default ItemStack m_7407_(int slot, int amount) {
        ItemStack taken = m_8020_(slot).m_41620_(amount);
        if (m_8020_(slot).m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }

    default int m_6893_() {
        return 64;
    }

    /**
     * Empty here; in Minecraft each container must supply its own.
     */
    default void m_6596_() {
    }
}
