/*
 * Runs the host with only minecraft, forge, tfc and jei loaded, in its own game directory whose
 * common config is deleted before loading. Both are set through system properties ahead of
 * Host.load. The tests check that the electric lunchbox fails to open with a message and is left
 * out of the creative tab. They also check that GregTechCellHelper reports nothing for a cell and
 * leaves its fluid untouched, and that the config written on first start feeds the decay traits.
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gregtechceu.gtceu.common.data.GTItems;

import dev.thomas.tfclunchbox.integration.GregTechCellHelper;
import dev.thomas.tfclunchbox.item.CoolingLunchboxItem;
import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.item.SimpleLunchboxItem;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Without GregTech: the electric lunchbox refuses to open and leaves the creative tab; no cell counts.
 * Also the config on a first start: the config file is written with the defaults. */
class NoGregTechTest {
    static final Path GAME_DIR = Path.of("target", "run-first-start");

    @BeforeAll
    static void load() throws Exception {
        // The properties must be set before Host.load, which reads them when it starts.
        System.setProperty("host.mods", "minecraft,forge,tfc,jei");
        System.setProperty("host.gameDir", GAME_DIR.toString());
        // Removing any earlier config makes this run a first start, so the file must be written
        // fresh.
        Files.deleteIfExists(GAME_DIR.resolve("config/tfclunchbox-common.toml"));
        Host.load();
        Host.joinWorld();
    }

    @Test
    void rightClickFailsWithTheGregTechRequiredMessage() {
        Host.serverPlayer.m_150109_().m_6836_(0, new ItemStack(ModItems.ELECTRIC_LUNCHBOX.get()));
        Host.serverPlayer.m_20260_(true);
        Host.localPlayer.m_20260_(true);
        // Sneak-use must fail and leave exactly one chat message on the client player.
        assertEquals(InteractionResult.FAIL, Host.use(InteractionHand.MAIN_HAND).result());
        assertEquals(List.of("The Electric Lunchbox requires GregTech Modern"),
                Host.localPlayer.messages.stream().map(Component::getString).toList());
    }

    @Test
    void creativeTabLeavesTheElectricLunchboxOut() {
        // Only the plain and cooling lunchboxes are listed, in that order.
        assertEquals(List.of(ModItems.LUNCHBOX.get(), ModItems.COOLING_LUNCHBOX.get()),
                Host.creativeTab("tfclunchbox:tfclunchbox").getDisplayItems().stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void noCellCountsWithoutGregTech() {
        // A cell carrying 500 of the fluid. Every query must answer false or 0, and consuming it
        // must leave the amount at 500.
        ItemStack cell = GregTechCellHelper.createFilledCell(new ItemStack(GTItems.UNIVERSAL_FLUID_CELL), "gtceu:ice", 500);
        assertFalse(GregTechCellHelper.isUniversalCell(cell) || GregTechCellHelper.isGregTechFluidCellType(cell));
        assertEquals(0, GregTechCellHelper.getCellDurability(cell));
        assertEquals(0, GregTechCellHelper.getBarWidth(cell));
        GregTechCellHelper.consumeCell(cell);
        assertEquals(500, cell.m_41783_().m_128469_("Fluid").m_128451_("Amount"));
    }

    @Test
    void firstStartWritesTheDefaultConfigAndTheTraitsUseIt() throws Exception {
        String file = Files.readString(GAME_DIR.resolve("config/tfclunchbox-common.toml"));
        // The written defaults, 0.3 and 0.45, must also be the decay modifiers the two traits
        // report.
        assertTrue(file.contains("cooled_decay_modifier = 0.3") && file.contains("preserved_decay_modifier = 0.45"), file);
        assertEquals(0.3F, CoolingLunchboxItem.getLunchboxCooledTrait().getDecayModifier());
        assertEquals(0.45F, SimpleLunchboxItem.getLunchboxPreservedTrait().getDecayModifier());
    }
}
