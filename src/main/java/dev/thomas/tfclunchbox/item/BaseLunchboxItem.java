package dev.thomas.tfclunchbox.item;

import java.util.HashSet;
import java.util.Set;

import net.dries007.tfc.common.capabilities.food.DynamicBowlHandler;
import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.IFood;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for lunchbox items that provides shared functionality
 * for both regular and cooling lunchboxes.
 */
public abstract class BaseLunchboxItem extends Item {
    
    // Number of regular food slots
    public static final int FOOD_SLOTS = 9;
    
    // Whitelist and blacklist for foods
    public static final TagKey<Item> LUNCHBOX_WHITELIST = ItemTags.create(
            new ResourceLocation("tfclunchbox", "lunchbox_whitelisted"));
    
    public static final TagKey<Item> LUNCHBOX_BLACKLIST = ItemTags.create(
            new ResourceLocation("tfclunchbox", "lunchbox_blacklisted"));
    
    protected BaseLunchboxItem(Properties properties) {
        // Stack size is forced to 1 whatever the caller passes, so each lunchbox stack keeps its
        // own contents in its own tag.
        super(properties.m_41487_(1));
    }
    
    /**
     * Common method to check if an item can be placed in the lunchbox
     */
    public static boolean checkItemValid(ItemStack stack, Class<?>... excludedClasses) {
        // Empty stacks are never valid, so an empty slot can't be filled with "nothing".
        if (stack.m_41619_()) return false;
        
        // Check if excluded from lunchbox
        for (Class<?> excludedClass : excludedClasses) {
            // isInstance also rejects subclasses of each excluded class, not just exact matches.
            if (excludedClass.isInstance(stack.m_41720_())) {
                return false;
            }
        }
        
        // Edible or whitelisted items are allowed, unless blacklisted or unable to fit inside containers
        return (stack.m_41614_() || stack.m_204117_(LUNCHBOX_WHITELIST)) && !stack.m_204117_(LUNCHBOX_BLACKLIST) && stack.m_41720_().m_142095_();
    }
    
    /**
     * Remove NBT data that should be ignored for cache comparison
     */
    protected void removeIgnoredTags(CompoundTag tag, String... additionalTags) {
        // Always remove these common tags
        tag.m_128473_("Items");
        // "Items" and the selected slot change during normal use, so removing them stops content
        // edits and slot scrolling from replaying the reequip animation.
        tag.m_128473_("SelectedSlot");
        tag.m_128473_("IsOpen");
        tag.m_128473_("isClosed");
        
        // Remove any additional tags specific to the implementation
        for (String additionalTag : additionalTags) {
            tag.m_128473_(additionalTag);
        }
        
        // Force remove capabilities
        if (tag.m_128441_("ForgeCaps")) {
            // Capability data can differ between two otherwise equal stacks, so it is dropped
            // before comparing.
            tag.m_128473_("ForgeCaps");
        }
    }
    
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // If it's the same item, we need to check if the NBT differs in ways that should trigger a reequip
        if (oldStack.m_41720_() == newStack.m_41720_() && !slotChanged) {
            // Check specific NBT values to determine if animation should play
            CompoundTag oldTag = oldStack.m_41784_();
            CompoundTag newTag = newStack.m_41784_();
            
            // A change of the "IsOpen" state always animates
            boolean oldOpen = oldTag.m_128471_("IsOpen");
            // Read before the ignored tags are stripped; a missing key reads as false, so a stack
            // with no open flag counts as closed.
            boolean newOpen = newTag.m_128471_("IsOpen");
            
            if (oldOpen != newOpen) {
                return true;
            }
            
            // Otherwise, don't animate for ignored changes (like selected slot)
            // Clone tags and remove all the things we don't care about
            ItemStack oldStackCopy = oldStack.m_41777_();
            // Tags are stripped from copies so the live stacks keep their data.
            ItemStack newStackCopy = newStack.m_41777_();
            
            removeIgnoredTags(oldStackCopy.m_41784_(), getAdditionalIgnoredTags());
            removeIgnoredTags(newStackCopy.m_41784_(), getAdditionalIgnoredTags());
            
            // Compare the remaining tags
            CompoundTag oldCompare = oldStackCopy.m_41783_();
            CompoundTag newCompare = newStackCopy.m_41783_();
            
            // If one is null and the other isn't (after removing ignored tags), we should animate
            if (oldCompare == null && newCompare != null && !newCompare.m_128456_() || 
                oldCompare != null && !oldCompare.m_128456_() && newCompare == null) {
                // No tag and an empty tag count as the same, so only a non-empty tag on one side
                // animates.
                return true;
            }
            
            // Otherwise, only animate if the significant tags differ
            return oldCompare != null && !oldCompare.equals(newCompare);
        }
        
        // Different items or slot changed - use the default behaviour
        return super.shouldCauseReequipAnimation(oldStack, newStack, slotChanged);
    }
    
    @Override
    public int m_8105_(ItemStack stack) {
        // Use the duration of the food selected for eating, if any
        CompoundTag nbt = stack.m_41784_();
        if (nbt.m_128441_("Items") && nbt.m_128441_(getEatSlotTag())) {
            // Try to get items from NBT
            ItemStackHandler stackHandler = new ItemStackHandler(FOOD_SLOTS);
            // The saved handler size, including any ice slots, replaces the 9 given here, so
            // indexes past 8 can exist.
            stackHandler.deserializeNBT(nbt.m_128469_("Items"));
            
            int eatSlot = nbt.m_128451_(getEatSlotTag());
            // Bound by FOOD_SLOTS rather than the handler size, so only food slots 0-8 set the use
            // time, never ice.
            if (eatSlot >= 0 && eatSlot < FOOD_SLOTS) {
                ItemStack food = stackHandler.getStackInSlot(eatSlot);
                if (!food.m_41619_() && food.m_41614_()) {
                    return food.m_41779_();
                }
            }
        }
        // Used when nothing valid is selected to eat, in ticks.
        return 32; // Default fallback
    }
    
    @NotNull
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        CompoundTag nbt = stack.m_41784_();
        if (nbt.m_128441_("Items") && nbt.m_128441_(getEatSlotTag())) {
            ItemStackHandler stackHandler = new ItemStackHandler(FOOD_SLOTS);
            stackHandler.deserializeNBT(nbt.m_128469_("Items"));
            
            int eatSlot = nbt.m_128451_(getEatSlotTag());
            if (eatSlot >= 0 && eatSlot < FOOD_SLOTS) {
                ItemStack food = stackHandler.getStackInSlot(eatSlot);
                // Same slot checks as the use duration, so the animation and the time always come
                // from the same food.
                if (!food.m_41619_() && food.m_41614_()) {
                    return food.m_41780_();
                }
            }
        }
        // No animation while no edible food is selected.
        return UseAnim.NONE;
    }
    
    @Override
    public void m_5551_(@NotNull ItemStack stack, @NotNull Level level, @NotNull LivingEntity entity, int timeCharged) {
        // Reset the eat slot
        CompoundTag nbt = stack.m_41784_();
        // Clearing the slot on release or cancel keeps a stale choice from driving the next use's
        // duration and animation.
        nbt.m_128473_(getEatSlotTag());
        
        // Also ensure we close the lunchbox after eating/cancelling
        nbt.m_128379_("IsOpen", false);
        stack.m_41751_(nbt);
        
        super.m_5551_(stack, level, entity, timeCharged);
    }
    
    @Override
    public void m_7836_(@NotNull ItemStack pStack, @NotNull Level pLevel, @NotNull Player pPlayer) {
        super.m_7836_(pStack, pLevel, pPlayer);
        CompoundTag nbt = pStack.m_41784_();
        // A newly crafted box always starts with slot 0 selected.
        nbt.m_128405_("SelectedSlot", 0);
    }
    
    /**
     * Handles the common eating logic
     * @return true if the player ate from the lunchbox
     */
    protected boolean handleEating(ItemStack stack, Level level, Player player, int eatSlot) {
        CompoundTag nbt = stack.m_41784_();
        
        if (nbt.m_128441_("Items")) {
            ItemStackHandler stackHandler = new ItemStackHandler(FOOD_SLOTS);
            stackHandler.deserializeNBT(nbt.m_128469_("Items"));
            
            // Same 0-8 bound as the use duration, so food is never taken from ice slots.
            if (eatSlot >= 0 && eatSlot < FOOD_SLOTS) {
                ItemStack food = stackHandler.getStackInSlot(eatSlot);
                
                if (!food.m_41619_() && food.m_41614_() && player.m_36391_(food.getFoodProperties(player) != null && food.getFoodProperties(player).m_38747_())) {
                    // Check if this is a TFC dynamic bowl item (stew/soup)
                    ItemStack originalFood = food.m_41777_();
                    IFood foodCap = originalFood.getCapability(FoodCapability.CAPABILITY).resolve().orElse(null);
                    
                    // Eat the food
                    ItemStack result = food.m_41671_(level, player);
                    
                    // Handle dynamic bowl items (TFC's stews and soups)
                    if (foodCap instanceof DynamicBowlHandler) {
                        // This is a dynamic bowl item - handle it properly
                        ItemStack returnedBowl = DynamicBowlHandler.onItemUse(originalFood, result, player);
                        
                        // If a bowl was returned, add it to the player's inventory
                        if (!returnedBowl.m_41619_() && returnedBowl != result) {
                            // When the inventory has no room, the bowl drops in the world instead
                            // of being lost.
                            if (!player.m_150109_().m_36054_(returnedBowl)) {
                                player.m_36176_(returnedBowl, false);
                            }
                        }
                    } else {
                        // Not a TFC dynamic bowl - check if it should give a bowl (soup tag check)
                        if (originalFood.m_204117_(ItemTags.create(new ResourceLocation("tfc", "dynamic_bowl_items")))) {
                            ItemStack bowl = new ItemStack(Items.f_42399_);
                            if (!player.m_150109_().m_36054_(bowl)) {
                                player.m_36176_(bowl, false);
                            }
                        }
                    }
                    
                    if (result.m_41619_()) {
                        // An empty result clears the slot rather than storing a zero-count stack.
                        stackHandler.setStackInSlot(eatSlot, ItemStack.f_41583_);
                    } else {
                        stackHandler.setStackInSlot(eatSlot, result);
                    }
                    
                    // Writing the handler back is what makes the eaten food persist; the local
                    // handler is only a copy.
                    nbt.m_128365_("Items", stackHandler.serializeNBT());
                    nbt.m_128473_(getEatSlotTag());
                    // Close the lunchbox after eating
                    nbt.m_128379_("IsOpen", false);
                    stack.m_41751_(nbt);
                    return true;
                }
                // Reset the eat slot if food was invalid
                nbt.m_128473_(getEatSlotTag());
                // Close the lunchbox if eating couldn't be performed
                nbt.m_128379_("IsOpen", false);
            } else {
                // Reset the eat slot if it was invalid
                nbt.m_128473_(getEatSlotTag());
                // Close the lunchbox if eating couldn't be performed
                nbt.m_128379_("IsOpen", false);
            }
        }
        // Also false when the box has no "Items" tag; the eat slot and open flag are then left as
        // they were.
        return false;
    }
    
    /**
     * Get the tag used to store which slot was selected for eating
     */
    protected abstract String getEatSlotTag();
    
    /**
     * Get additional tags to ignore for caching - implementation specific tags
     */
    protected abstract String[] getAdditionalIgnoredTags();
    
    /**
     * Get classes of items to exclude from the lunchbox
     */
    protected abstract Class<?>[] getExcludedClasses();
    
    /**
     * Clean NBT data from food items, keeping only decay, food and trait data
     */
    public static void cleanFoodNBT(ItemStack food) {
        CompoundTag tag = food.m_41783_();
        if (tag != null) {
            // Store a copy of all keys to avoid concurrent modification exception
            Set<String> keys = new HashSet<>(tag.m_128431_());
            
            // Only remove non-essential tags, keeping "decay", "food" and "Traits"
            for (String key : keys) {
                // Every other key, including any a lunchbox added while the food was stored, is
                // removed.
                if (!key.equals("decay") && !key.equals("food") && !key.equals("Traits")) {
                    tag.m_128473_(key);
                }
            }
            
            // If the tag is empty now, set it to null
            if (tag.m_128456_()) {
                // A food with nothing left to keep carries no tag at all rather than an empty one.
                food.m_41751_(null);
            }
        }
    }
}
