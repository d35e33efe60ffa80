// Stand-in for Forge's ItemStackHandler: item slots saved as "Items" [{Slot, id, Count, tag}] and "Size".
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks Forge's insertItem; a bad slot index gives the array's own exception rather than Forge's
 * range message.
 */
public class ItemStackHandler implements IItemHandlerModifiable {
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) {
        setSize(size);
    }

    public void setSize(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    public int getSlots() {
        return stacks.length;
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (amount <= 0 || existing.m_41619_()) return ItemStack.f_41583_;
        int taken = Math.min(amount, existing.m_41741_());
        if (existing.m_41613_() <= taken) {
            if (!simulate) {
                stacks[slot] = ItemStack.f_41583_;
                onContentsChanged(slot);
                return existing;
            }
            return existing.m_41777_();
        }
        ItemStack result = existing.m_41777_();
        result.m_41764_(taken);
        if (!simulate) {
            ItemStack rest = existing.m_41777_();
            rest.m_41764_(existing.m_41613_() - taken);
            stacks[slot] = rest;
            onContentsChanged(slot);
        }
        return result;
    }

    public int getSlotLimit(int slot) {
        return 64;
    }

    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (!stacks[i].m_41619_()) {
                CompoundTag item = new CompoundTag();
                item.m_128405_("Slot", i);
                items.add(stacks[i].m_41739_(item));
            }
        }
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("Items", items);
        nbt.m_128405_("Size", stacks.length);
        return nbt;
    }

    /**
     * Forge calls an onLoad hook after reading; this stub has no such hook.
     */
    public void deserializeNBT(CompoundTag nbt) {
        setSize(nbt.m_128441_("Size") ? nbt.m_128451_("Size") : stacks.length);
        ListTag items = nbt.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i);
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.m_41712_(item);
        }
    }

    protected void onContentsChanged(int slot) {
    }
}
