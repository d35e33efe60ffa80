/*
 * Implements a lunchbox item whose stack tag stores twelve slots under Items: nine food slots,
 * then an upper ice slot, a middle ice slot and a capsule slot at indices 9, 10 and 11. On each
 * server-side inventory call for a player, the slots are loaded into a temporary handler. The
 * cooled food trait is then set from the middle slot's state, drained cells go to the capsule
 * slot, the empty middle slot is refilled from the upper one, and the middle ice wears down at
 * random while food is present. The handler is written back only when a step reports a change.
 * Using the item either opens the container menu or starts eating the selected food, and a
 * finished meal costs the middle ice one unit. Ice is either a universal cell tracked by
 * GregTechCellHelper or any other non-cell item whose wear is kept in its own IceDurability tag.
 */
package dev.thomas.tfclunchbox.item;

import dev.thomas.tfclunchbox.config.TFCLunchBoxConfig;
import dev.thomas.tfclunchbox.container.CoolingLunchboxContainer;
import dev.thomas.tfclunchbox.integration.GregTechCellHelper;
import dev.thomas.tfclunchbox.util.ClientUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTrait;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

public class CoolingLunchboxItem extends BaseLunchboxItem {
    /**
     * Food occupies handler indices 0 to 8, and every ice and capsule index below adds this count,
     * so changing it shifts the whole stored layout.
     */
    public static final int FOOD_SLOTS = 9;
    /**
     * These are offsets into the three trailing slots, not handler indices: the upper ice slot is
     * 0 + 9 = 9, the middle is 10 and the capsule slot is 11.
     */
    public static final int ICE_SLOT_UPPER = 0;
    public static final int ICE_SLOT_MIDDLE = 1;
    public static final int CAPSULE_SLOT = 2;
    
    /**
     * A stored 0 is read as unset and replaced by the item's maximum. This works because reaching
     * 0 removes the ice from the middle slot instead of keeping it there.
     */
    private static final String ICE_DURABILITY_TAG = "IceDurability";
    
    /**
     * Fallback maximum for an empty stack or an unlisted ice item.
     */
    public static final int MAX_ICE_DURABILITY = 100;
    
    /**
     * Written when eating starts and read when it finishes, so the finishing step uses the slot
     * chosen at the start rather than the current SelectedSlot.
     */
    private static final String EAT_SLOT_TAG = "LunchboxEatSlot";

    public static final TagKey<Item> LUNCHBOX_WHITELIST = 
        ItemTags.create(new ResourceLocation("tfclunchbox", "lunchbox_whitelisted"));
        
    public static final TagKey<Item> LUNCHBOX_BLACKLIST = 
        ItemTags.create(new ResourceLocation("tfclunchbox", "lunchbox_blacklisted"));

    /**
     * Registered once when the class loads; the decay modifier is read from the config through a
     * supplier rather than fixed at registration.
     */
    public static final FoodTrait LUNCHBOX_COOLED = FoodTrait.register(
        new ResourceLocation("tfclunchbox", "lunchbox_cooled"),
        new FoodTrait(() -> (float) TFCLunchBoxConfig.cooledDecayModifier, "tooltip.tfclunchbox.food_trait.lunchbox_cooled")
    );
    
    public static FoodTrait getLunchboxCooledTrait() {
        return LUNCHBOX_COOLED;
    }

    /**
     * Delegates to the shared base check with this class; stacks it rejects are skipped by the
     * trait updates and food scans here.
     */
    public static boolean checkItemValid(ItemStack stack) {
        return BaseLunchboxItem.checkItemValid(stack, CoolingLunchboxItem.class);
    }
    
    public CoolingLunchboxItem(Item.Properties properties) {
        super(properties);
    }
    
    /**
     * Maps an ice item to its starting durability: three specific items give 100, 300 and 900, and
     * an empty stack or any other item gets MAX_ICE_DURABILITY.
     */
    public static int getMaxDurabilityForIce(ItemStack ice) {
        if (ice.m_41619_()) return MAX_ICE_DURABILITY;
        
        Item item = ice.m_41720_();
        if (item == Items.f_41980_) return 100;
        if (item == Items.f_42201_) return 300;
        if (item == Items.f_42363_) return 900;
        
        return MAX_ICE_DURABILITY;
    }
    
    private static boolean isIceActive(ItemStack ice) {
        if (ice.m_41619_()) return false;
        
        // Universal cells (ice cells) have durability - inactive when durability <= 0
        if (GregTechCellHelper.isUniversalCell(ice)) {
            return GregTechCellHelper.getCellDurability(ice) > 0;
        }
        
        // Other fluid cells are never cooling sources
        if (GregTechCellHelper.isGregTechFluidCellType(ice)) {
            return false;
        }
        
        // Any other non-empty item counts as active regardless of its IceDurability value, which
        // is spent and removed elsewhere.
        return true;
    }
    
    /**
     * Only the middle slot decides cooling; the upper slot is a reserve that is never consulted
     * here.
     */
    private static boolean hasActiveIce(ItemStack middleIce) {
        return isIceActive(middleIce);
    }
    
    /**
     * Adds or strips the cooled trait on every valid food stack and writes it back. It returns
     * true whenever at least one valid food exists, even if the trait was already in that state,
     * so the caller then re-serializes Items.
     */
    private static boolean updateFoodTraits(ItemStackHandler handler, boolean hasIce) {
        boolean needsUpdate = false;
        for (int i = 0; i < FOOD_SLOTS; i++) {
            ItemStack food = handler.getStackInSlot(i);
            if (!food.m_41619_() && checkItemValid(food)) {
                if (hasIce) {
                    FoodCapability.applyTrait(food, getLunchboxCooledTrait());
                } else {
                    FoodCapability.removeTrait(food, getLunchboxCooledTrait());
                }
                handler.setStackInSlot(i, food);
                needsUpdate = true;
            }
        }
        return needsUpdate;
    }

    /**
     * Moves a drained fluid cell from fromSlot into toSlot, leaving charged or non-cell stacks
     * alone. The target must be empty or hold an equal cell below its max count; on success the
     * source slot is emptied.
     */
    private static boolean moveEmptyCapsuleToSlot(ItemStackHandler handler, ItemStack capsule, int fromSlot, int toSlot) {
        if (capsule.m_41619_() || !GregTechCellHelper.isGregTechFluidCellType(capsule)) {
            return false;
        }

        int durability = GregTechCellHelper.getCellDurability(capsule);
        if (durability > 0) {
            return false;
        }

        ItemStack existingCapsule = handler.getStackInSlot(toSlot);
        if (existingCapsule.m_41619_() || canEmptyCapsulesStack(capsule, existingCapsule)) {
            if (existingCapsule.m_41619_() || existingCapsule.m_41613_() < existingCapsule.m_41741_()) {
                if (addCapsuleToSlot(handler, toSlot, capsule)) {
                    handler.setStackInSlot(fromSlot, ItemStack.f_41583_);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Refills the empty middle slot by splitting one item off the upper stack. If the capsule slot
     * is occupied, only a universal cell matching the capsule's item and tags may move, so plain
     * ice then stays put. Plain ice and charged cells go to the middle slot, while a drained cell
     * goes straight to the capsule slot if it can stack there.
     */
    private static boolean moveIceFromUpperToMiddle(ItemStackHandler handler, ItemStack upperIce, ItemStack capsule) {
        if (upperIce.m_41619_()) {
            return false;
        }

        if (!capsule.m_41619_() && !canCapsulesStack(upperIce, capsule)) {
            return false;
        }

        if (capsule.m_41619_() || canCapsulesStack(upperIce, capsule)) {
            if (!GregTechCellHelper.isUniversalCell(upperIce) && !GregTechCellHelper.isGregTechFluidCellType(upperIce)) {
                // upperIce is the handler's own slot stack, so the split also reduces the upper
                // slot.
                handler.setStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS, upperIce.m_41620_(1));
                return true;
            }

            int durability = GregTechCellHelper.getCellDurability(upperIce);
            if (durability > 0) {
                handler.setStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS, upperIce.m_41620_(1));
                return true;
            } else {
                ItemStack existingCapsule = handler.getStackInSlot(CAPSULE_SLOT + FOOD_SLOTS);
                if (existingCapsule.m_41619_() || canEmptyCapsulesStack(upperIce, existingCapsule)) {
                    if (existingCapsule.m_41619_() || existingCapsule.m_41613_() < existingCapsule.m_41741_()) {
                        ItemStack splitStack = upperIce.m_41620_(1);
                        addCapsuleToSlot(handler, CAPSULE_SLOT + FOOD_SLOTS, splitStack);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Wears down the middle ice at random, and only while valid food is present. A universal cell
     * loses one unit through the helper with chance 0.003 per call, about one unit per 333 calls.
     * Once drained, the cell moves to the capsule slot if it fits. Other fluid cells are skipped.
     */
    private static boolean consumeIceDurability(ItemStackHandler handler, ItemStack middleIce, Level level, boolean hasFood) {
        if (middleIce.m_41619_() || !hasFood) {
            return false;
        }

        boolean needsUpdate = false;
        if (GregTechCellHelper.isUniversalCell(middleIce)) {
            int durability = GregTechCellHelper.getCellDurability(middleIce);
            if (durability > 0 && level.m_213780_().m_188501_() < 0.003f) {
                GregTechCellHelper.consumeCell(middleIce);
                if (GregTechCellHelper.getCellDurability(middleIce) <= 0) {
                    ItemStack existingCapsule = handler.getStackInSlot(CAPSULE_SLOT + FOOD_SLOTS);
                    if (existingCapsule.m_41619_() || canEmptyCapsulesStack(middleIce, existingCapsule)) {
                        if (existingCapsule.m_41619_() || existingCapsule.m_41613_() < existingCapsule.m_41741_()) {
                            if (addCapsuleToSlot(handler, CAPSULE_SLOT + FOOD_SLOTS, middleIce)) {
                                handler.setStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS, ItemStack.f_41583_);
                            }
                        }
                    }
                }
                needsUpdate = true;
            }
        } else if (!GregTechCellHelper.isGregTechFluidCellType(middleIce)) {
            CompoundTag iceTag = middleIce.m_41784_();
            int durability = iceTag.m_128451_(ICE_DURABILITY_TAG);
            // First use sets the tag to the item's maximum and counts as a change, so the value
            // gets saved.
            if (durability == 0) {
                durability = getMaxDurabilityForIce(middleIce);
                iceTag.m_128405_(ICE_DURABILITY_TAG, durability);
                middleIce.m_41751_(iceTag);
                needsUpdate = true;
            }

            // Each call has a 0.005 chance to remove one point. A 900-point item lasts about 900 /
            // 0.005 = 180,000 calls with food present, and a 100-point item about 20,000.
            if (durability > 0 && level.m_213780_().m_188501_() < 0.005f) {
                durability--;
                iceTag.m_128405_(ICE_DURABILITY_TAG, durability);
                middleIce.m_41751_(iceTag);
                if (durability <= 0) {
                    // Spent plain ice is deleted; unlike a cell it leaves nothing in the capsule
                    // slot.
                    handler.setStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS, ItemStack.f_41583_);
                }
                needsUpdate = true;
            }
        }

        return needsUpdate;
    }
    
    /**
     * Charges the middle ice exactly one unit per finished meal, with no random roll. It returns
     * false only for an empty slot or an already drained universal cell. A true result makes the
     * caller save the handler.
     */
    private static boolean processIceAfterEating(ItemStackHandler handler, ItemStack middleIce) {
        if (middleIce.m_41619_()) {
            return false;
        }

        if (GregTechCellHelper.isUniversalCell(middleIce)) {
            int durability = GregTechCellHelper.getCellDurability(middleIce);
            if (durability > 0) {
                GregTechCellHelper.consumeCell(middleIce);
                if (GregTechCellHelper.getCellDurability(middleIce) <= 0) {
                    ItemStack existingCapsule = handler.getStackInSlot(CAPSULE_SLOT + FOOD_SLOTS);
                    if (existingCapsule.m_41619_() || canEmptyCapsulesStack(middleIce, existingCapsule)) {
                        if (existingCapsule.m_41619_() || existingCapsule.m_41613_() < existingCapsule.m_41741_()) {
                            if (addCapsuleToSlot(handler, CAPSULE_SLOT + FOOD_SLOTS, middleIce)) {
                                handler.setStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS, ItemStack.f_41583_);
                            }
                        }
                    }
                } else {
                    // Write the partly used cell back so the change is kept when the handler is
                    // serialized.
                    handler.setStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS, middleIce);
                }
                return true;
            }
            return false;
        } else if (GregTechCellHelper.isGregTechFluidCellType(middleIce)) {
            // A non-universal fluid cell gives no cooling, so the trait is stripped from all valid
            // food here.
            for (int i = 0; i < FOOD_SLOTS; i++) {
                ItemStack food = handler.getStackInSlot(i);
                if (!food.m_41619_() && checkItemValid(food)) {
                    FoodCapability.removeTrait(food, getLunchboxCooledTrait());
                    handler.setStackInSlot(i, food);
                }
            }
            return true;
        }

        CompoundTag iceTag = middleIce.m_41784_();
        int durability = iceTag.m_128451_(ICE_DURABILITY_TAG);
        // Same lazy default as the inventory path. Example: a fresh 300-point item reads 0,
        // becomes 300 and is stored as 299 after this meal.
        if (durability == 0) {
            durability = getMaxDurabilityForIce(middleIce);
        }
        
        durability--;
        if (durability <= 0) {
            // At 0 the ice is removed and the trait is stripped at once rather than on the next
            // inventory call.
            handler.setStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS, ItemStack.f_41583_);
            for (int i = 0; i < FOOD_SLOTS; i++) {
                ItemStack food = handler.getStackInSlot(i);
                if (!food.m_41619_() && checkItemValid(food)) {
                    FoodCapability.removeTrait(food, getLunchboxCooledTrait());
                    handler.setStackInSlot(i, food);
                }
            }
        } else {
            iceTag.m_128405_(ICE_DURABILITY_TAG, durability);
            middleIce.m_41751_(iceTag);
            handler.setStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS, middleIce);
        }
        return true;
    }
    
    /**
     * The first branch opens the container menu only on the server side and returns the stack
     * unchanged. Otherwise, if Items exists, it tries to start eating the food in SelectedSlot. It
     * returns a consuming result only when eating actually begins.
     */
    @NotNull
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        
        if (player.m_6144_()) {
            if (!level.m_5776_()) {
                // IsOpen is set before the menu opens; shouldCauseReequipAnimation treats a change
                // of this flag as a reason to animate.
                stack.m_41784_().m_128379_("IsOpen", true);
                
                NetworkHooks.openScreen((ServerPlayer) player, 
                    new SimpleMenuProvider(
                        (windowId, playerInventory, _player) -> new CoolingLunchboxContainer(
                            windowId, playerInventory, stack, hand),
                        Component.m_237115_("container.tfclunchbox.cooling_lunchbox")
                            .m_130940_(ChatFormatting.GOLD)
                    ), 
                    buf -> {
                        // The stack, the hand and a signed byte slot form the menu's extra data,
                        // and any reader must consume them in this same order.
                        buf.m_130055_(stack);
                        buf.m_130068_(hand);
                        // -1 marks the off hand; otherwise the player inventory's slot index field
                        // is sent and has to fit in a byte.
                        int encodedSlot = hand == InteractionHand.OFF_HAND ? -1 : player.m_150109_().f_35977_;
                        buf.writeByte(encodedSlot);
                    }
                );
            }
            return InteractionResultHolder.m_19090_(stack);
        }

        CompoundTag tag = stack.m_41784_();
        if (tag.m_128441_("Items")) {
            ItemStackHandler handler = new ItemStackHandler(FOOD_SLOTS);
            handler.deserializeNBT(tag.m_128469_("Items"));
            
            // A missing or out-of-range selection falls back to slot 0 and the repaired value is
            // stored, so a saved 12 becomes 0.
            int selectedSlot = tag.m_128441_("SelectedSlot") ? tag.m_128451_("SelectedSlot") : 0;
            if (selectedSlot < 0 || selectedSlot >= FOOD_SLOTS) {
                selectedSlot = 0;
                tag.m_128405_("SelectedSlot", selectedSlot);
            }
            
            ItemStack food = handler.getStackInSlot(selectedSlot);
            // Eating starts only for a non-empty edible stack that passes the player's eat check;
            // the flag for that check comes from the food properties and is false when they are
            // null.
            if (!food.m_41619_() && food.m_41614_() && 
                player.m_36391_(food.getFoodProperties(player) != null ? 
                             food.getFoodProperties(player).m_38747_() : false)) {
                // Remember the slot and mark the box open, then begin using the item; the meal
                // itself is taken in the finishing method.
                tag.m_128405_(EAT_SLOT_TAG, selectedSlot);
                tag.m_128379_("IsOpen", true);
                stack.m_41751_(tag);
                
                player.m_6672_(hand);
                
                return InteractionResultHolder.m_19096_(stack);
            }
        }
        
        return InteractionResultHolder.m_19098_(stack);
    }
    
    /**
     * Runs when use finishes, and non-player entities get the stack back untouched. It acts only
     * when both Items and the eat-slot tag exist and handleEating reports success. Only then is
     * the twelve-slot layout loaded to charge the middle ice.
     */
    @NotNull
    @Override
    public ItemStack m_5922_(@NotNull ItemStack stack, @NotNull Level level, @NotNull LivingEntity entity) {
        if (!(entity instanceof Player player)) {
            return stack;
        }
        
        CompoundTag tag = stack.m_41784_();
        if (tag.m_128441_("Items") && tag.m_128441_(EAT_SLOT_TAG)) {
            int eatSlot = tag.m_128451_(EAT_SLOT_TAG);
            
            if (handleEating(stack, level, player, eatSlot)) {
                // Loaded after handleEating returns, so the handler sees whatever that call left
                // in Items.
                ItemStackHandler fullHandler = new ItemStackHandler(FOOD_SLOTS + 3);
                fullHandler.deserializeNBT(tag.m_128469_("Items"));
                
                ItemStack ice = fullHandler.getStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS);
                if (!ice.m_41619_()) {
                    if (processIceAfterEating(fullHandler, ice)) {
                        // Saved only when processIceAfterEating reports a change.
                        tag.m_128365_("Items", fullHandler.serializeNBT());
                        stack.m_41751_(tag);
                    }
                }
            }
        }
        
        return stack;
    }
    
    /**
     * Clients and non-player entities return at once, as do boxes that have never stored Items.
     */
    @Override
    public void m_6883_(@NotNull ItemStack stack, @NotNull Level level, @NotNull Entity entity, int slotId, boolean isSelected) {
        if (level.m_5776_() || !(entity instanceof Player)) {
            return;
        }
        
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_("Items")) {
            return;
        }
        
        ItemStackHandler handler = new ItemStackHandler(FOOD_SLOTS + 3);
        handler.deserializeNBT(tag.m_128469_("Items"));
        
        ItemStack upperIce = handler.getStackInSlot(ICE_SLOT_UPPER + FOOD_SLOTS);
        ItemStack middleIce = handler.getStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS);
        ItemStack capsule = handler.getStackInSlot(CAPSULE_SLOT + FOOD_SLOTS);

        // Cooling state comes from the middle slot before any moves, and the trait update uses it.
        // Ice moved in later in this call affects traits only on the next call.
        boolean hasIce = hasActiveIce(middleIce);
        boolean needsUpdate = false;
        boolean hasFood = false;

        // hasFood is settled before traits change, using the same validity rule as the trait
        // update.
        for (int i = 0; i < FOOD_SLOTS; i++) {
            ItemStack food = handler.getStackInSlot(i);
            if (!food.m_41619_() && checkItemValid(food)) {
                hasFood = true;
                break;
            }
        }

        if (updateFoodTraits(handler, hasIce)) {
            needsUpdate = true;
        }

        // A drained cell leaves the middle slot first, so the refill step below sees that slot
        // empty in the same call.
        if (moveEmptyCapsuleToSlot(handler, middleIce, ICE_SLOT_MIDDLE + FOOD_SLOTS, CAPSULE_SLOT + FOOD_SLOTS)) {
            needsUpdate = true;
            // Re-read because the slot now holds a different stack or none, and the later steps
            // must act on that.
            middleIce = handler.getStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS);
        }

        if (!upperIce.m_41619_() && middleIce.m_41619_()) {
            if (moveIceFromUpperToMiddle(handler, upperIce, capsule)) {
                needsUpdate = true;
                middleIce = handler.getStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS);
                hasIce = hasActiveIce(middleIce);
            }
        }

        // Uses the middle stack after any refill, so freshly loaded ice can already wear down in
        // this call.
        if (consumeIceDurability(handler, middleIce, level, hasFood)) {
            needsUpdate = true;
        }
        
        // The tag is rewritten only after a reported change; updateFoodTraits alone reports one
        // whenever valid food is present.
        if (needsUpdate) {
            tag.m_128365_("Items", handler.serializeNBT());
            stack.m_41751_(tag);
        }
    }
    
    /**
     * An empty slot takes the whole capsule stack, and an equal cell stack grows up to its max
     * while capsule shrinks by the amount moved. Example: 60 of max 64 plus a capsule of 8 adds 4,
     * leaves 4 in capsule and returns true. A full or non-matching slot returns false.
     */
    private static boolean addCapsuleToSlot(ItemStackHandler handler, int slotIndex, ItemStack capsule) {
        ItemStack existing = handler.getStackInSlot(slotIndex);
        if (existing.m_41619_()) {
            handler.setStackInSlot(slotIndex, capsule);
            return true;
        }
        if (canEmptyCapsulesStack(capsule, existing)) {
            int maxStack = existing.m_41741_();
            if (existing.m_41613_() >= maxStack) return false;
            
            int newCount = existing.m_41613_() + capsule.m_41613_();
            if (newCount <= maxStack) {
                existing.m_41769_(capsule.m_41613_());
                handler.setStackInSlot(slotIndex, existing);
            } else {
                int toAdd = maxStack - existing.m_41613_();
                existing.m_41769_(toAdd);
                capsule.m_41774_(toAdd);
                handler.setStackInSlot(slotIndex, existing);
            }
            return true;
        }
        return false;
    }

    /**
     * True only when both stacks are fluid cells of the same item with equal tags; an empty stack
     * never matches.
     */
    private static boolean canEmptyCapsulesStack(ItemStack stack1, ItemStack stack2) {
        if (stack1.m_41619_() || stack2.m_41619_()) {
            return false;
        }
        boolean stack1IsCell = GregTechCellHelper.isGregTechFluidCellType(stack1);
        boolean stack2IsCell = GregTechCellHelper.isGregTechFluidCellType(stack2);
        
        if (stack1IsCell && stack2IsCell) {
            return ItemStack.m_41656_(stack1, stack2);
        }
        return false;
    }

    /**
     * The check is asymmetric: stack1 must be a universal cell and stack2 any fluid cell before
     * item and tags are compared, so swapping the arguments can change the result.
     */
    private static boolean canCapsulesStack(ItemStack stack1, ItemStack stack2) {
        if (stack1.m_41619_() || stack2.m_41619_()) {
            return false;
        }
        boolean stack1IsIceCell = GregTechCellHelper.isUniversalCell(stack1);
        boolean stack2IsCellType = GregTechCellHelper.isGregTechFluidCellType(stack2);
        
        if (stack1IsIceCell && stack2IsCellType) {
            return ItemStack.m_41656_(stack1, stack2);
        }
        return false;
    }
    
    /**
     * Builds the provider around this stack; only the stack's own tag is read to fill it.
     */
    @Nullable
    @Override
    public ICapabilityProvider initCapabilities(
            ItemStack stack, @Nullable CompoundTag nbt) {
        CoolingLunchboxCapabilityProvider provider = new CoolingLunchboxCapabilityProvider(stack);
        // Saved contents are loaded from the stack's own tag when it carries Items. Otherwise the box
        // just gets a default SelectedSlot of 0.
        if (stack.m_41784_().m_128441_("Items")) {
            provider.loadNBT(stack.m_41784_());
        } else {
            CompoundTag tag = stack.m_41784_();
            if (!tag.m_128441_("SelectedSlot")) {
                tag.m_128405_("SelectedSlot", 0);
            }
        }
        return provider;
    }
    
    /**
     * Decides whether a stack change in the same slot replays the equip animation. An IsOpen
     * change always animates. Otherwise copies are compared after removing the ignored tags,
     * IceDurability among them, so ice wear alone does not animate and the originals stay
     * untouched.
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        if (oldStack.m_41720_() == newStack.m_41720_() && !slotChanged) {
            boolean oldOpen = oldStack.m_41784_().m_128471_("IsOpen");
            boolean newOpen = newStack.m_41784_().m_128471_("IsOpen");
            
            if (oldOpen != newOpen) {
                return true;
            }
            
            ItemStack oldCopy = oldStack.m_41777_();
            ItemStack newCopy = newStack.m_41777_();

            removeIgnoredTags(oldCopy.m_41784_(), getAdditionalIgnoredTags());
            removeIgnoredTags(newCopy.m_41784_(), getAdditionalIgnoredTags());
            
            CompoundTag oldTag = oldCopy.m_41783_();
            CompoundTag newTag = newCopy.m_41783_();
            
            // If either tag still holds data, a mismatch in emptiness animates and otherwise full
            // equality decides; two empty or missing tags give false.
            if ((oldTag != null && !oldTag.m_128456_()) || (newTag != null && !newTag.m_128456_())) {
                if ((oldTag == null || oldTag.m_128456_()) != (newTag == null || newTag.m_128456_())) {
                    return true;
                }
                return oldTag != null && !oldTag.equals(newTag);
            }
            
            return false;
        }
        
        // Different items or a slot change fall back to the base rule.
        return super.shouldCauseReequipAnimation(oldStack, newStack, slotChanged);
    }
    
    /**
     * Client-only tooltip that lists stored food grouped by display name with summed counts and
     * shows whether cooling is active. With no Items tag only the headline and the shift hint
     * appear.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void m_7373_(@NotNull ItemStack stack, @Nullable Level level, 
            @NotNull List<Component> components, @NotNull TooltipFlag flag) {
        components.add(Component.m_237115_("item.tfclunchbox.cooling_lunchbox.main")
                .m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC));
        
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("Items")) {
            ItemStackHandler handler = new ItemStackHandler(FOOD_SLOTS + 3);
            handler.deserializeNBT(tag.m_128469_("Items"));
            
            ItemStack middleIce = handler.getStackInSlot(ICE_SLOT_MIDDLE + FOOD_SLOTS);
            boolean hasIce = hasActiveIce(middleIce);
            
            components.add(Component.m_237115_("tooltip.tfclunchbox.contents")
                    .m_130940_(ChatFormatting.GOLD));
            
            // Insertion order keeps groups in order of first appearance; Bread x3 in slot 0 and
            // Bread x2 in slot 4 show as one line, Bread x5.
            Map<String, FoodInfo> foodMap = new LinkedHashMap<>();
            for (int i = 0; i < FOOD_SLOTS; i++) {
                ItemStack food = handler.getStackInSlot(i);
                // This filter uses the stack's own check rather than checkItemValid.
                if (!food.m_41619_() && food.m_41614_()) {
                    String name = food.m_41786_().getString();
                    // isCooled comes from the box-wide ice state, not from each food's trait, so
                    // all lines share one marker.
                    FoodInfo info = foodMap.getOrDefault(name, new FoodInfo(name, 0, hasIce));
                    info.count += food.m_41613_();
                    foodMap.put(name, info);
                }
            }
            
            // The cooling status line is shown only when at least one food line exists.
            if (foodMap.isEmpty()) {
                components.add(Component.m_237113_("  ").m_7220_(
                        Component.m_237115_("tooltip.tfclunchbox.empty"))
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            } else {
                for (FoodInfo info : foodMap.values()) {
                    if (info.isCooled) {
                        MutableComponent foodComponent = Component.m_237113_(" • " + info.name + " x" + info.count)
                                .m_130940_(ChatFormatting.AQUA);
                        foodComponent = foodComponent.m_7220_(Component.m_237113_(" ❄").m_130940_(ChatFormatting.BLUE));
                        components.add(foodComponent);
                    } else {
                        components.add(Component.m_237113_(" • " + info.name + " x" + info.count)
                                .m_130940_(ChatFormatting.WHITE));
                    }
                }
                
                if (hasIce) {
                    components.add(Component.m_237115_("tooltip.tfclunchbox.cooling_active")
                            .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
                } else {
                    components.add(Component.m_237115_("tooltip.tfclunchbox.cooling_inactive")
                            .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                }
            }
        }
        
        if (ClientUtils.isShiftDown()) {
            components.add(Component.m_237115_("tooltip.tfclunchbox.cooling_lunchbox.shift_info")
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            components.add(Component.m_237115_("tooltip.tfclunchbox.cooling_lunchbox.hold_shift")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
    
    /**
     * Mutable accumulator for one tooltip line; count grows as matching slots are merged.
     */
    private static class FoodInfo {
        String name;
        int count;
        boolean isCooled;
        
        FoodInfo(String name, int count, boolean isCooled) {
            this.name = name;
            this.count = count;
            this.isCooled = isCooled;
        }
    }
    
    /**
     * Supplies this box's eat-slot key to the shared base logic.
     */
    @Override
    protected String getEatSlotTag() {
        return EAT_SLOT_TAG;
    }
    
    /**
     * IceDurability changes as ice wears, so it is stripped before the reequip comparison.
     */
    @Override
    protected String[] getAdditionalIgnoredTags() {
        return new String[]{ICE_DURABILITY_TAG};
    }
    
    /**
     * Returned to the base class; the same class is what checkItemValid passes to the base check.
     */
    @Override
    protected Class<?>[] getExcludedClasses() {
        return new Class<?>[]{CoolingLunchboxItem.class};
    }
}
