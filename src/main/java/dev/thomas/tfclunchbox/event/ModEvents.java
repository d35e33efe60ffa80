/*
 * Fills the universal capsule when a player right-clicks a block of type Blocks.f_50126_ while
 * holding it. Each click adds 10 to the stored "Durability" through UniversalCapsuleItem's
 * accessors, capped at MAX_DURABILITY. It then renames the stack to the filled name, calls m_6674_
 * on the player with the hand used, and cancels the event. Exceptions are caught and their message
 * logged.
 */
package dev.thomas.tfclunchbox.event;

import dev.thomas.tfclunchbox.TFCLunchBox;
import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.item.UniversalCapsuleItem;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tfclunchbox", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    }

    @SubscribeEvent
    public static void onCapsuleUse(PlayerInteractEvent.RightClickBlock event) {
        try {
            // Only handle actual block interactions
            ItemStack stack = event.getItemStack();
            // All three checks must hold, and a null entity skips the handler, so the later
            // m_6674_ call always has a player to act on.
            if (stack.m_41720_() == ModItems.UNIVERSAL_CAPSULE.get() && 
                event.getEntity() != null && 
                event.getLevel().m_8055_(event.getPos()).m_60734_() == Blocks.f_50126_) {
                
                int currentDurability = UniversalCapsuleItem.getDurability(stack);
                // A full capsule falls through without cancelling, so the click is handled as
                // usual. For example, 995 becomes min(1005, 1000) = 1000, and the next click is
                // ignored.
                if (currentDurability < UniversalCapsuleItem.MAX_DURABILITY) {
                    int newDurability = Math.min(currentDurability + 10, UniversalCapsuleItem.MAX_DURABILITY);
                    UniversalCapsuleItem.setDurability(stack, newDurability);
                    
                    // Update name based on filled status
                    if (newDurability > 0) {
                        stack.m_41714_(Component.m_237115_("item.tfclunchbox.universal_capsule.filled"));
                    }
                    
                    event.getEntity().m_6674_(event.getHand());
                    // Cancelling stops later handlers and the block's own reaction from also
                    // processing this click.
                    event.setCanceled(true);
                }
            }
        } catch (Exception e) {
            TFCLunchBox.LOGGER.error("Error in capsule use event: " + e.getMessage());
        }
    }
}
