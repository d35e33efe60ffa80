/*
 * Exercises GregTechCellHelper against GregTech fluid cells. Only a cell holding gtceu:ice counts
 * as a usable cell; its durability is the fluid amount, and the bar width and colour follow from
 * that amount. consumeCell takes one unit, and taking the last unit clears the fluid data.
 * filled() builds ice cells through createFilledCell, while holding() writes the Fluid tag by hand
 * so that any fluid name can be tried.
 */
package dev.thomas.tfclunchbox.integration;

import static dev.thomas.tfclunchbox.integration.GregTechCellHelper.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gregtechceu.gtceu.common.data.GTItems;

import host.Host;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** GregTechCellHelper with GregTech present. */
class GregTechCellHelperTest {
    @BeforeAll
    static void load() throws Exception {
        Host.load();
        Host.joinWorld();
    }

    private static ItemStack filled(int amount) {
        // An ice-filled universal cell of the given amount, which the tests read back as
        // durability.
        return createFilledCell(new ItemStack(GTItems.UNIVERSAL_FLUID_CELL), "gtceu:ice", amount);
    }

    private static ItemStack holding(String fluid) {
        // The Fluid tag is built by hand on the plain fluid cell, with a fixed 1000 units of the
        // named fluid.
        ItemStack cell = new ItemStack(GTItems.FLUID_CELL);
        CompoundTag fluidTag = new CompoundTag();
        fluidTag.m_128359_("FluidName", fluid);
        fluidTag.m_128405_("Amount", 1000);
        cell.m_41784_().m_128365_("Fluid", fluidTag);
        return cell;
    }

    @Test
    void j16_iceCellIsRecognisedMeasuredAndDrained() {
        ItemStack cell = filled(500);
        assertTrue(isUniversalCell(cell) && isGregTechFluidCellType(cell));
        // Durability is the ice amount, 500 here. Half full gives bar width 7 and yellow 0xFFFF00,
        // and one consume takes the cell to 499.
        assertEquals(500, getCellDurability(cell));
        assertEquals(7, getBarWidth(cell));
        assertEquals(0xFFFF00, getBarColor(cell));
        consumeCell(cell);
        assertEquals(499, getCellDurability(cell));
    }

    @Test
    void onlyCellsHoldingIceCount() {
        ItemStack empty = new ItemStack(GTItems.UNIVERSAL_FLUID_CELL);
        ItemStack water = holding("gtceu:water");
        assertTrue(isUniversalCell(holding("gtceu:ice")));
        // A cell counts as universal only when it holds ice, whichever of the two cell items it
        // is; an empty cell, a water cell and a vanilla item do not.
        assertFalse(isUniversalCell(empty) || isUniversalCell(water) || isUniversalCell(new ItemStack(Items.f_42201_)));
        // The cell-type check looks only at the item: both GregTech cells pass even when empty or
        // holding water, and a vanilla item does not.
        assertTrue(isGregTechFluidCellType(empty) && isGregTechFluidCellType(water));
        assertFalse(isGregTechFluidCellType(new ItemStack(Items.f_42201_)));
        assertEquals(0, getCellDurability(water));
        // Water does not count, so consuming leaves its 1000 units untouched, and the bar shows
        // width 0 in green 0x00FF00.
        consumeCell(water);
        assertEquals(1000, water.m_41783_().m_128469_("Fluid").m_128451_("Amount"));
        assertEquals(0, getBarWidth(water));
        assertEquals(0x00FF00, getBarColor(water));
    }

    @Test
    void consumingTheLastPointRemovesTheFluidAndAnEmptiedTag() {
        ItemStack last = filled(1);
        // Taking the last unit removes the Fluid tag, and with nothing else in the tag the whole
        // tag goes too. When another key such as Other is present, only Fluid is dropped.
        consumeCell(last);
        assertNull(last.m_41783_());
        assertEquals(0, getCellDurability(last));
        ItemStack named = filled(1);
        named.m_41784_().m_128405_("Other", 3);
        consumeCell(named);
        assertEquals("{Other:3}", named.m_41783_().toString());
    }

    @Test
    void barColourGoesFromGreenOverYellowToRed() {
        // The colour moves from 0x7FFF00 at 750, through 0xFFFF00 at 500, to 0xFF7F00 at 250. A
        // full cell of 1000 gives the widest bar, 13.
        assertEquals(0x7FFF00, getBarColor(filled(750)));
        assertEquals(0xFF7F00, getBarColor(filled(250)));
        assertEquals(13, getBarWidth(filled(1000)));
    }

    @Test
    void createFilledCellOnlyFillsWithIceAndLeavesTheEmptyCellAlone() {
        ItemStack empty = new ItemStack(GTItems.UNIVERSAL_FLUID_CELL);
        // The filled cell is a new stack, and the empty input still has no tag afterwards. A fluid
        // other than ice, or an empty input, gives the empty stack.
        assertEquals(250, getCellDurability(createFilledCell(empty, "gtceu:ice", 250)));
        assertNull(empty.m_41783_());
        assertTrue(createFilledCell(empty, "gtceu:water", 250).m_41619_());
        assertTrue(createFilledCell(ItemStack.f_41583_, "gtceu:ice", 250).m_41619_());
    }
}
