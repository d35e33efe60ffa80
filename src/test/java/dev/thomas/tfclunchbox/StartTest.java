/*
 * Starts the game once with a config file written ahead of time, then checks what the mod put in
 * place: its items, menus, recipe serializer and type, network channel and its one message, the
 * creative tab's contents, the open item property, and the config values as they reach the mod's
 * fields and food traits. The last test rewrites the config with an out-of-range value and reloads
 * it, so it both reads and changes the file under GAME_DIR.
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.thomas.tfclunchbox.config.TFCLunchBoxConfig;
import dev.thomas.tfclunchbox.item.CoolingLunchboxItem;
import dev.thomas.tfclunchbox.item.ElectricLunchboxItem;
import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.item.SimpleLunchboxItem;
import dev.thomas.tfclunchbox.recipe.FillCapsuleRecipe;
import dev.thomas.tfclunchbox.recipe.ModRecipes;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start, the creative tab (GregTech present), the open property (each screen is opened in its lunchbox's test), the config. */
class StartTest {
    /**
     * A game directory of its own, kept apart from the "run" directory that Host.load uses when
     * host.gameDir is not set.
     */
    static final Path GAME_DIR = Path.of("target", "run-start");

    @BeforeAll
    static void load() throws Exception {
        // The file must exist and host.gameDir must be set before Host.load, which reads each
        // registered config from that directory.
        Path config = GAME_DIR.resolve("config/tfclunchbox-common.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "[food_traits]\ncooled_decay_modifier = 0.62\npreserved_decay_modifier = 0.2\n");
        System.setProperty("host.gameDir", GAME_DIR.toString());
        Host.load();
        Host.joinWorld();
    }

    @Test
    void registersItemsMenusRecipeAndChannel() {
        for (String item : List.of("lunchbox", "cooling_lunchbox", "electric_lunchbox", "universal_capsule")) {
            assertTrue(ForgeRegistries.ITEMS.getEntries().containsKey(new ResourceLocation("tfclunchbox", item)), item);
        }
        for (String menu : List.of("lunchbox", "cooling_lunchbox", "electric_lunchbox")) {
            assertTrue(ForgeRegistries.MENU_TYPES.getEntries().containsKey(new ResourceLocation("tfclunchbox", menu)), menu);
        }
        assertEquals(FillCapsuleRecipe.SERIALIZER, ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation("tfclunchbox:fill_capsule")));
        assertEquals(ModRecipes.FILL_CAPSULE_TYPE.get(), ForgeRegistries.RECIPE_TYPES.getValue(new ResourceLocation("tfclunchbox:fill_capsule")));
        // The mod's channel is expected at index 0 of the registered channels. Its message list
        // shows SelectSlotPacket as message 0, sent from client to server.
        assertEquals("tfclunchbox:main", NetworkRegistry.CHANNELS.get(0).getName().toString());
        assertEquals("[0 SelectSlotPacket PLAY_TO_SERVER]", NetworkRegistry.CHANNELS.get(0).getMessages().toString());
    }

    @Test
    void creativeTabListsAllThreeLunchboxesWithGregTech() {
        var tab = Host.creativeTab("tfclunchbox:tfclunchbox");
        assertEquals("TFC Lunchbox", tab.m_40786_().getString());
        // The tab's icon is the plain lunchbox. Its display list holds exactly the three
        // lunchboxes in this order, without the capsule.
        assertEquals(ModItems.LUNCHBOX.get(), tab.m_40787_().m_41720_());
        assertEquals(List.of(ModItems.LUNCHBOX.get(), ModItems.COOLING_LUNCHBOX.get(), ModItems.ELECTRIC_LUNCHBOX.get()),
                tab.getDisplayItems().stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void clientSetupRegistersOpenPropertyForAllThreeLunchboxes() {
        for (Item item : List.of(ModItems.LUNCHBOX.get(), ModItems.COOLING_LUNCHBOX.get(), ModItems.ELECTRIC_LUNCHBOX.get())) {
            var open = ItemProperties.getProperty(item, new ResourceLocation("tfclunchbox", "open"));
            ItemStack stack = new ItemStack(item);
            // With no tag the property reads 0, and once IsOpen is true it reads 1. Nulls for the
            // other arguments are enough for these stacks.
            assertEquals(0.0F, open.m_142187_(stack, null, null, 0));
            stack.m_41784_().m_128379_("IsOpen", true);
            assertEquals(1.0F, open.m_142187_(stack, null, null, 0));
        }
    }

    @Test
    void configValuesReachTheModAndItsTraitsAndAnOutOfRangeValueIsCorrected() throws Exception {
        // 0.62 and 0.2 come from the file written in load(), and they reach the traits as floats.
        assertEquals(0.62, TFCLunchBoxConfig.cooledDecayModifier);
        assertEquals(0.2, TFCLunchBoxConfig.preservedDecayModifier);
        assertEquals(0.62F, CoolingLunchboxItem.getLunchboxCooledTrait().getDecayModifier());
        assertEquals(0.62F, ElectricLunchboxItem.getLunchboxCooledTrait().getDecayModifier());
        assertEquals(0.2F, SimpleLunchboxItem.getLunchboxPreservedTrait().getDecayModifier());

        Path config = GAME_DIR.resolve("config/tfclunchbox-common.toml");
        // 5.0 lies outside the accepted range. Loading corrects it to 0.3 and writes that value
        // back to the file, while the valid 0.2 stays as written.
        Files.writeString(config, "[food_traits]\ncooled_decay_modifier = 5.0\npreserved_decay_modifier = 0.2\n");
        TFCLunchBoxConfig.SPEC.load(config);
        assertEquals(0.3, TFCLunchBoxConfig.COOLED_DECAY_MODIFIER.get());
        String file = Files.readString(config);
        assertTrue(file.contains("cooled_decay_modifier = 0.3"), file);
        assertTrue(file.contains("preserved_decay_modifier = 0.2"), file);
    }
}
