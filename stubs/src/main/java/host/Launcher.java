// The start command's entry point (the stand-in host): loads the mod, joins a world, prints what the mod
// registered, then ends.
package host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class Launcher {
    public static void main(String[] args) throws Exception {
        Host.load();
        Host.joinWorld();
        System.out.println("Mods present: " + System.getProperty("host.mods", "minecraft,forge,tfc,jei,gtceu"));
        print("Items", ForgeRegistries.ITEMS);
        print("Menus", ForgeRegistries.MENU_TYPES);
        print("Recipe serializers", ForgeRegistries.RECIPE_SERIALIZERS);
        print("Recipe types", ForgeRegistries.RECIPE_TYPES);
        for (Map.Entry<ResourceLocation, CreativeModeTab> tab : ForgeRegistry.of(Registries.f_279569_).getEntries().entrySet()) {
            System.out.println("Creative tab " + tab.getKey() + " \"" + tab.getValue().m_40786_().getString() + "\", icon "
                    + tab.getValue().m_40787_() + ": " + tab.getValue().getDisplayItems().stream().map(ItemStack::toString).toList());
        }
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            Path file = Path.of(System.getProperty("host.gameDir", "run"), "config", config.fileName());
            System.out.println("Config " + file + ":");
            Files.readAllLines(file).stream().filter(line -> !line.isBlank() && !line.trim().startsWith("#")).forEach(line -> System.out.println("  " + line.trim()));
        }
        for (SimpleChannel channel : NetworkRegistry.CHANNELS) {
            System.out.println("Network channel " + channel.getName() + " version " + channel.getVersion() + ": " + channel.getMessages());
        }
        System.out.println("Recipes: " + Host.RECIPES.m_44051_().stream().map(r -> r.m_6423_() + " (" + ForgeRegistries.RECIPE_SERIALIZERS.getKey(r.m_7707_()) + ")").toList());
        System.out.println("JEI categories: " + Host.jei.categories.stream().map(c -> c.getRecipeType().uid() + " \"" + c.getTitle().getString() + "\"").toList()
                + ", recipes: " + Host.jei.recipes.values().stream().mapToInt(java.util.List::size).sum());
    }

    private static void print(String what, ForgeRegistry<?> registry) {
        System.out.println(what + ": " + registry.getEntries().keySet().stream().filter(id -> id.getNamespace().equals("tfclunchbox")).toList());
    }
}
