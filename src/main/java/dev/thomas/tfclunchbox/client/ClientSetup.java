/*
 * Registers the client-side parts of the lunchbox items on the mod event bus. During client setup
 * it binds each of the three lunchbox container types to its screen class. It also gives each
 * lunchbox item an "open" model property built from the same IsOpen boolean, so item models can
 * switch on 1.0 or 0.0. When overlays are registered, it adds the lunchbox HUD above all others.
 */
package dev.thomas.tfclunchbox.client;

import dev.thomas.tfclunchbox.client.screen.CoolingLunchboxScreen;
import dev.thomas.tfclunchbox.client.screen.ElectricLunchboxScreen;
import dev.thomas.tfclunchbox.client.screen.SimpleLunchboxScreen;
import dev.thomas.tfclunchbox.container.ModContainers;
import dev.thomas.tfclunchbox.item.ModItems;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "tfclunchbox", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The work is queued because client setup runs in parallel with other mods, and these
        // registries must be filled on the main thread. Everything sits in one try block, so an
        // exception from any registration skips every later one and only its message is printed.
        event.enqueueWork(() -> {
            try {
                // Each call pairs a container type with a factory that builds the matching screen
                // from the menu, the player inventory and the title.
                MenuScreens.m_96206_(ModContainers.COOLING_LUNCHBOX_CONTAINER.get(), (menu, playerInventory, title) -> {
                    return new CoolingLunchboxScreen(menu, playerInventory, title);
                });
                
                MenuScreens.m_96206_(ModContainers.SIMPLE_LUNCHBOX_CONTAINER.get(), (menu, playerInventory, title) -> {
                    return new SimpleLunchboxScreen(menu, playerInventory, title);
                });
                
                MenuScreens.m_96206_(ModContainers.ELECTRIC_LUNCHBOX_CONTAINER.get(), (menu, playerInventory, title) -> {
                    return new ElectricLunchboxScreen(menu, playerInventory, title);
                });

                // One property id is shared by all three items, so a model override keyed on
                // tfclunchbox:open behaves the same for each.
                ResourceLocation openProperty = new ResourceLocation("tfclunchbox", "open");

                ItemProperties.register(
                        ModItems.COOLING_LUNCHBOX.get(),
                        openProperty,
                        (stack, level, entity, seed) -> {
                            // The level, entity and seed arguments are unused, so the value
                            // depends only on the stack's own flag.
                            boolean isOpen = stack.m_41784_().m_128471_("IsOpen");
                            return isOpen ? 1.0F : 0.0F;
                        }
                );

                ItemProperties.register(
                        ModItems.LUNCHBOX.get(),
                        openProperty,
                        (stack, level, entity, seed) -> {
                            boolean isOpen = stack.m_41784_().m_128471_("IsOpen");
                            return isOpen ? 1.0F : 0.0F;
                        }
                );
                
                ItemProperties.register(
                    ModItems.ELECTRIC_LUNCHBOX.get(),
                    openProperty,
                    (stack, level, entity, seed) -> {
                        boolean isOpen = stack.m_41784_().m_128471_("IsOpen");
                        return isOpen ? 1.0F : 0.0F;
                    }
                );
            } catch (Exception e) {
                System.err.println("Error during client setup: " + e.getMessage());
            }
        });
    }
    
    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // Only one LunchboxOverlay instance is registered, so its animation fields carry over from
        // frame to frame and are shared by whichever lunchbox is held.
        event.registerAboveAll(
            "lunchbox_overlay",
            new LunchboxOverlay()
        );
    }
}
