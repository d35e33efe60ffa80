/*
 * Gives a cooling lunchbox stack a twelve-slot item handler exposed through Forge's item-handler
 * capability. Slots 0-8 take foods accepted by checkItemValid, slot 9 takes items in the ice tag,
 * and each change is written back into the stack's "Items" tag. loadNBT refills the handler from
 * that same tag, so the stack's NBT and the handler stay in step.
 */
package dev.thomas.tfclunchbox.item;

import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class CoolingLunchboxCapabilityProvider implements ICapabilityProvider {
    private static final TagKey<Item> ICE_TAG = ItemTags.create(new ResourceLocation("tfclunchbox", "ice"));
    public static final Predicate<ItemStack> ICE_VALIDATOR = stack -> stack.m_204117_(ICE_TAG);
    
    private final ItemStackHandler itemHandler;
    private final LazyOptional<ItemStackHandler> capability;
    
    // 9 regular food slots + 3 for ice (3x1)
    private static final int ICE_SLOTS = 3;
    /**
     * With 9 food slots this gives 9 + 3 = 12 handler slots, and slot 9 is the first ice slot.
     */
    private final int iceSlotsStart = 9; // Start after the 9 regular slots
    
    public CoolingLunchboxCapabilityProvider(ItemStack stack) {
        this.itemHandler = createHandler(stack);
        // The supplier returns the same handler each time, so all capability users share one
        // inventory.
        this.capability = LazyOptional.of(() -> this.itemHandler);
    }
    
    private ItemStackHandler createHandler(ItemStack container) {
        // The container stack is captured so each change can be saved into its tag.
        return new ItemStackHandler(iceSlotsStart + ICE_SLOTS) {
            @Override
            public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
                // Slots 0-8 are for regular food items
                if (slot < 9) {
                    // No excluded classes are passed, so only the emptiness,
                    // edible-or-whitelisted, blacklist and fits-in-container checks apply.
                    return CoolingLunchboxItem.checkItemValid(stack);
                }
                // Slot 9 is for ice
                else if (slot == 9) {
                    return ICE_VALIDATOR.test(stack);
                }
                // Slots 10 and 11 reach this line and accept no item.
                return false;
            }
            
            @Override
            protected void onContentsChanged(int slot) {
                // Save changes to the ItemStack NBT
                CompoundTag containerTag = container.m_41784_();
                // The whole handler is serialized, not just the changed slot, replacing the
                // earlier "Items" entry.
                containerTag.m_128365_("Items", serializeNBT());
                container.m_41751_(containerTag);
            }
            
            @Override
            public CompoundTag serializeNBT() {
                return super.serializeNBT();
            }
            
            @Override
            public void deserializeNBT(CompoundTag nbt) {
                super.deserializeNBT(nbt);
            }
        };
    }
    
    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            // The side is ignored; only the item-handler capability is served.
            return capability.cast();
        }
        return LazyOptional.empty();
    }
    
    public void invalidate() {
        capability.invalidate();
    }
    
    public void loadNBT(CompoundTag nbt) {
        // Reads the same "Items" key that onContentsChanged writes.
        itemHandler.deserializeNBT(nbt.m_128469_("Items"));
    }
}
