package dev.thomas.tfclunchbox.container;

import java.util.EnumSet;
import java.util.Set;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTrait;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Slot index arithmetic assumes this order: food slots 0..foodSlots-1, then getAdditionalSlots()
 * extras, then 27 main-inventory slots, then 9 hotbar slots.
 */
public abstract class AbstractLunchboxContainer extends AbstractContainerMenu {
    /**
     * Clicks of these kinds on the slot holding the open lunchbox are dropped, so that stack
     * cannot leave its slot while the menu is open.
     */
    private static final Set<ClickType> ILLEGAL_ITEM_CLICKS = 
        EnumSet.of(ClickType.QUICK_MOVE, ClickType.PICKUP, ClickType.THROW, ClickType.SWAP);

    protected final ItemStackHandler itemHandler;
    protected final ItemStack lunchbox;
    protected final InteractionHand hand;
    protected final int foodSlots;
    protected final int hotbarIndex;
    protected int itemIndex;

    public AbstractLunchboxContainer(MenuType<?> menuType, int windowId, Inventory playerInventory, ItemStack lunchbox, InteractionHand hand, int foodSlots) {
        super(menuType, windowId);
        this.lunchbox = lunchbox;
        this.hand = hand;
        this.foodSlots = foodSlots;
        // -1 marks an off-hand lunchbox. The swap checks in the click handler compare against this
        // value.
        this.hotbarIndex = hand == InteractionHand.MAIN_HAND ? playerInventory.f_35977_ : -1;

        // The handler must exist and be loaded before traits are applied and before setupSlots
        // adds slots backed by it.
        this.itemHandler = createItemHandler();
        loadItems();

        // Set up food traits for existing items
        updateFoodTraits();

        setupSlots(playerInventory);

        // Set the item index based on which hand holds the lunchbox
        if (hand == InteractionHand.MAIN_HAND) {
            // For the main hand, the item index points at the selected hotbar slot after the container slots
            int containerSlots = foodSlots + getAdditionalSlots();
            // Example: 4 food slots, 0 extra, hotbar position 2 gives 4 + 0 + 27 + 2 = 33.
            this.itemIndex = containerSlots + hotbarIndex + 27; // 27 is the offset to get to hotbar slots
        } else {
            this.itemIndex = -100; // Off-hand lunchbox has no slot in this menu
        }
    }

    public AbstractLunchboxContainer(MenuType<?> menuType, int windowId, Inventory playerInventory, FriendlyByteBuf buf, int foodSlots) {
        super(menuType, windowId);
        // Reads must stay in this order: stack, hand, then hotbar byte.
        this.lunchbox = buf.m_130267_();
        this.hand = buf.m_130066_(InteractionHand.class);
        this.foodSlots = foodSlots;
        this.hotbarIndex = buf.readByte();

        this.itemHandler = createItemHandler();
        loadItems();

        // Set up food traits for existing items
        updateFoodTraits();

        setupSlots(playerInventory);

        // Set the item index based on which hand holds the lunchbox
        if (hand == InteractionHand.MAIN_HAND) {
            // For the main hand, the item index points at the selected hotbar slot after the container slots
            int containerSlots = foodSlots + getAdditionalSlots();
            this.itemIndex = containerSlots + hotbarIndex + 27; // 27 is the offset to get to hotbar slots
        } else {
            this.itemIndex = -100; // Off-hand lunchbox has no slot in this menu
        }
    }

    protected abstract int getAdditionalSlots();
    protected abstract ItemStackHandler createItemHandler();
    protected abstract void setupSlots(Inventory playerInventory);
    protected abstract boolean checkItemValid(ItemStack stack);
    protected abstract FoodTrait getFoodTrait();
    protected abstract Class<?> getLunchboxClass();
    protected abstract void updateFoodTraits();  // Handles food traits of the stored items

    /**
     * Only stacks that pass checkItemValid are touched. Others pass through unchanged.
     */
    protected void removeFoodTraits(ItemStack food) {
        if (!food.m_41619_() && checkItemValid(food)) {
            FoodCapability.removeTrait(food, getFoodTrait());
        }
    }

    protected void applyFoodTraits(ItemStack food) {
        if (!food.m_41619_() && checkItemValid(food)) {
            FoodCapability.applyTrait(food, getFoodTrait());
        }
    }

    public ItemStack getTargetStack() {
        if (hand == InteractionHand.MAIN_HAND) {
            if (itemIndex >= 0 && itemIndex < this.f_38839_.size()) {
                return this.f_38839_.get(itemIndex).m_7993_();
            }
            return ItemStack.f_41583_;
        } else {
            // For the off hand, find the player through a player inventory slot
            for (int i = foodSlots; i < this.f_38839_.size(); i++) { // Skip food slots
                Slot slot = this.f_38839_.get(i);
                if (slot.f_40218_ instanceof Inventory inv) {
                    return inv.f_35978_.m_21206_();
                }
            }
            return ItemStack.f_41583_;
        }
    }

    @Override
    public void m_6877_(@NotNull Player player) {
        // Traits are stripped before saveItems so the stored stacks are written without them.
        // IsOpen is then cleared on the held lunchbox.
        super.m_6877_(player);
        if (!player.m_9236_().m_5776_()) {
            // Remove traits from all food items before saving
            for (int i = 0; i < foodSlots; i++) {
                ItemStack food = itemHandler.getStackInSlot(i);
                if (!food.m_41619_()) {
                    removeFoodTraits(food);
                }
            }
            saveItems();
            ItemStack currentLunchbox = getCurrentLunchbox();
            if (currentLunchbox != null && !currentLunchbox.m_41619_()) {
                currentLunchbox.m_41784_().m_128379_("IsOpen", false);
            }
        }
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        ItemStack targetStack = getTargetStack();
        // Valid only while the target item is an instance of getLunchboxClass.
        // Replacing the held lunchbox therefore invalidates the menu.
        return !targetStack.m_41619_() && getLunchboxClass().isInstance(targetStack.m_41720_());
    }

    @Override
    public void m_150399_(int slot, int dragType, ClickType clickType, Player player) {
        // Rejected: moving the lunchbox's own slot, a number-key swap onto its hotbar position,
        // the off-hand swap button (40) while it sits in the off hand, and PICKUP_ALL.
        if ((slot == itemIndex && ILLEGAL_ITEM_CLICKS.contains(clickType)) || 
            (dragType == this.hotbarIndex && clickType == ClickType.SWAP) ||
            (dragType == 40 && clickType == ClickType.SWAP && hand == InteractionHand.OFF_HAND) ||
            clickType == ClickType.PICKUP_ALL) {
            return;
        }

        // A number-key swap from a food slot is done by hand so the trait leaves the outgoing food
        // and joins the incoming item.
        if (clickType == ClickType.SWAP && slot >= 0 && slot < foodSlots && dragType >= 0 && dragType < 9) {
            Slot foodSlot = this.f_38839_.get(slot);
            // Hotbar slot index = food + extra + 27 + key. Example: 6 + 1 + 27 + 3 = 37.
            Slot hotbarSlot = this.f_38839_.get(foodSlots + getAdditionalSlots() + 27 + dragType);

            if (foodSlot != null && hotbarSlot != null && foodSlot.m_6657_()
                    && (!hotbarSlot.m_6657_() || foodSlot.m_5857_(hotbarSlot.m_7993_()))) {
                // The trait changes are made on copies, which are then placed into the opposite
                // slots.
                ItemStack food = foodSlot.m_7993_().m_41777_();
                ItemStack hotbarItem = hotbarSlot.m_7993_().m_41777_();

                if (!food.m_41619_()) {
                    // First, remove traits from the food going to hotbar
                    removeFoodTraits(food);
                    // Then apply traits to the item moving to the lunchbox
                    if (!hotbarItem.m_41619_() && checkItemValid(hotbarItem)) {
                        applyFoodTraits(hotbarItem);
                    }
                    
                    // Actually perform the swap
                    hotbarSlot.m_5852_(food);
                    foodSlot.m_5852_(hotbarItem);
                    return;
                }
            }
        }
        super.m_150399_(slot, dragType, clickType, player);
    }

    @NotNull
    @Override
    public ItemStack m_7648_(@NotNull Player player, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            itemstack = stack.m_41777_();
            if (index < foodSlots) {
                // Moving from lunchbox to inventory
                removeFoodTraits(stack);
                // The target range starts at foodSlots, so it covers every non-food slot, searched
                // from the end.
                if (!this.m_38903_(stack, foodSlots, this.f_38839_.size(), true)) {
                    // Food that finds no room stays in the box and gets the trait back
                    updateFoodTraits();
                    return ItemStack.f_41583_;
                }
            } else {
                // Moving from inventory to lunchbox
                if (!this.m_38903_(stack, 0, foodSlots, false)) {
                    return ItemStack.f_41583_;
                }
            }
            // Whatever the merge left behind stays in the source slot, where food gets the trait
            // back. An emptied source is replaced by the empty stack.
            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
                updateFoodTraits();
            }
        }
        return itemstack;
    }

    protected void loadItems() {
        CompoundTag tag = lunchbox.m_41784_();
        if (tag.m_128441_("Items")) {
            itemHandler.deserializeNBT(tag.m_128469_("Items"));
        }
    }

    protected void saveItems() {
        ItemStack currentLunchbox = getCurrentLunchbox();
        if (currentLunchbox != null && !currentLunchbox.m_41619_()) {
            CompoundTag tag = currentLunchbox.m_41784_();
            tag.m_128365_("Items", itemHandler.serializeNBT());
        }
    }

    public ItemStack getLunchbox() {
        return lunchbox;
    }

    // Returns the lunchbox ItemStack currently held by the player
    public ItemStack getCurrentLunchbox() {
        for (int i = foodSlots; i < this.f_38839_.size(); i++) { // Skip food slots
            Slot slot = this.f_38839_.get(i);
            // Only the first Inventory-backed slot is inspected. The loop breaks after it whether
            // or not it matches.
            if (!(slot.f_40218_ instanceof Inventory inv)) {
                continue;
            }
            Player player = inv.f_35978_;
            ItemStack heldItem = player.m_21120_(hand);
            if (getLunchboxClass().isInstance(heldItem.m_41720_())) {
                return heldItem;
            }
            break;
        }
        // Falls back to the stack captured at construction when the held item no longer matches.
        return lunchbox;  // Fallback to the original item if we can't find it
    }

    protected void addPlayerInventorySlots(Inventory playerInventory) {
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indices 9..35 fill three rows at y 84, 102 and 120. Hotbar 0..8
                // follows at y 142, which is why hotbar slots sit 27 after the container slots.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    /**
     * Applies the trait on set and removes it on take, so food carries the trait only while it is
     * inside the lunchbox.
     */
    protected class FoodSlot extends SlotItemHandler {
        public FoodSlot(ItemStackHandler handler, int index, int x, int y) {
            super(handler, index, x, y);
        }

        @Override
        public boolean m_5857_(@NotNull ItemStack stack) {
            return checkItemValid(stack);
        }

        @Override
        public void m_142406_(@NotNull Player player, @NotNull ItemStack stack) {
            // Remove traits when taking an item out
            removeFoodTraits(stack);
            super.m_142406_(player, stack);
        }

        @Override
        public void m_5852_(@NotNull ItemStack stack) {
            super.m_5852_(stack);
            // Apply traits when setting an item in the slot
            if (!stack.m_41619_() && checkItemValid(stack)) {
                applyFoodTraits(stack);
            }
        }
    }

    @Override
    public void m_142503_(@NotNull ItemStack stack) {
        // When an item is picked up by cursor, remove its traits
        if (!stack.m_41619_() && this.checkItemValid(stack)) {
            this.removeFoodTraits(stack);
        }
        super.m_142503_(stack);
    }
}
