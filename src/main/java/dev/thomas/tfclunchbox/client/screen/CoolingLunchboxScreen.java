package dev.thomas.tfclunchbox.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.thomas.tfclunchbox.container.CoolingLunchboxContainer;
import dev.thomas.tfclunchbox.integration.GregTechCellHelper;
import dev.thomas.tfclunchbox.integration.GregTechIntegration;
import dev.thomas.tfclunchbox.item.CoolingLunchboxItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Lunchbox screen that treats slot 10 as the center ice slot and draws its own ice and GregTech
 * cell bars and tooltips for it.
 */
public class CoolingLunchboxScreen extends AbstractContainerScreen<CoolingLunchboxContainer> {
    
    private static final ResourceLocation TEXTURE = new ResourceLocation("tfclunchbox", "textures/gui/cooling_lunchbox.png");
    
    public CoolingLunchboxScreen(CoolingLunchboxContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
        // These two values set the size of the TEXTURE region drawn in m_7286_, measured from its
        // top-left corner.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
    }
    
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        
        // Half of the leftover space, e.g. 400 and 176 give 112; every offset below is added to x
        // and y.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        graphics.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
        
        // Draw durability bar for center ice slot
        ItemStack middleSlot = this.f_97732_.m_38853_(10).m_7993_();
        // Stacks whose m_5524_() contains "capsule" get no bar here, even if they carry
        // IceDurability.
        if (!middleSlot.m_41619_() && !middleSlot.m_41720_().m_5524_().contains("capsule")) {
            CompoundTag tag = middleSlot.m_41783_();
            if (tag != null && tag.m_128441_("IceDurability")) {
                int durability = tag.m_128451_("IceDurability");
                int maxDurability = CoolingLunchboxItem.getMaxDurabilityForIce(middleSlot);
                // Example: 30 of 60 gives 0.5, which draws an 8-pixel orange bar, because blue
                // needs strictly more than half.
                float durabilityPercent = (float) durability / (float) maxDurability;
                
                // Durability bar at the center ice slot (x=134, y=35)
                int barX = x + 134;
                int barY = y + 35;
                renderDurabilityBar(graphics, barX, barY, durabilityPercent);
            }
        }
    }
    
    private void renderDurabilityBar(GuiGraphics graphics, int x, int y, float percent) {
        int barWidth = 16;
        int barHeight = 2;
        // Truncates toward zero, so 0.3 gives 4 pixels. The bar is never narrower than one pixel,
        // so a used-up item still shows a red sliver.
        int filledWidth = Math.max(1, (int) (barWidth * percent));
        
        // Background (dark gray)
        graphics.m_280509_(x, y, x + barWidth, y + barHeight, 0xFF333333);
        
        // Filled portion, colored by remaining durability
        int color;
        if (percent > 0.5f) {
            color = 0xFF00AAFF; // Light blue
        } else if (percent > 0.25f) {
            color = 0xFFFFAA00; // Orange
        } else {
            color = 0xFFFF0000; // Red
        }
        
        if (filledWidth > 0) {
            graphics.m_280509_(x, y, x + filledWidth, y + barHeight, color);
        }
    }
    
    /**
     * Only indices 9 to 11 get their own column; any other index falls back to the center column.
     */
    private int getSlotXPosition(int slotIndex) {
        // The middle row starts at slot 9; its slots are at x=116, x=134, x=152
        int relativeIndex = slotIndex - 9; // 0 for left, 1 for center, 2 for right
        switch (relativeIndex) {
            case 0: return 116; // Left middle slot
            case 1: return 134; // Center middle slot
            case 2: return 152; // Right middle slot
            default: return 134; // Default to center
        }
    }
    
    /**
     * Every index gives the same row.
     */
    private int getSlotYPosition(int slotIndex) {
        // Center row starts at y=35
        return 35;
    }
    
    private void renderGregTechCellDurabilityBar(GuiGraphics graphics, ItemStack stack, int x, int y) {
        // Skip if the cell shows no bar
        if (!GregTechCellHelper.isBarVisible(stack)) {
            return;
        }
        
        // Bar drawn at the bottom edge of the slot
        int barWidth = 16;
        int barHeight = 2;
        // The bar covers rows 14 and 15 of the 16-pixel slot, and the shadow reaches row 16.
        int barY = y + 14;
        
        // Shadow
        graphics.m_280509_(x, barY + 1, x + barWidth, barY + barHeight + 1, 0x88000000);
        
        // Dark gray background
        graphics.m_280509_(x, barY, x + barWidth, barY + barHeight, 0xFF333333);
        
        // Filled portion of the bar (using GregTech's bar width calculation)
        // getBarWidth returns 0-13, so we need to scale it to our bar width
        int filledWidth = Math.max(1, (int) (GregTechCellHelper.getBarWidth(stack) / 13.0f * barWidth));
        int color = GregTechCellHelper.getBarColor(stack);
        
        // Set alpha channel
        color = 0xFF000000 | color;
        
        // Draw filled portion
        graphics.m_280509_(x, barY, x + filledWidth, barY + barHeight, color);
    }
    
    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        // Render GregTech cell durability bar in the middle slot (slot 10)
        if (GregTechIntegration.isGregTechLoaded()) {
            int x = (this.f_96543_ - this.f_97726_) / 2;
            int y = (this.f_96544_ - this.f_97727_) / 2;
            
            // Middle slot is at index 10 (second slot of middle row)
            int middleSlotIndex = 10;
            ItemStack middleSlotStack = this.f_97732_.m_38853_(middleSlotIndex).m_7993_();
            
            if (!middleSlotStack.m_41619_() && GregTechCellHelper.isUniversalCell(middleSlotStack)) {
                int durability = GregTechCellHelper.getCellDurability(middleSlotStack);
                if (durability > 0) {
                    // Calculate slot position
                    int slotX = getSlotXPosition(middleSlotIndex);
                    int slotY = getSlotYPosition(middleSlotIndex);
                    
                    // Render durability bar with dynamic color
                    renderGregTechCellDurabilityBar(graphics, middleSlotStack, x + slotX, y + slotY);
                }
            }
        }
        
        // Check if hovering over help icon
        boolean isHoveringHelpIcon = this.m_6774_(140, 5, 8, 8, mouseX, mouseY);
        
        // Check if hovering over middle ice slot (x=134, y=35, size 16x16)
        boolean isHoveringIceSlot = this.m_6774_(134, 35, 16, 16, mouseX, mouseY);
        
        ItemStack middleSlot = this.f_97732_.m_38853_(10).m_7993_();
        
        boolean shouldRenderCustomTooltip = false;
        List<Component> customTooltip = new ArrayList<>();
        
        // The help icon takes priority over the ice slot. The cell check below runs only when
        // neither produced a tooltip.
        if (isHoveringHelpIcon) {
            // Add help tooltip text
            customTooltip.add(Component.m_237115_("tooltip.tfclunchbox.ice_slots_help"));
            customTooltip.add(Component.m_237115_("tooltip.tfclunchbox.ice_slots_help.line1"));
            customTooltip.add(Component.m_237115_("tooltip.tfclunchbox.ice_slots_help.line2"));
            if (GregTechIntegration.isGregTechLoaded()) {
                customTooltip.add(Component.m_237115_("tooltip.tfclunchbox.ice_slots_help.line3"));
            }
            customTooltip.add(Component.m_237115_("tooltip.tfclunchbox.ice_slots_help.line4"));
            shouldRenderCustomTooltip = true;
        } else if (!middleSlot.m_41619_() && isHoveringIceSlot) {
            // Hide vanilla tooltip and render custom one with durability info
            CompoundTag tag = middleSlot.m_41783_();
            // Without IceDurability no ice tooltip is added, so the cell check or the default
            // tooltip can apply instead.
            if (tag != null && tag.m_128441_("IceDurability")) {
                int durability = tag.m_128451_("IceDurability");
                int maxDurability = CoolingLunchboxItem.getMaxDurabilityForIce(middleSlot);
                customTooltip.add(Component.m_237110_("tooltip.tfclunchbox.ice_remaining", durability, maxDurability));
                shouldRenderCustomTooltip = true;
            }
        }
        
        // Check for GregTech cell hover
        if (!shouldRenderCustomTooltip && GregTechIntegration.isGregTechLoaded()) {
            int middleSlotIndex = 10;
            ItemStack middleSlotStack = this.f_97732_.m_38853_(middleSlotIndex).m_7993_();
            
            if (!middleSlotStack.m_41619_() && GregTechCellHelper.isUniversalCell(middleSlotStack)) {
                int durability = GregTechCellHelper.getCellDurability(middleSlotStack);
                if (durability > 0) {
                    int slotX = getSlotXPosition(middleSlotIndex);
                    int slotY = getSlotYPosition(middleSlotIndex);
                    
                    // Check if hovering over GregTech cell
                    if (this.m_6774_(slotX, slotY, 16, 16, mouseX, mouseY)) {
                        customTooltip.add(Component.m_237110_("tooltip.tfclunchbox.cell_remaining", durability));
                        shouldRenderCustomTooltip = true;
                    }
                }
            }
        }
        
        // Only one tooltip is drawn per frame; a custom one suppresses the default.
        if (!shouldRenderCustomTooltip) {
            this.m_280072_(graphics, mouseX, mouseY);
        } else {
            // Render custom tooltip
            graphics.m_280666_(this.f_96547_, customTooltip, mouseX, mouseY);
        }
    }
    
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280430_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040);
    }
}
