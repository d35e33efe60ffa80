// Stand-in for Minecraft's AbstractContainerScreen: draws the background, the menu's slots and labels,
// and the tooltip of the hovered slot.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected final T f_97732_;
    protected int f_97735_;
    protected int f_97736_;
    private Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        hoveredSlot = null;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        for (Slot slot : f_97732_.f_38839_) {
            graphics.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            graphics.m_280370_(f_96547_, slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            // Unlike Minecraft, no highlight is drawn over the hovered slot, and the carried item
            // is not drawn.
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) hoveredSlot = slot;
        }
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the title is drawn, with a shadow, while Minecraft's label step also draws the
        // inventory title, both without shadow.
        graphics.m_280430_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97732_.m_142621_().m_41619_() && hoveredSlot != null && hoveredSlot.m_6657_()) {
            graphics.m_280666_(f_96547_, hoveredSlot.m_7993_().m_41651_(Minecraft.m_91087_().f_91074_, TooltipFlag.NORMAL), mouseX, mouseY);
        }
    }

    protected boolean m_6774_(int x, int y, int width, int height, double mouseX, double mouseY) {
        double relativeX = mouseX - f_97735_;
        double relativeY = mouseY - f_97736_;
        return relativeX >= x - 1 && relativeX < x + width + 1 && relativeY >= y - 1 && relativeY < y + height + 1;
    }
}
