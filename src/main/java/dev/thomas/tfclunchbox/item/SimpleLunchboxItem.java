/*
 * Handles a lunchbox item whose food lives in the stack's tag under Items and is read into a fresh
 * ItemStackHandler of FOOD_SLOTS on each call. When player.m_6144_() is true, use opens the
 * container screen; otherwise it starts eating from the stored SelectedSlot. When use finishes,
 * the recorded slot is handed to the inherited handleEating. Inventory ticks stamp the
 * lunchbox-preserved trait onto valid stored food, and the tooltip and reequip checks read the
 * Items, SelectedSlot and IsOpen keys that the use code writes.
 */
package dev.thomas.tfclunchbox.item;

import dev.thomas.tfclunchbox.config.TFCLunchBoxConfig;
import dev.thomas.tfclunchbox.container.SimpleLunchboxContainer;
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

/**
 * Lunchbox that stores food and lets the player eat from its selected slot.
 */
public class SimpleLunchboxItem extends BaseLunchboxItem {

    /**
     * Records the slot chosen when eating began, so m_5922_ eats from that slot even if
     * SelectedSlot changes meanwhile.
     */
    private static final String EAT_SLOT_TAG = "SimpleLunchboxEatSlot";

    /**
     * The supplier reads TFCLunchBoxConfig.preservedDecayModifier whenever the trait's modifier is
     * requested, so it follows the current config value.
     */
    public static final FoodTrait LUNCHBOX_PRESERVED = FoodTrait.register(
        new ResourceLocation("tfclunchbox", "lunchbox_preserved"),
        new FoodTrait(() -> (float) TFCLunchBoxConfig.preservedDecayModifier, "tooltip.tfclunchbox.food_trait.lunchbox_preserved")
    );

    public static FoodTrait getLunchboxPreservedTrait() {
        return LUNCHBOX_PRESERVED;
    }

    /**
     * Check if a stack is valid lunchbox content
     * @param stack The ItemStack to check
     * @return true if the base check passes with simple and cooling lunchboxes excluded
     */
    public static boolean checkItemValid(ItemStack stack) {
        return BaseLunchboxItem.checkItemValid(stack, SimpleLunchboxItem.class, CoolingLunchboxItem.class);
    }

    public SimpleLunchboxItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> m_7203_(
        @NotNull Level level,
        Player player,
        @NotNull InteractionHand hand
    ) {
        ItemStack stack = player.m_21120_(hand);

        // This branch never starts item use; it returns through m_19090_ on both sides.
        if (player.m_6144_()) {
            // NetworkHooks.openScreen needs a ServerPlayer, so the screen is opened only where
            // level.m_5776_() is false.
            if (!level.m_5776_()) {
                stack.m_41784_().m_128379_("IsOpen", true);

                NetworkHooks.openScreen(
                    (ServerPlayer) player,
                    new SimpleMenuProvider(
                        (windowId, playerInventory, _player) ->
                            new SimpleLunchboxContainer(windowId, playerInventory, stack, hand),
                        Component.m_237115_("container.tfclunchbox.lunchbox").m_130940_(ChatFormatting.GOLD)
                    ),
                    buf -> {
                        // Written as stack, hand, then slot byte; whatever reads this buffer must
                        // consume it in that order.
                        buf.m_130055_(stack);
                        buf.m_130068_(hand);
                        // The off hand is marked with -1; writeByte keeps only the low eight bits,
                        // so the slot must fit in a signed byte to come back intact.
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

            // A missing SelectedSlot means 0; an out-of-range value such as -1 or FOOD_SLOTS is
            // reset to 0 and written back.
            int selectedSlot = tag.m_128441_("SelectedSlot") ? tag.m_128451_("SelectedSlot") : 0;
            if (selectedSlot < 0 || selectedSlot >= FOOD_SLOTS) {
                selectedSlot = 0;
                tag.m_128405_("SelectedSlot", selectedSlot);
            }

            ItemStack food = handler.getStackInSlot(selectedSlot);

            // Only a non-empty item for which m_41614_() holds can start eating; anything else
            // falls through to the m_19098_ result.
            if (!food.m_41619_() && food.m_41614_()) {
                // A null getFoodProperties result makes canAlwaysEat false.
                @SuppressWarnings("ConstantConditions")
                boolean canAlwaysEat = food.getFoodProperties(player) != null
                    ? food.getFoodProperties(player).m_38747_()
                    : false;

                if (player.m_36391_(canAlwaysEat)) {
                    // The eat slot and IsOpen are stored before m_6672_ starts use, so m_5922_ and
                    // the reequip check can read them.
                    tag.m_128405_(EAT_SLOT_TAG, selectedSlot);
                    tag.m_128379_("IsOpen", true);
                    stack.m_41751_(tag);

                    player.m_6672_(hand);
                    return InteractionResultHolder.m_19096_(stack);
                }
            }
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public @NotNull ItemStack m_5922_(
        @NotNull ItemStack stack,
        @NotNull Level level,
        @NotNull LivingEntity entity
    ) {
        // Non-player entities get the stack back untouched.
        if (!(entity instanceof Player player)) {
            return stack;
        }

        CompoundTag tag = stack.m_41784_();
        // Both Items and the eat slot recorded by m_7203_ are required; otherwise nothing is
        // eaten.
        if (!tag.m_128441_("Items") || !tag.m_128441_(EAT_SLOT_TAG)) {
            return stack;
        }

        int eatSlot = tag.m_128451_(EAT_SLOT_TAG);
        // handleEating works on the stack itself, so the same stack is returned whatever it
        // reports.
        if (handleEating(stack, level, player, eatSlot)) {
            return stack;
        }

        return stack;
    }

    @Override
    public void m_6883_(
        @NotNull ItemStack stack,
        Level level,
        @NotNull Entity entity,
        int slotId,
        boolean isSelected
    ) {
        // Runs only where level.m_5776_() is false and only for players.
        if (level.m_5776_() || !(entity instanceof Player)) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_("Items")) {
            return;
        }

        ItemStackHandler handler = new ItemStackHandler(FOOD_SLOTS);
        handler.deserializeNBT(tag.m_128469_("Items"));
        boolean needsUpdate = false;

        // needsUpdate is set for every valid food, not only newly changed ones, so any valid
        // content makes Items get rewritten on each call.
        for (int i = 0; i < FOOD_SLOTS; i++) {
            ItemStack food = handler.getStackInSlot(i);
            if (!food.m_41619_() && checkItemValid(food)) {
                FoodCapability.applyTrait(food, getLunchboxPreservedTrait());
                // The stack is put back so serializeNBT includes the applied trait.
                handler.setStackInSlot(i, food);
                needsUpdate = true;
            }
        }

        if (needsUpdate) {
            tag.m_128365_("Items", handler.serializeNBT());
            stack.m_41751_(tag);
        }
    }

    @Override
    public @Nullable ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        // Incoming nbt with Items is loaded into the provider; otherwise the stack gets
        // SelectedSlot 0 if it lacks one.
        SimpleLunchboxCapabilityProvider provider = new SimpleLunchboxCapabilityProvider(stack);

        if (nbt != null && nbt.m_128441_("Items")) {
            provider.loadNBT(nbt);
        } else {
            CompoundTag tag = stack.m_41784_();
            if (!tag.m_128441_("SelectedSlot")) {
                tag.m_128405_("SelectedSlot", 0);
            }
        }

        return provider;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Same item in the same slot animates only on visible changes, and an IsOpen toggle counts
        // as one.
        if (oldStack.m_41720_() == newStack.m_41720_() && !slotChanged) {
            boolean oldOpen = oldStack.m_41784_().m_128471_("IsOpen");
            boolean newOpen = newStack.m_41784_().m_128471_("IsOpen");
            if (oldOpen != newOpen) {
                return true;
            }

            // Copies let removeIgnoredTags strip keys without touching the real stacks;
            // getAdditionalIgnoredTags adds none here.
            ItemStack oldCopy = oldStack.m_41777_();
            ItemStack newCopy = newStack.m_41777_();
            removeIgnoredTags(oldCopy.m_41784_(), getAdditionalIgnoredTags());
            removeIgnoredTags(newCopy.m_41784_(), getAdditionalIgnoredTags());

            CompoundTag oldTag = oldCopy.m_41783_();
            CompoundTag newTag = newCopy.m_41783_();

            // Two empty tags count as equal, one empty and one not counts as changed, and
            // otherwise the full tags are compared.
            if ((oldTag == null || oldTag.m_128456_()) && (newTag == null || newTag.m_128456_())) {
                return false;
            }

            if ((oldTag == null || oldTag.m_128456_()) != (newTag == null || newTag.m_128456_())) {
                return true;
            }

            return oldTag != null && !oldTag.equals(newTag);
        }

        return super.shouldCauseReequipAnimation(oldStack, newStack, slotChanged);
    }

    @OnlyIn(Dist.CLIENT)
    public void m_7373_(
        @NotNull ItemStack stack,
        @Nullable Level level,
        @NotNull List<Component> components,
        @NotNull TooltipFlag flag
    ) {
        components.add(
            Component.m_237115_("item.tfclunchbox.simple_lunchbox.main")
                .m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC)
        );

        CompoundTag tag = stack.m_41783_();
        // With no tag or no Items, the contents list is skipped but the shift line is still added.
        if (tag != null && tag.m_128441_("Items")) {
            ItemStackHandler handler = new ItemStackHandler(FOOD_SLOTS);
            handler.deserializeNBT(tag.m_128469_("Items"));

            components.add(Component.m_237115_("tooltip.tfclunchbox.contents"));

            // Counts merge by display name in first-seen order: Apple x2 in slot 0 and Apple x3 in
            // slot 2 give one line " • Apple x5".
            Map<String, Integer> foodMap = new LinkedHashMap<>();
            for (int i = 0; i < FOOD_SLOTS; i++) {
                ItemStack food = handler.getStackInSlot(i);
                if (!food.m_41619_() && food.m_41614_()) {
                    String name = food.m_41786_().getString();
                    foodMap.put(name, foodMap.getOrDefault(name, 0) + food.m_41613_());
                }
            }

            for (Map.Entry<String, Integer> entry : foodMap.entrySet()) {
                components.add(Component.m_237113_(" \u2022 " + entry.getKey() + " x" + entry.getValue()));
            }
        }

        if (ClientUtils.isShiftDown()) {
            components.add(
                Component.m_237115_("tooltip.tfclunchbox.simple_lunchbox.shift_info")
                    .m_130940_(ChatFormatting.GRAY)
            );
        } else {
            components.add(
                Component.m_237115_("tooltip.tfclunchbox.simple_lunchbox.hold_shift")
                    .m_130940_(ChatFormatting.DARK_GRAY)
            );
        }
    }

    @Override
    protected String getEatSlotTag() {
        return EAT_SLOT_TAG;
    }

    @Override
    protected String[] getAdditionalIgnoredTags() {
        return new String[]{};
    }

    @Override
    protected Class<?>[] getExcludedClasses() {
        // Same two classes that checkItemValid passes to the base check.
        return new Class<?>[]{
            SimpleLunchboxItem.class,
            CoolingLunchboxItem.class
        };
    }
}
