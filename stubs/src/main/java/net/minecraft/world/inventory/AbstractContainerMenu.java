// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack and the clicks a player makes
// (pickup, quick move, number-key swap, throw, double-click collect), following Minecraft's rules.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        // The container id is dropped here; Minecraft keeps it as the menu's window id.
        this.menuType = menuType;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    public void m_6877_(Player player) {
        // Decided by level side here, where Minecraft acts only for a server player, puts the
        // stack back into the inventory and drops just the part that does not fit.
        if (!player.m_9236_().m_5776_() && !carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            m_142503_(ItemStack.f_41583_);
        }
    }

    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.m_150109_();
        // Drag placement and cloning do nothing here, the button is not limited to 0 or 1, and
        // slot -999, which Minecraft treats as dropping the carried stack, fails on the slot
        // lookup.
        if (clickType == ClickType.QUICK_MOVE) {
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            Slot slot = f_38839_.get(slotId);
            ItemStack inSlot = slot.m_7993_();
            ItemStack held = m_142621_();
            if (inSlot.m_41619_()) {
                if (!held.m_41619_()) m_142503_(slot.safeInsert(held, button == 0 ? held.m_41613_() : 1));
            } else if (slot.m_8010_(player)) {
                if (held.m_41619_()) {
                    int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                    Optional<ItemStack> taken = slot.tryRemove(amount, Integer.MAX_VALUE, player);
                    taken.ifPresent(stack -> {
                        m_142503_(stack);
                        slot.m_142406_(player, stack);
                    });
                } else if (slot.m_5857_(held)) {
                    if (ItemStack.m_150942_(inSlot, held)) {
                        m_142503_(slot.safeInsert(held, button == 0 ? held.m_41613_() : 1));
                    } else if (held.m_41613_() <= slot.m_5866_(held)) {
                        slot.m_5852_(held);
                        m_142503_(inSlot);
                    }
                } else if (ItemStack.m_150942_(inSlot, held)) {
                    slot.tryRemove(inSlot.m_41613_(), held.m_41741_() - held.m_41613_(), player).ifPresent(stack -> {
                        held.m_41769_(stack.m_41613_());
                        slot.m_142406_(player, stack);
                    });
                }
            }
            slot.m_6654_();
        } else if (clickType == ClickType.SWAP) {
            Slot slot = f_38839_.get(slotId);
            ItemStack fromKey = inventory.m_8020_(button);
            ItemStack inSlot = slot.m_7993_();
            if (fromKey.m_41619_() && !inSlot.m_41619_()) {
                if (slot.m_8010_(player)) {
                    inventory.m_6836_(button, inSlot);
                    slot.m_5852_(ItemStack.f_41583_);
                    slot.m_142406_(player, inSlot);
                }
            } else if (inSlot.m_41619_() && !fromKey.m_41619_()) {
                if (slot.m_5857_(fromKey)) {
                    int limit = slot.m_5866_(fromKey);
                    if (fromKey.m_41613_() > limit) {
                        slot.m_5852_(fromKey.m_41620_(limit));
                    } else {
                        inventory.m_6836_(button, ItemStack.f_41583_);
                        slot.m_5852_(fromKey);
                    }
                }
            } else if (!inSlot.m_41619_() && slot.m_8010_(player) && slot.m_5857_(fromKey)) {
                int limit = slot.m_5866_(fromKey);
                if (fromKey.m_41613_() > limit) {
                    slot.m_5852_(fromKey.m_41620_(limit));
                    slot.m_142406_(player, inSlot);
                    if (!inventory.m_36054_(inSlot)) player.m_36176_(inSlot, true);
                } else {
                    inventory.m_6836_(button, inSlot);
                    slot.m_5852_(fromKey);
                    slot.m_142406_(player, inSlot);
                }
            }
        } else if (clickType == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clicked = f_38839_.get(slotId);
            ItemStack held = m_142621_();
            if (!held.m_41619_() && (!clicked.m_6657_() || !clicked.m_8010_(player))) {
                // One forward pass here, ignoring the button; Minecraft makes two passes, taking
                // full stacks only in the second, walks backward for a non-zero button and skips
                // slots the menu excludes from collecting.
                for (Slot slot : f_38839_) {
                    if (held.m_41613_() < held.m_41741_() && slot.m_6657_() && ItemStack.m_150942_(slot.m_7993_(), held)) {
                        slot.tryRemove(slot.m_7993_().m_41613_(), held.m_41741_() - held.m_41613_(), player).ifPresent(stack -> {
                            held.m_41769_(stack.m_41613_());
                            slot.m_142406_(player, stack);
                        });
                    }
                }
            }
        } else if (clickType == ClickType.THROW && m_142621_().m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            int amount = button == 0 ? 1 : slot.m_7993_().m_41613_();
            slot.tryRemove(amount, Integer.MAX_VALUE, player).ifPresent(stack -> {
                slot.m_142406_(player, stack);
                player.m_36176_(stack, true);
            });
        }
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41741_() > 1) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack present = slot.m_7993_();
                if (!present.m_41619_() && ItemStack.m_150942_(stack, present)) {
                    int total = present.m_41613_() + stack.m_41613_();
                    int limit = Math.min(slot.m_6641_(), stack.m_41741_());
                    if (total <= limit) {
                        stack.m_41764_(0);
                        present.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (present.m_41613_() < limit) {
                        stack.m_41774_(limit - present.m_41613_());
                        present.m_41764_(limit);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            for (i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_6641_())));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
