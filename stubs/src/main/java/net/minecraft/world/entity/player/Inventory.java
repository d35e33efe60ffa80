// Stand-in for Minecraft's Inventory: 36 main slots (hotbar 0-8), armour 36-39, off hand 40.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int OFFHAND = 40;
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        super(41);
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return m_8020_(f_35977_);
    }

    public boolean m_36054_(ItemStack stack) {
        int before = stack.m_41613_();
        // Matching stacks are filled in slot order here; Minecraft first tries the selected slot
        // and the off hand.
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack present = m_8020_(i);
            if (!present.m_41619_() && ItemStack.m_150942_(present, stack)) {
                int moved = Math.min(stack.m_41613_(), present.m_41741_() - present.m_41613_());
                present.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (m_8020_(i).m_41619_()) {
                m_6836_(i, stack.m_41620_(stack.m_41613_()));
            }
        }
        return stack.m_41613_() < before;
    }
}
