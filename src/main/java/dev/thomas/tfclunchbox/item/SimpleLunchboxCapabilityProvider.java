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

public class SimpleLunchboxCapabilityProvider implements ICapabilityProvider {

    private final ItemStack lunchbox;
    private final ItemStackHandler itemHandler;
    private final LazyOptional<ItemStackHandler> lazyHandler;

    /**
     * Creates the provider and its item handler
     *
     * @param lunchbox The lunchbox which this capability is being created for
     */
    public SimpleLunchboxCapabilityProvider(ItemStack lunchbox) {
        this.lunchbox = lunchbox;
        // Nine food slots and no battery slot.
        this.itemHandler = new ItemStackHandler(9) {
            @Override
            protected void onContentsChanged(int slot) {
                // Every slot change is written straight back into the stack tag, so the stack's
                // Items tag is the only lasting store.
                SimpleLunchboxCapabilityProvider.this.saveNBT();
            }

            @Override
            public boolean isItemValid(int slot, @NotNull ItemStack stack) {
                // Insertion is limited to what SimpleLunchboxItem accepts.
                return SimpleLunchboxItem.checkItemValid(stack);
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
     * Loads and initializes the NBT data from the nbt tag of the stack passed to the constructor.
     */
    public void loadNBT() {
        // With no Items tag the slots keep whatever they already held.
        CompoundTag tag = lunchbox.m_41784_();

        // Load slot contents from NBT
        if (tag.m_128441_("Items")) {
            itemHandler.deserializeNBT(tag.m_128469_("Items"));
        }

    }

    /**
     * Loads and initializes the NBT data from the nbt tag passed in.
     */
    public void loadNBT(CompoundTag nbt) {
        if (nbt.m_128441_("Items")) {
            itemHandler.deserializeNBT(nbt.m_128469_("Items"));
        }
    }

    /**
     * Saves the data to the NBT associated with the lunchbox this provider belongs to
     */
    private void saveNBT() {

        CompoundTag tag = lunchbox.m_41784_();

        // Save slot contents to NBT
        tag.m_128365_("Items", itemHandler.serializeNBT());

        // The tag is set back on the stack after Items is replaced.
        lunchbox.m_41751_(tag);
    }

}
