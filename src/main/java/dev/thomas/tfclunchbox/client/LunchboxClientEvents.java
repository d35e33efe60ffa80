/*
 * Turns mouse-wheel scrolling into slot selection for a held lunchbox on the client. While left
 * control is down and the held lunchbox's tag has an Items entry, each scroll moves one step
 * through the food slots, wrapping at both ends. The new index is sent to the server in a
 * SelectSlotPacket. The scroll event is cancelled only when a packet is sent; otherwise normal
 * scrolling goes ahead.
 */
package dev.thomas.tfclunchbox.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.thomas.tfclunchbox.item.BaseLunchboxItem;
import dev.thomas.tfclunchbox.item.CoolingLunchboxItem;
import dev.thomas.tfclunchbox.item.ElectricLunchboxItem;
import dev.thomas.tfclunchbox.item.SimpleLunchboxItem;
import dev.thomas.tfclunchbox.network.NetworkHandler;
import dev.thomas.tfclunchbox.network.SelectSlotPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "tfclunchbox", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class LunchboxClientEvents {
    private static final Logger LOGGER = LogManager.getLogger();

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        try {
            // Only react while left control (key code 341) is held
            if (!InputConstants.m_84830_(Minecraft.m_91087_().m_91268_().m_85439_(), 341)) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            // Both the player and the level must exist, so scrolling on a menu screen with no
            // world loaded ends here.
            if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
                return;
            }

            ItemStack mainHand = minecraft.f_91074_.m_21205_();
            ItemStack offHand = minecraft.f_91074_.m_21206_();

            ItemStack heldItem = null;
            int maxSlots = 0;

            // The checks go by type before hand: a cooling lunchbox in either hand is taken before
            // a simple one in the main hand, and a simple one before an electric one. Every branch
            // uses the same FOOD_SLOTS count.
            if (mainHand.m_41720_() instanceof CoolingLunchboxItem) {
                heldItem = mainHand;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            } else if (offHand.m_41720_() instanceof CoolingLunchboxItem) {
                heldItem = offHand;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            } else if (mainHand.m_41720_() instanceof SimpleLunchboxItem) {
                heldItem = mainHand;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            } else if (offHand.m_41720_() instanceof SimpleLunchboxItem) {
                heldItem = offHand;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            } else if (mainHand.m_41720_() instanceof ElectricLunchboxItem) {
                heldItem = mainHand;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            } else if (offHand.m_41720_() instanceof ElectricLunchboxItem) {
                heldItem = offHand;
                maxSlots = BaseLunchboxItem.FOOD_SLOTS;
            }

            // maxSlots only stays zero when no lunchbox was found, which also keeps the
            // wrap-around below from working on an empty range.
            if (heldItem == null || maxSlots == 0) {
                return;
            }

            CompoundTag tag = heldItem.m_41783_();
            // A lunchbox with no Items entry is ignored, and the scroll is left to the game.
            if (tag == null || !tag.m_128441_("Items")) {
                return;
            }

            int selectedSlot = tag.m_128451_("SelectedSlot");
            // Only the sign of the delta is used, so a fast scroll still moves one slot. A zero
            // delta leaves newSlot equal to the current slot, and nothing is sent.
            int newSlot = selectedSlot + (int) Math.signum(event.getScrollDelta());

            // Wrap-around example with 8 slots: a positive step from index 7 gives 8, which
            // becomes 0, and a negative step from 0 gives -1, which becomes 7.
            if (newSlot >= maxSlots) {
                newSlot = 0;
            }
            if (newSlot < 0) {
                newSlot = maxSlots - 1;
            }

            // The client never writes SelectedSlot itself; it only sends the index. Cancelling
            // stops the hotbar from scrolling at the same time.
            if (newSlot != selectedSlot) {
                NetworkHandler.INSTANCE.sendToServer(new SelectSlotPacket(newSlot));
                event.setCanceled(true);
            }
        } catch (Exception e) {
            // An exception thrown before the cancel leaves the event uncancelled, and only its
            // message is printed.
            System.err.println("Error handling mouse scroll event in LunchboxClientEvents: " + e.getMessage());
        }
    }
}
