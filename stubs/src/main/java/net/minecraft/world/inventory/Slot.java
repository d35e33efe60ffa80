// Stand-in for Minecraft's Slot: one slot of a container shown in a menu.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's Slot, this stub has no public index field that the menu sets when the slot is
 * added, so a slot here knows only its position in its container.
 */
public class Slot {
    public final Container f_40218_;
    private final int slot;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean m_8010_(Player player) {
        return true;
    }

    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(slot, amount);
    }

    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    public ItemStack safeInsert(ItemStack stack, int amount) {
        if (!stack.m_41619_() && m_5857_(stack)) {
            ItemStack present = m_7993_();
            int moved = Math.min(Math.min(amount, stack.m_41613_()), m_5866_(stack) - present.m_41613_());
            if (present.m_41619_()) {
                m_5852_(stack.m_41620_(moved));
            } else if (ItemStack.m_150942_(present, stack)) {
                stack.m_41774_(moved);
                present.m_41769_(moved);
                m_5852_(present);
            }
        }
        return stack;
    }

    public Optional<ItemStack> tryRemove(int count, int limit, Player player) {
        if (!m_8010_(player)) return Optional.empty();
        if (!(m_8010_(player) && m_5857_(m_7993_())) && limit < m_7993_().m_41613_()) return Optional.empty();
        ItemStack removed = m_6201_(Math.min(count, limit));
        if (removed.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_5852_(ItemStack.f_41583_);
        return Optional.of(removed);
    }
}
