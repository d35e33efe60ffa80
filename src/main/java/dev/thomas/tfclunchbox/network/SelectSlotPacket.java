/*
 * Carries a requested slot index from client to server and stores it as SelectedSlot on the
 * lunchbox the sender holds. encode and decode move the int as four bytes in matching order.
 * handle runs on the server's main thread, finds the held lunchbox, clamps the index to FOOD_SLOTS
 * and writes the stack back into that hand.
 */
package dev.thomas.tfclunchbox.network;

import dev.thomas.tfclunchbox.item.BaseLunchboxItem;
import dev.thomas.tfclunchbox.item.CoolingLunchboxItem;
import dev.thomas.tfclunchbox.item.ElectricLunchboxItem;
import dev.thomas.tfclunchbox.item.SimpleLunchboxItem;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SelectSlotPacket {
    private final int slot;

    public SelectSlotPacket(int slot) {
        this.slot = slot;
    }

    public static void encode(SelectSlotPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.slot);
    }

    public static SelectSlotPacket decode(FriendlyByteBuf buf) {
        return new SelectSlotPacket(buf.readInt());
    }

    public static void handle(SelectSlotPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The lookup and tag change are queued with enqueueWork, while setPacketHandled is called
        // at once.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Messages from a missing sender, a sender for which m_6084_() is false, or with a
            // negative slot are dropped.
            if (player == null || !player.m_6084_()) return;

            if (msg.slot < 0) return;

            InteractionHand foundHand = null;
            ItemStack mainHandItem = player.m_21205_();
            ItemStack offHandItem = player.m_21206_();
            int maxSlots = 0;

            // Search order decides which box changes when both hands hold one: cooling before
            // simple before electric, main hand before off hand within each type. So a cooling box
            // in the off hand wins over a simple box in the main hand.
            if (mainHandItem.m_41720_() instanceof CoolingLunchboxItem) {
                foundHand = InteractionHand.MAIN_HAND;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            } else if (offHandItem.m_41720_() instanceof CoolingLunchboxItem) {
                foundHand = InteractionHand.OFF_HAND;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            } else if (mainHandItem.m_41720_() instanceof SimpleLunchboxItem) {
                foundHand = InteractionHand.MAIN_HAND;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            } else if (offHandItem.m_41720_() instanceof SimpleLunchboxItem) {
                foundHand = InteractionHand.OFF_HAND;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            } else if (mainHandItem.m_41720_() instanceof ElectricLunchboxItem) {
                foundHand = InteractionHand.MAIN_HAND;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            } else if (offHandItem.m_41720_() instanceof ElectricLunchboxItem) {
                foundHand = InteractionHand.OFF_HAND;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            }

            if (foundHand != null && maxSlots > 0) {
                ItemStack heldItem = player.m_21120_(foundHand);
                CompoundTag tag = heldItem.m_41784_();

                // High values clamp to the last slot, e.g. a request equal to FOOD_SLOTS is stored
                // as FOOD_SLOTS - 1.
                int newSlot = Math.max(0, Math.min(msg.slot, maxSlots - 1));
                tag.m_128405_("SelectedSlot", newSlot);
                heldItem.m_41751_(tag);

                // Puts the updated stack back into the hand it was read from.
                player.m_21008_(foundHand, heldItem);
            }
        });
        context.setPacketHandled(true);
    }
}
