/*
 * Tests the HUD overlay drawn for a held lunchbox. Each test fills a handler with food, and hud()
 * stores it and a selected slot in a box placed in the selected hotbar slot. hud() then renders
 * the HUD and returns its draw commands. The checks look for the selected item, its neighbours, a
 * slot counter and, for the cooling and electric boxes, a bar under the selection.
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.thomas.tfclunchbox.item.ElectricLunchboxItem;
import dev.thomas.tfclunchbox.item.ModItems;

import host.Host;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The HUD overlay for a held lunchbox (427x240 GUI: the selected slot's item at 205,162, its
 * neighbours at 188,163 and 226,163, the ice or battery slot's bar at y 196).
 */
class OverlayTest {
    @BeforeAll
    static void load() throws Exception {
        Host.load();
        Host.joinWorld();
    }

    /** Holds a lunchbox with these contents and selection; returns the HUD once any slide has ended. */
    private static List<String> hud(ItemStack box, ItemStackHandler contents, int selected) {
        // Contents and the 0-based selection are written straight into the stack. The counter
        // shows the selection 1-based, so slot 4 reads "5/9".
        box.m_41784_().m_128365_("Items", contents.serializeNBT());
        box.m_41784_().m_128405_("SelectedSlot", selected);
        Host.serverPlayer.m_150109_().m_6836_(Host.serverPlayer.m_150109_().f_35977_, box);
        // Ten frames are rendered and thrown away before the one that is returned.
        for (int frame = 0; frame < 10; frame++) Host.renderHud(0);
        return Host.renderHud(0);
    }

    private static ItemStack stack(String id, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), count);
    }

    private static void assertShows(List<String> hud, String... lines) {
        // Checks only that each line is present, in any order and among any other draw commands.
        for (String line : lines) assertTrue(hud.contains(line), line + " in " + hud);
    }

    @Test
    void showsTheSelectedFoodItsNeighboursAndSlotNumber() {
        ItemStackHandler contents = new ItemStackHandler(9);
        contents.setStackInSlot(3, stack("minecraft:apple", 1));
        contents.setStackInSlot(4, stack("minecraft:bread", 3));
        contents.setStackInSlot(5, stack("minecraft:golden_apple", 1));
        // Selecting slot 4 puts the bread in the centre, the apple from slot 3 on the left and the
        // golden apple from slot 5 on the right.
        assertShows(hud(new ItemStack(ModItems.LUNCHBOX.get()), contents, 4),
                "item minecraft:bread at 205,162", "count 3 at 205,162",
                "item minecraft:apple at 188,163", "item minecraft:golden_apple at 226,163",
                "text \"5/9\" at 204,148 color FFFFFF");
    }

    @Test
    void neighboursWrapAroundTheNineSlots() {
        ItemStackHandler contents = new ItemStackHandler(9);
        contents.setStackInSlot(0, stack("minecraft:bread", 1));
        contents.setStackInSlot(8, stack("minecraft:apple", 1));
        // At slot 0 the left neighbour comes from slot 8. At slot 8 the right neighbour comes from
        // slot 0.
        assertShows(hud(new ItemStack(ModItems.LUNCHBOX.get()), contents, 0),
                "item minecraft:bread at 205,162", "item minecraft:apple at 188,163", "text \"1/9\" at 204,148 color FFFFFF");
        assertShows(hud(new ItemStack(ModItems.LUNCHBOX.get()), contents, 8),
                "item minecraft:apple at 205,162", "item minecraft:bread at 226,163", "text \"9/9\" at 204,148 color FFFFFF");
    }

    @Test
    void coolingBoxShowsItsActiveIceAndElectricBoxItsEnergy() {
        ItemStackHandler cooling = new ItemStackHandler(12);
        cooling.setStackInSlot(0, stack("minecraft:bread", 1));
        ItemStack ice = new ItemStack(Items.f_41980_);
        // The ice in slot 10 has "IceDurability" 50. Its orange fill runs from x 207 to 212 over a
        // grey track from 207 to 218.
        ice.m_41784_().m_128405_("IceDurability", 50);
        cooling.setStackInSlot(10, ice);
        assertShows(hud(new ItemStack(ModItems.COOLING_LUNCHBOX.get()), cooling, 0),
                "item minecraft:ice at 208,187", "fill 207,196 to 218,197 color FF333333", "fill 207,196 to 212,197 color FFFFAA00");

        ItemStack electric = new ItemStack(ModItems.ELECTRIC_LUNCHBOX.get());
        // With 6000 of 8000 FE the green fill ends at x 215, on the same track the ice bar uses.
        ElectricLunchboxItem.setStoredEnergy(electric, 6000);
        ItemStackHandler food = new ItemStackHandler(10);
        food.setStackInSlot(0, stack("minecraft:bread", 1));
        assertShows(hud(electric, food, 0),
                "fill 207,196 to 218,197 color FF333333", "fill 207,196 to 215,197 color FF00FF00");
    }
}
