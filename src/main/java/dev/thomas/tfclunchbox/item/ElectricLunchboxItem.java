package dev.thomas.tfclunchbox.item;

import dev.thomas.tfclunchbox.TFCLunchBox;
import dev.thomas.tfclunchbox.container.ElectricLunchboxContainer;
import dev.thomas.tfclunchbox.integration.GregTechIntegration;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElectricLunchboxItem extends BaseLunchboxItem {

    public static final int BATTERY_SLOT = 0;

    // NBT tag for storing energy
    private static final String ENERGY_TAG = "Energy";

    // Tag for storing which food slot to eat from next
    private static final String EAT_SLOT_TAG = "LunchboxEatSlot";

    /**
     * Upper bound enforced by setStoredEnergy.
     */
    public static final long MAX_ENERGY = 8000;

    // Energy required per tick when food is present
    public static final long ENERGY_PER_TICK = 1;

    /**
     * Items in this tag count as batteries without any GregTech capability check.
     */
    public static final TagKey<Item> ELECTRIC_BATTERIES = ItemTags.create(new ResourceLocation("tfclunchbox", "electric_batteries"));


    /**
     * Gets the FoodTrait that represents the "cooled" state for an electric lunchbox.
     * Delegates to the CoolingLunchboxItem's trait to maintain consistency.
     *
     * @return The FoodTrait for cooling from an energy lunchbox
     */
    public static FoodTrait getLunchboxCooledTrait() {
        return CoolingLunchboxItem.getLunchboxCooledTrait();
    }

    /**
     * Checks if an item is valid for this lunchbox.
     * Does not allow containers/lunchboxes unless explicitly whitelisted.
     *
     * @param stack The item stack to check
     * @return Whether the item is valid for this lunchbox
     */
    public static boolean checkItemValid(ItemStack stack) {
        return BaseLunchboxItem.checkItemValid(stack, ElectricLunchboxItem.class);
    }

    public ElectricLunchboxItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7836_(@NotNull ItemStack stack, @NotNull Level level, @NotNull Player player) {
        super.m_7836_(stack, level, player);
        
        // Add lunchbox type
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("LunchboxType", "electric");
        
        // Generate a unique UUID for this electric lunchbox
        tag.m_128359_("LunchboxUUID", UUID.randomUUID().toString());
        
        stack.m_41751_(tag);
    }

    // This method is called when the item is used (right-clicked)
    @NotNull
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        // Check if GregTech is loaded
        if (!GregTechIntegration.isGregTechLoaded()) {
            // If GregTech is not loaded, show a message and prevent the item from being used
            if (level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.tfclunchbox.gregtech_required").m_130940_(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        
        ItemStack stack = player.m_21120_(hand);

        // Open the lunchbox only when the player is sneaking
        if (player.m_6144_()) {
            //Only open the container on the server side
            if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
                // Set the IsOpen state to true
                CompoundTag tag = stack.m_41784_();
                tag.m_128379_("IsOpen", true);
                stack.m_41751_(tag);


                // Open the container using the factory-based approach
                NetworkHooks.openScreen(
                        serverPlayer,
                        new SimpleMenuProvider(
                                (windowId, playerInventory, _player) -> new ElectricLunchboxContainer(windowId, playerInventory, stack, hand),
                                Component.m_237115_("container.tfclunchbox.electric_lunchbox").m_130940_(ChatFormatting.GOLD)
                        ),
                        buf -> {
                            // Write the ItemStack
                            buf.m_130055_(stack);
                            // Also write the hand enum
                            buf.m_130068_(hand);
                            // Write the selected inventory slot index (-1 for the off hand)
                            int encodedSlot = (hand == InteractionHand.OFF_HAND) ? -1 : player.m_150109_().f_35977_;
                            buf.writeByte(encodedSlot);
                        }
                );
            }

            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // Check if there's food to eat (when not sneaking)
        CompoundTag tag = stack.m_41784_();
        if (tag.m_128441_("Items")) {
            // Ten slots: 0 to 8 for food, 9 for the battery, matching the layout used everywhere
            // else in this class.
            ItemStackHandler handler = new ItemStackHandler(10); // 9 food slots + 1 battery slot
            handler.deserializeNBT(tag.m_128469_("Items"));

            // Get the selected slot (default to 0 if not set)
            int selectedSlot = tag.m_128441_("SelectedSlot") ? tag.m_128451_("SelectedSlot") : 0;
            // Validate slot range (0-8 for food slots)
            if (selectedSlot < 0 || selectedSlot >= FOOD_SLOTS) {
                selectedSlot = 0;
                tag.m_128405_("SelectedSlot", selectedSlot);
            }

            ItemStack food = handler.getStackInSlot(selectedSlot);

            // If the player can eat some of the stack
            if (!food.m_41619_() && food.m_41614_() && player.m_36391_(
                    food.getFoodProperties(player) != null ? food.getFoodProperties(player).m_38747_() : false)) {

                // Store which slot we're eating from
                tag.m_128405_(EAT_SLOT_TAG, selectedSlot);

                // Set the IsOpen state to true while eating
                tag.m_128379_("IsOpen", true);

                stack.m_41751_(tag);

                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(stack);
            }
        }

        return InteractionResultHolder.m_19098_(stack);
    }
    
    /**
     * Checks if an item is a valid battery.
     */
    public static boolean isBattery(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        
        // Check if the item is in the electric batteries tag (works for all batteries)
        if (stack.m_204117_(ELECTRIC_BATTERIES)) {
            return true;
        }
        
        // For GregTech batteries, we will detect them dynamically
        if (GregTechIntegration.isGregTechLoaded()) {
            try {
                // Check if the item has GregTech electric item capability
                Class<?> gtCapabilityHelperClass = Class.forName("com.gregtechceu.gtceu.api.capability.GTCapabilityHelper");
                Method getElectricItemMethod = gtCapabilityHelperClass.getMethod("getElectricItem", ItemStack.class);
                Object electricItem = getElectricItemMethod.invoke(null, stack);

                boolean hasElectricCapability = electricItem != null;

                if (hasElectricCapability) {
                    // Get battery info
                    Method getChargeMethod = electricItem.getClass().getMethod("getCharge");
                    Method getMaxChargeMethod = electricItem.getClass().getMethod("getMaxCharge");
                    Method canProvideChargeExternallyMethod = electricItem.getClass().getMethod("canProvideChargeExternally");

                    long charge = (Long) getChargeMethod.invoke(electricItem);
                    long maxCharge = (Long) getMaxChargeMethod.invoke(electricItem);
                    boolean canProvide = (Boolean) canProvideChargeExternallyMethod.invoke(electricItem);
                }

                return hasElectricCapability;
            } catch (Exception e) {
                // If there's an error, log it but don't crash
                TFCLunchBox.LOGGER.warn("Error checking battery status for {}: {}", stack.m_41720_().getClass().getSimpleName(), e.getMessage());
                return false;
            }
        }

        return false;
    }
    
    /**
     * Gets the current energy stored in this lunchbox.
     */
    public static long getStoredEnergy(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag reports 0 energy.
        if (tag == null) {
            return 0;
        }
        return tag.m_128454_(ENERGY_TAG);
    }
    
    /**
     * Sets the energy stored in this lunchbox.
     */
    public static void setStoredEnergy(ItemStack stack, long energy) {
        CompoundTag tag = stack.m_41784_();
        // Clamps to 0..8000: storing 8050 keeps 8000, storing -5 keeps 0.
        tag.m_128356_(ENERGY_TAG, Math.max(0, Math.min(MAX_ENERGY, energy)));
        stack.m_41751_(tag);
    }
    
    /**
     * Attempts to consume energy from the lunchbox.
     * Returns true if there was enough energy to consume.
     */
    public static boolean consumeEnergy(ItemStack stack, long amount) {
        long stored = getStoredEnergy(stack);
        // All or nothing: with 0 stored and amount 1 it returns false and leaves energy unchanged.
        if (stored >= amount) {
            setStoredEnergy(stack, stored - amount);
            return true;
        }
        return false;
    }

    /**
     * Charges the lunchbox from a battery in the input slot.
     *
     * @param lunchbox The electric lunchbox item
     * @param battery  The battery item to charge from
     */
    public static void chargeFromBattery(ItemStack lunchbox, ItemStack battery) {
        if (!isBattery(battery)) {
            return; // Not a valid battery
        }
        
        // Only try GregTech integration if it's loaded
        if (!GregTechIntegration.isGregTechLoaded()) {
            return;
        }
        
        try {
            long currentEnergy = getStoredEnergy(lunchbox);
            // Caps one charge at 100 and at the room left; with 7950 stored only 50 is requested,
            // and at 8000 nothing happens.
            long maxTransfer = Math.min(MAX_ENERGY - currentEnergy, 100); // Transfer up to 100 energy per charge
            
            if (maxTransfer > 0) {
                // Try to use GregTech's API
                Class<?> gtCapabilityHelperClass = Class.forName("com.gregtechceu.gtceu.api.capability.GTCapabilityHelper");
                Method getElectricItemMethod = gtCapabilityHelperClass.getMethod("getElectricItem", ItemStack.class);
                Object electricItem = getElectricItemMethod.invoke(null, battery);
                
                if (electricItem != null) {
                    // Check if the battery can provide charge externally
                    Method canProvideChargeExternallyMethod = electricItem.getClass().getMethod("canProvideChargeExternally");
                    
                    boolean canProvide = (Boolean) canProvideChargeExternallyMethod.invoke(electricItem);
                    
                    if (canProvide) {
                        // Try to discharge from the battery
                        Method dischargeMethod = electricItem.getClass().getMethod("discharge", long.class, int.class, boolean.class, boolean.class, boolean.class);
                        long discharged = (Long) dischargeMethod.invoke(electricItem, maxTransfer, Integer.MAX_VALUE, false, true, false);
                        
                        if (discharged > 0) {
                            setStoredEnergy(lunchbox, currentEnergy + discharged);
                        }
                        // Returns once a GregTech item that can provide charge is handled, even if
                        // it gave 0, so Forge Energy is tried only when the GregTech path does not
                        // apply.
                        return;
                    }
                }

                // If GregTech didn't work, try Forge Energy API
                LazyOptional<IEnergyStorage> energyCapability = battery.getCapability(ForgeCapabilities.ENERGY);
                if (energyCapability.isPresent()) {
                    IEnergyStorage energyStorage = energyCapability.orElse(null);
                    if (energyStorage != null && energyStorage.canExtract()) {
                        // Try to extract energy from the battery
                        int extracted = energyStorage.extractEnergy((int) maxTransfer, false);
                        if (extracted > 0) {
                            setStoredEnergy(lunchbox, currentEnergy + extracted);
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            // If there's an error, log it but don't crash
            TFCLunchBox.LOGGER.warn("Error charging from battery {}: {}", battery.m_41720_().getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Called when the item is in the player's inventory.
     */
    @Override
    public void m_6883_(@NotNull ItemStack stack, @NotNull Level level, @NotNull Entity entity, int slot, boolean selected) {
        // Only run on server side
        if (level.f_46443_) {
            return;
        }

        // Reset open state if container is not open
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return;
        }

        // IsOpen is cleared only when the player neither has an ElectricLunchboxContainer open nor
        // is using this exact stack instance, so eating keeps it set until use ends.
        if (tag.m_128471_("IsOpen") && entity instanceof Player player) {
            boolean isContainerOpen = player.f_36096_ instanceof ElectricLunchboxContainer;
            boolean isEating = player.m_6117_() && player.m_21211_() == stack;

            if (!isContainerOpen && !isEating) {
                tag.m_128379_("IsOpen", false);
                stack.m_41751_(tag);
            }
        }

        // Only process if the entity is not a player or has no container open besides its own inventory
        if (!(entity instanceof Player player) || player.f_36096_ == null ||
                player.f_36096_.getClass().getSimpleName().equals("InventoryMenu")) {

            // Only process every 20 ticks (1 second) to avoid excessive updates
            if (level.m_46467_() % 20 != 0) {
                return;
            }
            
            // Runs one in every 20 game ticks, and each run takes ENERGY_PER_TICK (1) once, so a
            // full 8000 charge lasts 8000 runs, which is 160000 ticks.
            updateElectricLunchbox(stack, level);
        }
    }
    
    /**
     * Updates the electric lunchbox state:
     * - Charges from battery if present
     * - Consumes energy if food is present
     * - Adds/removes cooled trait based on energy
     */
    private void updateElectricLunchbox(ItemStack stack, Level level) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("Items")) {
            return;
        }
        
        ItemStackHandler handler = new ItemStackHandler(10); // 9 food slots + 1 battery slot
        handler.deserializeNBT(tag.m_128469_("Items"));
        
        // Check for battery in input slot and charge if possible
        ItemStack battery = handler.getStackInSlot(9); // Slot 9 is the battery slot
        if (!battery.m_41619_() && isBattery(battery)) {
            chargeFromBattery(stack, battery);
        }
        
        // Check if we have food items
        boolean hasFood = false;
        for (int i = 0; i < FOOD_SLOTS; i++) {
            ItemStack food = handler.getStackInSlot(i);
            if (!food.m_41619_() && checkItemValid(food)) {
                hasFood = true;
                break;
            }
        }
        
        // Check if we have enough energy
        long currentEnergy = getStoredEnergy(stack);
        // hasEnergy is read before this run's energy use, so foods are marked cooled on the run
        // that drains the last unit.
        boolean hasEnergy = currentEnergy >= ENERGY_PER_TICK;
        
        // Only update if needed; a battery may have been discharged above, so it is saved too
        boolean needsUpdate = !battery.m_41619_();
        
        // Update cooled trait on all foods based on energy level
        for (int i = 0; i < FOOD_SLOTS; i++) {
            ItemStack food = handler.getStackInSlot(i);
            if (!food.m_41619_() && checkItemValid(food)) {
                if (hasEnergy) {
                    // Add cooled trait
                    FoodCapability.applyTrait(food, getLunchboxCooledTrait());
                } else {
                    // Remove cooled trait
                    FoodCapability.removeTrait(food, getLunchboxCooledTrait());
                }
                // Save the updated food item back to the handler
                handler.setStackInSlot(i, food);
                // Set for any valid food, so Items is rewritten on every run that finds food,
                // whether or not a trait changed.
                needsUpdate = true;
            }
        }
        
        // Consume energy if we have food and energy
        boolean energyChanged = false;
        // Energy is spent only while at least one valid food is stored; an empty box keeps its
        // charge.
        if (hasFood && hasEnergy) {
            consumeEnergy(stack, ENERGY_PER_TICK);
            energyChanged = getStoredEnergy(stack) != currentEnergy;
        }
        
        // Only update NBT if something changed
        if (needsUpdate || energyChanged) {
            tag.m_128365_("Items", handler.serializeNBT());
            stack.m_41751_(tag);
        }
    }

    /**
     * Gets the slot to eat from next.
     *
     * @param stack The lunchbox item
     * @return The slot to eat from
     */
    public static int getEatSlot(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return 0;
        }
        return tag.m_128451_(EAT_SLOT_TAG);
    }

    /**
     * Sets the slot to eat from next.
     *
     * @param stack The lunchbox item
     * @param slot  The slot to eat from
     */
    public static void setEatSlot(ItemStack stack, int slot) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(EAT_SLOT_TAG, slot);
        stack.m_41751_(tag);
    }

    /**
     * Gets the next food item from the lunchbox with rotation-based slot selection.
     * Starts from EAT_SLOT_TAG and works forward, wrapping around if needed.
     *
     * @param stack The lunchbox item
     * @return The next food item, or empty if no food is available
     */
    public static ItemStack getNextFood(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("Items")) {
            ItemStackHandler handler = new ItemStackHandler(10); // 9 food slots + 1 battery slot
            handler.deserializeNBT(tag.m_128469_("Items"));

            // Get the current eat slot
            int currentSlot = getEatSlot(stack);

            // Search for food starting from the current slot, working forward
            for (int i = 0; i < FOOD_SLOTS; i++) {
                // Calculate the slot to check (wrap around if needed)
                int slotToCheck = (currentSlot + i) % FOOD_SLOTS;
                ItemStack food = handler.getStackInSlot(slotToCheck);

                if (!food.m_41619_() && checkItemValid(food)) {
                    // Found food, update the eat slot for next time
                    // Set it to the next slot (wrap around if needed)
                    setEatSlot(stack, (slotToCheck + 1) % FOOD_SLOTS);

                    // Create a copy of the food item
                    ItemStack result = food.m_41777_();

                    // Remove one item from the handler
                    food.m_41774_(1);
                    handler.setStackInSlot(slotToCheck, food);
                    tag.m_128365_("Items", handler.serializeNBT());
                    stack.m_41751_(tag);

                    // Return the copy
                    return result;
                }
            }
        }
        // Returns the shared empty stack when there is no tag, no Items, or no valid food in any
        // slot.
        return ItemStack.f_41583_; // Empty stack if no food found
    }

    /**
     * Initialize capabilities for this item
     */
    @Nullable
    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        ElectricLunchboxCapabilityProvider provider = new ElectricLunchboxCapabilityProvider(stack);

        // Set default slot if not present
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_("SelectedSlot")) {
            tag.m_128405_("SelectedSlot", 0);
        }
        
        // Ensure lunchbox type and UUID are set
        if (!tag.m_128441_("LunchboxType")) {
            tag.m_128359_("LunchboxType", "electric");
        }
        if (!tag.m_128441_("LunchboxUUID")) {
            tag.m_128359_("LunchboxUUID", UUID.randomUUID().toString());
        }

        return provider;
    }

    /**
     * Called when the eating action is finished.
     * Handles both normal eating completion and slot determination.
     */
    @NotNull
    @Override
    public ItemStack m_5922_(@NotNull ItemStack stack, @NotNull Level level, @NotNull LivingEntity entity) {
        if (entity instanceof Player player) {
            CompoundTag tag = stack.m_41784_();
            if (tag.m_128441_("Items")) {
                // Check if we're eating from the specific slot set by EAT_SLOT_TAG
                if (tag.m_128441_(EAT_SLOT_TAG)) {
                    int eatSlot = tag.m_128451_(EAT_SLOT_TAG);
                    if (handleEating(stack, level, player, eatSlot)) {
                        return stack;
                    }
                }
            }

            // Every branch returns the lunchbox stack itself, so finishing a meal never uses up
            // the lunchbox.
            return stack; // No food available to eat
        }
        return stack;
    }

    /**
     * Adds tooltip information to the item.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void m_7373_(@NotNull ItemStack stack, @Nullable Level level, @NotNull List<Component> components, @NotNull TooltipFlag flag) {
        components.add(Component.m_237115_("item.tfclunchbox.electric_lunchbox.main").m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC));

        // Show energy level
        long energy = getStoredEnergy(stack);
        components.add(Component.m_237110_("tooltip.tfclunchbox.energy", energy, MAX_ENERGY)
                .m_130940_(energy > 0 ? ChatFormatting.GREEN : ChatFormatting.RED));

        // Show food items with cooled information
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("Items")) {
            ItemStackHandler handler = new ItemStackHandler(10); // 9 food slots + 1 battery slot
            handler.deserializeNBT(tag.m_128469_("Items"));

            // Check if we have enough energy for cooling
            boolean hasEnergy = energy >= ENERGY_PER_TICK;

            // Track unique food types
            Map<String, FoodInfo> foodMap = new HashMap<>();

            // Scan all food slots
            for (int i = 0; i < FOOD_SLOTS; i++) {
                ItemStack food = handler.getStackInSlot(i);
                if (!food.m_41619_() && checkItemValid(food)) {
                    String name = food.m_41786_().getString();
                    // Shown as cooled only when there is energy now and the food carries the
                    // cooled trait.
                    boolean isCooled = hasEnergy && FoodCapability.hasTrait(food, getLunchboxCooledTrait());

                    FoodInfo info = foodMap.getOrDefault(name, new FoodInfo(name, 0, false));
                    info.count += food.m_41613_();
                    // Holds the cooled state of the last slot scanned with this name.
                    info.isCooled = isCooled;  // Update cooled status (could be different in different slots)

                    foodMap.put(name, info);
                }
            }

            if (foodMap.isEmpty()) {
                components.add(Component.m_237113_("  ").m_7220_(Component.m_237115_("tooltip.tfclunchbox.empty")).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            } else {
                // Show each food type
                for (FoodInfo info : foodMap.values()) {
                    if (info.isCooled) {
                        // Use a different color for cooled items
                        MutableComponent foodComponent = Component.m_237113_(" • " + info.name + " x" + info.count).m_130940_(ChatFormatting.AQUA);
                        foodComponent = foodComponent.m_7220_(Component.m_237113_(" ❄").m_130940_(ChatFormatting.BLUE));
                        components.add(foodComponent);
                    } else {
                        components.add(Component.m_237113_(" • " + info.name + " x" + info.count).m_130940_(ChatFormatting.WHITE));
                    }
                }

                // Add a note about cooling status
                if (hasEnergy) {
                    components.add(Component.m_237115_("tooltip.tfclunchbox.cooling_active").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
                } else {
                    components.add(Component.m_237115_("tooltip.tfclunchbox.cooling_inactive").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                }
            }
        }
    }

    /**
     * Helper class to track food information for tooltips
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
     * Override shouldCauseReequipAnimation to prevent first-person arm waving
     * when only ignored data such as the inventory contents or energy changes.
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // First check if these are different items
        if (oldStack.m_41720_() != newStack.m_41720_() || slotChanged) {
            return super.shouldCauseReequipAnimation(oldStack, newStack, slotChanged);
        }
        
        // Check if IsOpen state changed
        boolean oldOpen = oldStack.m_41784_().m_128471_("IsOpen");
        boolean newOpen = newStack.m_41784_().m_128471_("IsOpen");

        // Opening or closing always animates, even if nothing else changed.
        if (oldOpen != newOpen) {
            return true; // Animate if open state changed
        }

        // For inventory changes, we only care about actual NBT data changes
        ItemStack oldCopy = oldStack.m_41777_();
        ItemStack newCopy = newStack.m_41777_();

        // Remove ignored tags from the copies for comparison
        removeIgnoredTags(oldCopy.m_41784_(), getAdditionalIgnoredTags());
        removeIgnoredTags(newCopy.m_41784_(), getAdditionalIgnoredTags());
        
        // Compare the NBT data without the ignored tags
        CompoundTag oldTag = oldCopy.m_41783_();
        CompoundTag newTag = newCopy.m_41783_();

        // If both tags are null or empty after removing items, don't animate
        if ((oldTag == null || oldTag.m_128456_()) && (newTag == null || newTag.m_128456_())) {
            return false;
        }

        // If one tag is null/empty and the other isn't, animate
        if ((oldTag == null || oldTag.m_128456_()) != (newTag == null || newTag.m_128456_())) {
            return true;
        }

        // Compare the remaining non-inventory data
        return oldTag != null && !oldTag.equals(newTag);
    }
    
    @Override
    protected String getEatSlotTag() {
        return EAT_SLOT_TAG;
    }
    
    @Override
    protected String[] getAdditionalIgnoredTags() {
        // Energy, type and UUID change without any visible difference, so they are left out of the
        // animation check.
        return new String[] {ENERGY_TAG, "LunchboxType", "LunchboxUUID"};
    }
    
    @Override
    protected Class<?>[] getExcludedClasses() {
        return new Class<?>[] {ElectricLunchboxItem.class};
    }
}
