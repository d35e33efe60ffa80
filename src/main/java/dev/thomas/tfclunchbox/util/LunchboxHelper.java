/*
 * Detects lunchbox items and reads the chosen food straight from a lunchbox stack's tag,
 * rebuilding a temporary nine-slot handler from the saved Items data on every call.
 */
package dev.thomas.tfclunchbox.util;

import dev.thomas.tfclunchbox.item.BaseLunchboxItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class LunchboxHelper {
    public static boolean isLunchbox(ItemStack stack) {
        return stack.m_41720_() instanceof BaseLunchboxItem;
    }

    public static ItemStack getEatingFood(ItemStack lunchboxStack) {
        if (!isLunchbox(lunchboxStack)) return ItemStack.f_41583_;

        CompoundTag tag = lunchboxStack.m_41783_();
        if (tag == null || !tag.m_128441_("Items")) return ItemStack.f_41583_;

        // The simple key wins when both keys exist; if neither exists, no slot is chosen and the
        // result is empty.
        String eatSlotTag = null;
        if (tag.m_128441_("SimpleLunchboxEatSlot")) {
            eatSlotTag = "SimpleLunchboxEatSlot";
        } else if (tag.m_128441_("LunchboxEatSlot")) {
            eatSlotTag = "LunchboxEatSlot";
        }

        if (eatSlotTag == null) return ItemStack.f_41583_;

        int eatSlot = tag.m_128451_(eatSlotTag);
        ItemStackHandler handler = new ItemStackHandler(9);
        handler.deserializeNBT(tag.m_128469_("Items"));

        // Rejects stored indices outside the handler's slots, for example -1, and empty slots also
        // fall through to the empty result.
        if (eatSlot >= 0 && eatSlot < handler.getSlots()) {
            ItemStack food = handler.getStackInSlot(eatSlot);
            if (!food.m_41619_()) return food;
        }
        return ItemStack.f_41583_;
    }
}
