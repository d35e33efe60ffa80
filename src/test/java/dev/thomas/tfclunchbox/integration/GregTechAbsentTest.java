package dev.thomas.tfclunchbox.integration;

import static dev.thomas.tfclunchbox.integration.GregTechCellHelper.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.gregtechceu.gtceu.common.data.GTItems;

import host.Host;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J16 without GregTech: no cell counts. */
class GregTechAbsentTest {
    @BeforeAll
    static void load() throws Exception {
        System.setProperty("host.mods", "minecraft,forge,tfc,jei");
        Host.load();
        Host.joinWorld();
    }

    @Test
    void j16_withoutGregTechNoCellCounts() {
        ItemStack cell = createFilledCell(new ItemStack(GTItems.UNIVERSAL_FLUID_CELL), "gtceu:ice", 500);
        assertFalse(isUniversalCell(cell) || isGregTechFluidCellType(cell));
        assertEquals(0, getCellDurability(cell));
        assertEquals(0, getBarWidth(cell));
        consumeCell(cell);
        assertEquals(500, cell.m_41783_().m_128469_("Fluid").m_128451_("Amount"));
    }
}
