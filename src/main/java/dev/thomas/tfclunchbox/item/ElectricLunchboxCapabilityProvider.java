package dev.thomas.tfclunchbox.item;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElectricLunchboxCapabilityProvider implements ICapabilityProvider {

    private final ItemStack lunchbox;
    private final ItemStackHandler itemHandler;
    private final LazyOptional<ItemStackHandler> lazyHandler;

    /**
     * Creates the provider and its item handler
     *
     * @param lunchbox The electric lunchbox which this capability is being created for
     */
    public ElectricLunchboxCapabilityProvider(ItemStack lunchbox) {
        this.lunchbox = lunchbox;
        // Nine food slots and the battery slot at index 9.
        this.itemHandler = new ItemStackHandler(10) {
            @Override
            protected void onContentsChanged(int slot) {
                ElectricLunchboxCapabilityProvider.this.saveNBT();
            }

            @Override
            public boolean isItemValid(int slot, @NotNull ItemStack stack) {
                return slot < 9 ? ElectricLunchboxItem.checkItemValid(stack) : ElectricLunchboxItem.isBattery(stack);
            }
        };
        this.lazyHandler = LazyOptional.of(() -> itemHandler);

        // Load slot data
        loadNBT();
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return lazyHandler.cast();
        }
        return LazyOptional.empty();
    }

    /**
     * Loads the slot contents from the "Items" tag of the stack passed to the constructor.
     */
    public void loadNBT() {
        CompoundTag tag = lunchbox.m_41784_();
        if (tag.m_128441_("Items")) {
            itemHandler.deserializeNBT(tag.m_128469_("Items"));
        }
    }

    /**
     * Saves the slot contents to the "Items" tag of the lunchbox this provider belongs to
     */
    private void saveNBT() {
        CompoundTag tag = lunchbox.m_41784_();
        tag.m_128365_("Items", itemHandler.serializeNBT());
        lunchbox.m_41751_(tag);
    }
}
