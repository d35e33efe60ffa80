/*
 * Mod entry point that wires everything up once, when the loader constructs this class. It gets
 * the mod event bus and passes it to the item, container, recipe and creative-tab registration
 * holders so they register on it. It then registers the COMMON config spec and calls
 * NetworkHandler.init().
 */
package dev.thomas.tfclunchbox;

import dev.thomas.tfclunchbox.common.ModCreativeTabs;
import dev.thomas.tfclunchbox.config.TFCLunchBoxConfig;
import dev.thomas.tfclunchbox.container.ModContainers;
import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.network.NetworkHandler;
import dev.thomas.tfclunchbox.recipe.ModRecipes;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("tfclunchbox")
public class TFCLunchBox {
    public static final Logger LOGGER = LogManager.getLogger();

    public TFCLunchBox() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modEventBus);
        ModContainers.CONTAINERS.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TFCLunchBoxConfig.SPEC);
        NetworkHandler.init();
    }
}
