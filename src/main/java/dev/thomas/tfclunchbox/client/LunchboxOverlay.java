/*
 * Draws a HUD strip for a lunchbox held in either hand. The selected food slot sits in a large
 * frame near the bottom centre, with its two neighbours in smaller frames on each side and a
 * "current/total" label above. For the cooling and electric types, a small slot below shows the
 * ice or battery state. Each frame rebuilds a temporary ItemStackHandler from the stack's Items
 * tag and reads SelectedSlot, so the display follows the stack's NBT. When the selection changes,
 * the instance's animation fields slide the main frame in from the side it moved toward.
 */
package dev.thomas.tfclunchbox.client;

import dev.thomas.tfclunchbox.integration.GregTechCellHelper;
import dev.thomas.tfclunchbox.integration.GregTechIntegration;
import dev.thomas.tfclunchbox.item.BaseLunchboxItem;
import dev.thomas.tfclunchbox.item.CoolingLunchboxItem;
import dev.thomas.tfclunchbox.item.ElectricLunchboxItem;
import dev.thomas.tfclunchbox.item.SimpleLunchboxItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.items.ItemStackHandler;

public class LunchboxOverlay implements IGuiOverlay {
    private static final ResourceLocation SLOT_TEXTURE = new ResourceLocation("tfclunchbox", "textures/gui/slot_highlight.png");
    private static final int CENTER_SLOT_SIZE = 20;
    private static final int SIDE_SLOT_SIZE = 14;
    private static final int ICE_SLOT_SIZE = 13;
    private static final int SLOT_SPACING = 2;
    private static final int ANIMATION_DURATION = 10;
    /**
     * Distances are in GUI pixels: the strip's top edge sits 80 above the screen bottom, and the
     * ice or battery slot sits 5 below the main frame.
     */
    private static final int SLOT_OFFSET_Y = 80;
    private static final int ICE_SLOT_OFFSET_Y = 5;

    /**
     * Animation state kept between frames: animationProgress counts render calls since the last
     * slot change, capped at ANIMATION_DURATION. targetSlot is the last slot seen, and direction
     * is -1, 0 or 1 for the way the selection last moved.
     */
    private float animationProgress = 0;
    private int targetSlot = 0;
    private int direction = 0;

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        try {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;

            if (player == null || minecraft.f_91073_ == null) {
                return;
            }

            ItemStack heldItem = findLunchbox(player);
            if (heldItem == null) return;

            int currentSlot = getSelectedSlot(heldItem);
            // handler is null when the stack has no Items tag, and in that case nothing is drawn.
            ItemStackHandler handler = getInventory(heldItem);
            if (handler == null) return;

            // This runs once per render call, so the slide advances per frame, not per game tick.
            updateAnimation(currentSlot);

            // Adding partialTick smooths the slide between steps, and the cap at 10 keeps the
            // offset from passing zero to the other side.
            float interpolatedProgress = Math.min(animationProgress + partialTick, ANIMATION_DURATION);
            int baseX = (screenWidth / 2) - (CENTER_SLOT_SIZE / 2);
            int baseY = screenHeight - SLOT_OFFSET_Y;
            int totalSlots = getFoodSlots(heldItem);
            if (totalSlots <= 0) return;

            // The neighbours use the unanimated baseX and are drawn first, so the main frame
            // paints over them as it slides.
            renderSideSlot(graphics, handler, getAdjustedSlot(currentSlot, -1, totalSlots), baseX - SIDE_SLOT_SIZE - SLOT_SPACING, baseY + 2, minecraft);
            renderSideSlot(graphics, handler, getAdjustedSlot(currentSlot, 1, totalSlots), baseX + CENTER_SLOT_SIZE + SLOT_SPACING, baseY + 2, minecraft);

            // Example: after a move to a higher slot, direction is 1 and progress is 1 on the
            // first frame. With partialTick 0.5 the offset is 22 × (1 − 1.5/10) = 18.7, so the
            // frame starts 18 pixels right of baseX. The offset reaches zero when progress hits
            // 10. The 22 equals the centre width plus the spacing.
            float offsetX = direction * 22 * (1.0f - interpolatedProgress / ANIMATION_DURATION);
            int animatedX = (int)(baseX + offsetX);
            renderMainSlot(graphics, handler, currentSlot, animatedX, baseY, minecraft);

            if (heldItem.m_41720_() instanceof CoolingLunchboxItem) {
                renderIceSlot(graphics, handler, baseX + 3, baseY + CENTER_SLOT_SIZE + ICE_SLOT_OFFSET_Y, minecraft);
            }

            if (heldItem.m_41720_() instanceof ElectricLunchboxItem) {
                renderEnergySlot(graphics, handler, heldItem, baseX + 3, baseY + CENTER_SLOT_SIZE + ICE_SLOT_OFFSET_Y, minecraft);
            }

            // The label is centred over the main frame's resting position, not its animated one.
            renderSlotNumber(graphics, currentSlot, baseX + CENTER_SLOT_SIZE/2, baseY - 12, minecraft, totalSlots);
        } catch (Exception e) {
            System.err.println("Error rendering lunchbox overlay: " + e.getMessage());
        }
    }

    /**
     * A new slot resets progress and sets direction by comparing it with the previous target. Once
     * progress reaches the duration, direction is cleared. Because targetSlot starts at 0, the
     * first lunchbox seen with a nonzero slot also slides in.
     */
    private void updateAnimation(int newSlot) {
        if (targetSlot != newSlot) {
            int lastSlot = targetSlot;
            targetSlot = newSlot;
            direction = Integer.compare(targetSlot, lastSlot);
            animationProgress = 0;
        }
        if (animationProgress < ANIMATION_DURATION) {
            animationProgress += 1;
        } else {
            direction = 0;
        }
    }

    /**
     * The frame is drawn first, and the stack is drawn 2 pixels inside it, so a 16-pixel item is
     * centred in the 20-pixel frame.
     */
    private void renderMainSlot(GuiGraphics graphics, ItemStackHandler handler, int slot, int x, int y, Minecraft minecraft) {
        graphics.m_280163_(SLOT_TEXTURE, x, y, 0, 0, CENTER_SLOT_SIZE, CENTER_SLOT_SIZE, CENTER_SLOT_SIZE, CENTER_SLOT_SIZE);
        ItemStack stack = handler.getStackInSlot(slot);
        if (!stack.m_41619_()) {
            graphics.m_280480_(stack, x + 2, y + 2);
            graphics.m_280370_(minecraft.f_91062_, stack, x + 2, y + 2);
        }
    }

    /**
     * The transform calls move the origin one pixel into the frame and scale by 0.7. This shrinks
     * the 16-pixel item to about 11 pixels inside the 14-pixel frame. The surrounding paired calls
     * keep that change from reaching later draws.
     */
    private void renderSideSlot(GuiGraphics graphics, ItemStackHandler handler, int slot, int x, int y, Minecraft minecraft) {
        graphics.m_280163_(SLOT_TEXTURE, x, y, 0, 0, SIDE_SLOT_SIZE, SIDE_SLOT_SIZE, SIDE_SLOT_SIZE, SIDE_SLOT_SIZE);
        ItemStack stack = handler.getStackInSlot(slot);
        if (!stack.m_41619_()) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(x + 1, y + 1, 0);
            graphics.m_280168_().m_85841_(0.7f, 0.7f, 1.0f);
            graphics.m_280480_(stack, 0, 0);
            graphics.m_280370_(minecraft.f_91062_, stack, 0, 0);
            graphics.m_280168_().m_85849_();
        }
    }

    /**
     * Reads handler slot 10 and draws it only when it counts as active. A universal cell needs
     * durability above zero; any other non-empty stack always counts.
     */
    private void renderIceSlot(GuiGraphics graphics, ItemStackHandler handler, int x, int y, Minecraft minecraft) {
        int iceSlotIndex = 10;
        ItemStack iceStack = handler.getStackInSlot(iceSlotIndex);
        boolean isActive = false;

        if (!iceStack.m_41619_()) {
            if (GregTechCellHelper.isUniversalCell(iceStack)) {
                isActive = GregTechCellHelper.getCellDurability(iceStack) > 0;
            } else {
                isActive = true;
            }
        }

        if (!iceStack.m_41619_() && isActive) {
            graphics.m_280163_(SLOT_TEXTURE, x, y, 0, 0, ICE_SLOT_SIZE, ICE_SLOT_SIZE, ICE_SLOT_SIZE, ICE_SLOT_SIZE);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85837_(x + 1.5, y + 1.5, -1.0);
            graphics.m_280168_().m_85841_(0.6f, 0.6f, 1.0f);
            graphics.m_280480_(iceStack, 0, 0);
            graphics.m_280168_().m_85849_();

            graphics.m_280168_().m_85836_();
            // The item is drawn at depth -1 and the bar block at +1, so the bar stays in front of
            // the icon.
            graphics.m_280168_().m_252880_(0, 0, 1);

            Item item = iceStack.m_41720_();
            // Only these three items get the IceDurability bar. The value defaults to the item's
            // maximum when the key is missing, so ice with no stored durability shows a full bar.
            if (item == Items.f_41980_ || item == Items.f_42201_ || item == Items.f_42363_) {
                CompoundTag tag = iceStack.m_41783_();
                int maxDurability = CoolingLunchboxItem.getMaxDurabilityForIce(iceStack);
                int durability = maxDurability;

                if (tag != null && tag.m_128441_("IceDurability")) {
                    durability = tag.m_128451_("IceDurability");
                }

                renderDurabilityBar(graphics, durability, maxDurability, x, y);
            } else if (GregTechIntegration.isGregTechLoaded() && GregTechCellHelper.isUniversalCell(iceStack)) {
                int durability = GregTechCellHelper.getCellDurability(iceStack);
                if (durability > 0) {
                    renderGregTechCellDurabilityBar(graphics, iceStack, x, y);
                }
            }

            graphics.m_280168_().m_85849_();
        }
    }

    /**
     * Reads slot 9 for a battery and the stored energy from the lunchbox itself. The slot appears
     * when either one is present, but the battery icon is drawn only if
     * ElectricLunchboxItem.isBattery accepts the stack.
     */
    private void renderEnergySlot(GuiGraphics graphics, ItemStackHandler handler, ItemStack lunchbox, int x, int y, Minecraft minecraft) {
        int batterySlotIndex = 9;
        ItemStack batteryStack = handler.getStackInSlot(batterySlotIndex);

        long currentEnergy = ElectricLunchboxItem.getStoredEnergy(lunchbox);
        long maxEnergy = ElectricLunchboxItem.MAX_ENERGY;

        boolean hasEnergy = currentEnergy > 0 || !batteryStack.m_41619_();

        if (hasEnergy) {
            graphics.m_280163_(SLOT_TEXTURE, x, y, 0, 0, ICE_SLOT_SIZE, ICE_SLOT_SIZE, ICE_SLOT_SIZE, ICE_SLOT_SIZE);

            if (!batteryStack.m_41619_() && ElectricLunchboxItem.isBattery(batteryStack)) {
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_85837_(x + 1.5, y + 1.5, -1.0);
                graphics.m_280168_().m_85841_(0.6f, 0.6f, 1.0f);
                graphics.m_280480_(batteryStack, 0, 0);
                graphics.m_280168_().m_85849_();
            }

            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 1);

            renderEnergyBar(graphics, (int)currentEnergy, (int)maxEnergy, x, y);

            graphics.m_280168_().m_85849_();
        }
    }

    /**
     * Unlike the durability bar, the grey background is drawn even at zero energy, and the fill
     * appears only above zero. Example: with max 1000 and current 300, filledWidth is (int)(0.3 ×
     * 11) = 3 pixels, and the colour is yellow because 300 is above 250 but not above 500.
     */
    private void renderEnergyBar(GuiGraphics graphics, int current, int max, int x, int y) {
        if (max <= 0) return;

        int barWidth = ICE_SLOT_SIZE - 2;
        int barHeight = 1;
        int barX = x + 1;
        int barY = y + ICE_SLOT_SIZE - barHeight - 1;

        // The shadow is one pixel lower and one pixel wider than the bar, so it shows below and to
        // the right of it.
        graphics.m_280509_(barX, barY + 1, barX + barWidth + 1, barY + barHeight + 1, 0x88000000);

        graphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xFF333333);

        if (current > 0) {
            int filledWidth = Math.max(1, (int)((float)current / max * barWidth));
            int color = current > max * 0.5f ? 0xFF00FF00 :
                    current > max * 0.25f ? 0xFFFFFF00 :
                            0xFFFF0000;
            graphics.m_280509_(barX, barY, barX + filledWidth, barY + barHeight, color);
        }
    }

    private void renderDurabilityBar(GuiGraphics graphics, int current, int max, int x, int y) {
        // Nothing at all is drawn for spent durability, so emptied ice shows no bar. Any positive
        // value fills at least one pixel: 1 of 1000 still shows 1 of the 11.
        if (current <= 0 || max <= 0) return;

        int barWidth = ICE_SLOT_SIZE - 2;
        int barHeight = 1;
        int barX = x + 1;
        int barY = y + ICE_SLOT_SIZE - barHeight - 1;

        // Draw a shadow for better visibility
        graphics.m_280509_(barX, barY + 1, barX + barWidth + 1, barY + barHeight + 1, 0x88000000);

        // Draw the background (dark gray)
        graphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xFF333333);

        // Calculate filled width
        int filledWidth = Math.max(1, (int)((float)current / max * barWidth));

        // Determine color based on durability percentage
        int color = current > max * 0.5f ? 0xFF00AAFF : // Blue for good durability
                current > max * 0.25f ? 0xFFFFAA00 : // Orange for medium durability
                        0xFFFF0000; // Red for low durability

        // Draw the filled portion of the bar
        graphics.m_280509_(barX, barY, barX + filledWidth, barY + barHeight, color);
    }

    /**
     * The width from GregTechCellHelper.getBarWidth is read on a scale of 13 and rescaled to the
     * 11-pixel bar: 13 fills 11, and 6 fills (int)(6/13 × 11) = 5. The colour from getBarColor
     * gets its alpha forced to opaque at draw time.
     */
    private void renderGregTechCellDurabilityBar(GuiGraphics graphics, ItemStack stack, int x, int y) {
        if (!GregTechIntegration.isGregTechLoaded() || !GregTechCellHelper.isBarVisible(stack)) {
            return;
        }

        int barWidth = ICE_SLOT_SIZE - 2;
        int barHeight = 1;
        int barX = x + 1;
        int barY = y + ICE_SLOT_SIZE - barHeight - 1;

        graphics.m_280509_(barX, barY + 1, barX + barWidth + 1, barY + barHeight + 1, 0x88000000);

        graphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xFF333333);

        int filledWidth = Math.max(1, (int)(GregTechCellHelper.getBarWidth(stack) / 13.0f * barWidth));

        int color = GregTechCellHelper.getBarColor(stack);
        graphics.m_280509_(barX, barY, barX + filledWidth, barY + barHeight, 0xFF000000 | color);
    }

    /**
     * Adding totalSlots before the modulo keeps the result non-negative when the offset is -1.
     * With 8 slots, slot 0 minus one gives (0 − 1 + 8) % 8 = 7.
     */
    private int getAdjustedSlot(int current, int offset, int totalSlots) {
        return (current + offset + totalSlots) % totalSlots;
    }

    /**
     * Slots are shown 1-based, so index 0 of 8 reads 1/8. The text is centred on x by subtracting
     * half its width, then drawn white with a shadow.
     */
    private void renderSlotNumber(GuiGraphics graphics, int slot, int x, int y, Minecraft minecraft, int totalSlots) {
        String text = (slot + 1) + "/" + totalSlots;
        int textWidth = minecraft.f_91062_.m_92895_(text);
        graphics.m_280056_(minecraft.f_91062_, text, x - textWidth/2, y, 0xFFFFFF, true);
    }

    /**
     * The main hand wins over the off hand for any of the three types. The method returns null
     * when neither hand holds one.
     */
    private ItemStack findLunchbox(Player player) {
        if (player.m_21205_().m_41720_() instanceof CoolingLunchboxItem ||
                player.m_21205_().m_41720_() instanceof SimpleLunchboxItem ||
                player.m_21205_().m_41720_() instanceof ElectricLunchboxItem) {
            return player.m_21205_();
        }

        if (player.m_21206_().m_41720_() instanceof CoolingLunchboxItem ||
                player.m_21206_().m_41720_() instanceof SimpleLunchboxItem ||
                player.m_21206_().m_41720_() instanceof ElectricLunchboxItem) {
            return player.m_21206_();
        }

        return null;
    }

    /**
     * A missing SelectedSlot gives 0, and a stored value is limited to 0 through maxSlots − 1
     * before it is used as a handler index.
     */
    private int getSelectedSlot(ItemStack lunchbox) {
        CompoundTag tag = lunchbox.m_41783_();
        int maxSlots = getFoodSlots(lunchbox);
        return tag != null && tag.m_128441_("SelectedSlot") ?
                Mth.m_14045_(tag.m_128451_("SelectedSlot"), 0, maxSlots - 1) : 0;
    }

    /**
     * Sizes the handler as the food slots plus 3 for a cooling lunchbox, or plus 1 for an electric
     * one, before loading Items. It returns null when the stack has no Items tag. A new handler is
     * built on every call, and nothing is written back to the stack.
     */
    private ItemStackHandler getInventory(ItemStack lunchbox) {
        CompoundTag tag = lunchbox.m_41783_();
        if (tag != null && tag.m_128441_("Items")) {
            int totalSlots = getFoodSlots(lunchbox);

            if (lunchbox.m_41720_() instanceof CoolingLunchboxItem) {
                totalSlots += 3; // Includes the ice slot
            } else if (lunchbox.m_41720_() instanceof ElectricLunchboxItem) {
                totalSlots += 1; // Battery slot
            }

            ItemStackHandler handler = new ItemStackHandler(totalSlots);
            handler.deserializeNBT(tag.m_128469_("Items"));
            return handler;
        }
        return null;
    }

    /**
     * Every lunchbox type returns the same FOOD_SLOTS. Any other item gives 0, which render treats
     * as nothing to draw.
     */
    private int getFoodSlots(ItemStack lunchbox) {
        if (lunchbox.m_41720_() instanceof CoolingLunchboxItem) {
            return BaseLunchboxItem.FOOD_SLOTS;
        } else if (lunchbox.m_41720_() instanceof SimpleLunchboxItem) {
            return BaseLunchboxItem.FOOD_SLOTS;
        } else if (lunchbox.m_41720_() instanceof ElectricLunchboxItem) {
            return BaseLunchboxItem.FOOD_SLOTS;
        }
        return 0;
    }
}
