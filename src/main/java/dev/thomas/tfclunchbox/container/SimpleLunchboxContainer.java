/*
 * Nine-slot lunchbox menu backed by an item handler. Both constructors pass a slot count of 9 to
 * the shared base: the server one with the held stack and hand, the client one with a buffer.
 * Every change to the handler's contents saves them and stamps each valid food with the lunchbox
 * preserved trait. updateFoodTraits repeats that trait pass without saving. The slots form a 3x3
 * grid followed by the player inventory.
 */
package dev.thomas.tfclunchbox.container;

import dev.thomas.tfclunchbox.item.SimpleLunchboxItem;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTrait;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class SimpleLunchboxContainer extends AbstractLunchboxContainer {

    // Server-side constructor
    public SimpleLunchboxContainer(int windowId, Inventory playerInventory, ItemStack lunchbox, InteractionHand hand) {
        // The 9 must agree with the handler size and the 3x3 slot loop below.
        super(ModContainers.SIMPLE_LUNCHBOX_CONTAINER.get(), windowId, playerInventory, lunchbox, hand, 9);
    }

    // Client-side constructor
    public SimpleLunchboxContainer(int windowId, Inventory playerInventory, FriendlyByteBuf buf) {
        super(ModContainers.SIMPLE_LUNCHBOX_CONTAINER.get(), windowId, playerInventory, buf, 9);
    }

    /**
     * The change hook persists the contents and then reapplies the preserved trait to all nine
     * slots after each edit.
     */
    @Override
    protected ItemStackHandler createItemHandler() {
        return new ItemStackHandler(9) {
            private boolean isUpdating = false;
            
            @Override
            protected void onContentsChanged(int slot) {
                // The flag turns any re-entry into this hook during the pass below into a no-op.
                if (isUpdating) return; // Prevent recursion
                
                isUpdating = true;
                try {
                    super.onContentsChanged(slot);
                    saveItems();

                    // Apply the lunchbox preservation trait to all items in the lunchbox
                    for (int i = 0; i < 9; i++) {
                        ItemStack food = getStackInSlot(i);
                        if (!food.m_41619_() && SimpleLunchboxItem.checkItemValid(food)) {
                            FoodCapability.applyTrait(food, SimpleLunchboxItem.getLunchboxPreservedTrait());
                        }
                    }
                } finally {
                    // The flag is reset in finally so that an exception while saving or applying
                    // traits does not leave it set, which would ignore every later change.
                    isUpdating = false;
                }
            }
        };
    }

    @Override
    protected void setupSlots(Inventory playerInventory) {
        // Add 9 food slots in a 3x3 grid
        int startX = 62;
        int startY = 17;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // The index row*3+col runs 0 to 8 row by row with 18-pixel spacing. For example,
                // row 1, col 1 is slot 4 at x 62+18=80, y 17+18=35.
                this.m_38897_(new FoodSlot(this.itemHandler, row * 3 + col, startX + col * 18, startY + row * 18));
            }
        }

        // Add player inventory slots
        addPlayerInventorySlots(playerInventory);
    }

    @Override
    protected boolean checkItemValid(ItemStack stack) {
        return SimpleLunchboxItem.checkItemValid(stack);
    }

    @Override
    protected FoodTrait getFoodTrait() {
        return SimpleLunchboxItem.getLunchboxPreservedTrait();
    }

    @Override
    protected Class<?> getLunchboxClass() {
        return SimpleLunchboxItem.class;
    }

    /**
     * Performs the same trait pass as the change hook but does not save, so it can be called
     * outside a slot edit.
     */
    @Override
    protected void updateFoodTraits() {
        // Apply the lunchbox preservation trait to all items in the lunchbox
        for (int i = 0; i < 9; i++) {
            ItemStack food = itemHandler.getStackInSlot(i);
            if (!food.m_41619_() && SimpleLunchboxItem.checkItemValid(food)) {
                FoodCapability.applyTrait(food, SimpleLunchboxItem.getLunchboxPreservedTrait());
            }
        }
    }

    @Override
    protected int getAdditionalSlots() {
        // The menu has no slots beyond the nine food slots.
        return 0;
    }
}
