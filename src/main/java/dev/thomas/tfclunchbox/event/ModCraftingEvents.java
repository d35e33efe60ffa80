/*
 * Adjusts the capsule produced by a crafting grid. For each crafted item it checks whether the
 * output is the universal capsule, then scans every grid slot for Items.f_41980_ or another
 * capsule. When neither is present, it writes a "Durability" of 0 into the result's tag. Any
 * exception is caught and only its message is logged, so crafting itself still completes.
 */
package dev.thomas.tfclunchbox.event;

import dev.thomas.tfclunchbox.TFCLunchBox;
import dev.thomas.tfclunchbox.item.ModItems;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tfclunchbox", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModCraftingEvents {
    // Event handler for recipe crafting
    @SubscribeEvent
    public static void onCrafting(PlayerEvent.ItemCraftedEvent event) {
        try {
            // Tag writes below go into this result stack, which is the one handed to the player.
            ItemStack result = event.getCrafting();
            
            // Check if crafted item is our universal capsule
            if (result.m_41720_() == ModItems.UNIVERSAL_CAPSULE.get()) {
                // Both flags start false and only the scan sets them, so a grid with neither item
                // counts as having neither.
                boolean hasIce = false;
                boolean hasCapsule = false;
                
                // Scan the crafting grid for ice and capsules
                for (int i = 0; i < event.getInventory().m_6643_(); i++) {
                    ItemStack ingredient = event.getInventory().m_8020_(i);
                    if (ingredient.m_41720_() == Items.f_41980_) {
                        hasIce = true;
                    } else if (ingredient.m_41720_() == ModItems.UNIVERSAL_CAPSULE.get()) {
                        hasCapsule = true;
                    }
                }
                
                // Crafted without ice or a capsule: the capsule starts empty
                if (!hasIce && !hasCapsule) {
                    // A grid holding either item leaves the result's tag untouched by this
                    // handler.
                    result.m_41784_().m_128405_("Durability", 0);
                }
            }
        } catch (Exception e) {
            TFCLunchBox.LOGGER.error("Error in crafting event: " + e.getMessage());
        }
    }
}
