/*
 * Shows a plain lunchbox container: a centered 176 by 166 texture, whatever the base class draws
 * on top, and the default tooltip, with no bars or custom hover text.
 */
package dev.thomas.tfclunchbox.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.thomas.tfclunchbox.container.SimpleLunchboxContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

public class SimpleLunchboxScreen extends AbstractContainerScreen<SimpleLunchboxContainer> {
    
    private static final ResourceLocation TEXTURE = new ResourceLocation("tfclunchbox", "textures/gui/simple_lunchbox.png");
    
    public SimpleLunchboxScreen(SimpleLunchboxContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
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
        
        // Same centering as the other lunchbox screens: half the spare width and height on each
        // side.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        graphics.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
    }
    
    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // Runs between m_280273_ and m_280072_, so the tooltip is drawn over everything super
        // paints.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
    
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Draws only the f_96539_ text in 0x404040 gray; no other labels are drawn in this pass.
        graphics.m_280430_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040);
    }
}
