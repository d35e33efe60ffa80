/*
 * Draws the electric lunchbox screen: a centered texture, a vertical energy bar filled from the
 * lunchbox's stored energy, and a help icon, then on hover shows either help lines or an energy
 * readout. m_7286_ paints the panel, bar and icon each frame, and m_88315_ then picks one tooltip:
 * the help icon first, the energy bar second, otherwise the default from m_280072_. Energy is read
 * fresh from the container's lunchbox on every draw and is never cached in the screen.
 */
package dev.thomas.tfclunchbox.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.thomas.tfclunchbox.container.ElectricLunchboxContainer;
import dev.thomas.tfclunchbox.item.ElectricLunchboxItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

public class ElectricLunchboxScreen extends AbstractContainerScreen<ElectricLunchboxContainer> {
    
    /**
     * Besides the 176 by 166 panel, this texture holds the 8 by 8 help icon at u=176, v=0, which
     * m_7286_ copies out.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("tfclunchbox", "textures/gui/electric_lunchbox.png");
    
    public ElectricLunchboxScreen(ElectricLunchboxContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
        // m_7286_ uses these two sizes both to center the panel and as the texture region it
        // copies.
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
        
        // Splits the spare space evenly: with f_96543_ of 427, x = (427 - 176) / 2 = 125.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        // Drawn first so the energy bar and help icon below land on top of it.
        graphics.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
        
        // Draw energy bar
        renderEnergyBar(graphics, x + 155, y + 17, partialTick);
        
        // Draw help icon last (on top of everything)
        graphics.m_280218_(TEXTURE, x + 140, y + 5, 176, 0, 8, 8);
    }
    
    private void renderEnergyBar(GuiGraphics graphics, int x, int y, float partialTick) {
        // Read on every frame, so the bar follows charge changes while the screen is open.
        long energy = ElectricLunchboxItem.getStoredEnergy(this.f_97732_.getLunchbox());
        long maxEnergy = ElectricLunchboxItem.MAX_ENERGY;
        
        // The guard avoids dividing by zero; half of MAX_ENERGY gives 0.5.
        float energyPercent = maxEnergy > 0 ? (float) energy / (float) maxEnergy : 0f;
        
        // Energy bar dimensions
        int barHeight = 52;
        int barWidth = 6;
        // Truncates: 0.5 gives 26 pixels, and any charge below 1/52 of capacity gives 0, so no
        // fill is drawn.
        int filledHeight = (int) (barHeight * energyPercent);
        
        // Background (dark gray)
        graphics.m_280509_(x, y, x + barWidth, y + barHeight, 0xFF333333);
        
        // Filled portion, colored by charge level
        if (filledHeight > 0) {
            int color;
            // The thresholds are strict, so exactly half charge shows yellow and exactly a quarter
            // shows red.
            if (energyPercent > 0.5f) {
                color = 0xFF00FF00; // Green
            } else if (energyPercent > 0.25f) {
                color = 0xFFFFFF00; // Yellow
            } else {
                color = 0xFFFF0000; // Red
            }
            // Fills upward from the bottom edge; with 26 pixels the rectangle spans y+26 to y+52.
            graphics.m_280509_(x, y + barHeight - filledHeight, x + barWidth, y + barHeight, color);
        }
        
        // Border
        graphics.m_280509_(x - 1, y - 1, x + barWidth + 1, y, 0xFF000000);
        // The top and bottom strips reach one pixel past each side, so the four strips close a
        // 1-pixel frame around the 6 by 52 bar.
        graphics.m_280509_(x - 1, y + barHeight, x + barWidth + 1, y + barHeight + 1, 0xFF000000);
        graphics.m_280509_(x - 1, y, x, y + barHeight, 0xFF000000);
        graphics.m_280509_(x + barWidth, y, x + barWidth + 1, y + barHeight, 0xFF000000);
    }
    
    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Called before super so that anything it paints lies beneath what super draws.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        // Check if hovering over help icon
        boolean isHoveringHelpIcon = this.m_6774_(140, 5, 8, 8, mouseX, mouseY);
        
        boolean shouldRenderCustomTooltip = false;
        List<Component> customTooltip = new ArrayList<>();
        
        // The help icon takes priority; the energy readout is only checked when this did not
        // match.
        if (isHoveringHelpIcon) {
            // Add help tooltip text for battery slot
            customTooltip.add(Component.m_237115_("tooltip.tfclunchbox.battery_slot_help"));
            customTooltip.add(Component.m_237115_("tooltip.tfclunchbox.battery_slot_help.line1"));
            customTooltip.add(Component.m_237115_("tooltip.tfclunchbox.battery_slot_help.line2"));
            customTooltip.add(Component.m_237115_("tooltip.tfclunchbox.battery_slot_help.line3"));
            customTooltip.add(Component.m_237115_("tooltip.tfclunchbox.battery_slot_help.line4"));
            shouldRenderCustomTooltip = true;
        }
        
        // Energy bar text only shown on hover
        if (!shouldRenderCustomTooltip && this.m_6774_(155, 18, 6, 52, mouseX, mouseY)) {
            long energy = ElectricLunchboxItem.getStoredEnergy(this.f_97732_.getLunchbox());
            
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.m_237110_("tooltip.tfclunchbox.energy", energy, ElectricLunchboxItem.MAX_ENERGY));
            // The item spends ENERGY_PER_TICK once every 20 ticks, which is once a second.
            tooltip.add(Component.m_237110_("tooltip.tfclunchbox.energy_consumption", ElectricLunchboxItem.ENERGY_PER_TICK));
            graphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
            // Returns early so neither the default tooltip nor the help list is drawn over the
            // energy readout.
            return;
        }
        
        // The default tooltip appears only when no custom list was built, so the two never
        // overlap.
        if (!shouldRenderCustomTooltip) {
            this.m_280072_(graphics, mouseX, mouseY);
        } else {
            // Render custom tooltip (help text)
            graphics.m_280666_(this.f_96547_, customTooltip, mouseX, mouseY);
        }
    }
    
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Draws only the f_96539_ text, in 0x404040 gray, at f_97728_, f_97729_.
        graphics.m_280430_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040);
    }
}
