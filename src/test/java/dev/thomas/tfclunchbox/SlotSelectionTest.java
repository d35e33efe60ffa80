/*
 * Checks that turning the mouse wheel while key 341 is held changes the SelectedSlot of the
 * lunchbox in hand, and how SelectSlotPacket treats odd indices and chooses between the two hands.
 * The host is loaded and a world joined once for the class. The static inventory belongs to the
 * server player, and the client player was built on the same object, so it shows both the hotbar
 * moves made by Host.scroll and the boxes the server edits. Tests build boxes with box() and read
 * the result with selected().
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.network.NetworkHandler;
import dev.thomas.tfclunchbox.network.SelectSlotPacket;

import host.Host;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Ctrl + mouse wheel selects the held lunchbox's slot through SelectSlotPacket. */
class SlotSelectionTest {
    static Inventory inventory;

    @BeforeAll
    static void load() throws Exception {
        Host.load();
        Host.joinWorld();
        inventory = Host.serverPlayer.m_150109_();
    }

    @BeforeEach
    void reset() {
        // Every slot is emptied, the off hand included, so a box left by an earlier test (such as
        // the off-hand box of the last test) is not found in the next one.
        for (int i = 0; i < inventory.m_6643_(); i++) inventory.m_6836_(i, ItemStack.f_41583_);
        inventory.f_35977_ = 0;
        // Without this, a test that held key 341 would leave it down, and a later plain scroll
        // would be cancelled instead of moving the hotbar.
        Host.releaseKey(341);
    }

    /** A lunchbox with bread in slot 0 and the given slot selected. */
    private static ItemStack box(Item kind, int selected) {
        // Nine slots: the tests below expect 8 as the top index, both when the selection wraps and
        // when a large index is clamped.
        ItemStackHandler handler = new ItemStackHandler(9);
        // One item is enough to give the box contents; the second test shows that a box with no
        // Items tag lets the scroll pass.
        handler.setStackInSlot(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:bread"))));
        ItemStack box = new ItemStack(kind);
        box.m_41784_().m_128365_("Items", handler.serializeNBT());
        box.m_41784_().m_128405_("SelectedSlot", selected);
        return box;
    }

    private static int selected(ItemStack box) {
        return box.m_41783_().m_128451_("SelectedSlot");
    }

    @Test
    void ctrlScrollMovesTheSelectedSlotOnTheServerAndWraps() {
        inventory.m_6836_(0, box(ModItems.LUNCHBOX.get(), 8));
        Host.holdKey(341);
        // With delta +1, slot 8 wraps to 0. With -1, slot 0 wraps back to 8, and a second -1 gives
        // 7. Each call returns true because a handler cancelled the event.
        assertTrue(Host.scroll(1));
        assertEquals(0, selected(Host.serverPlayer.m_21205_()));
        assertTrue(Host.scroll(-1));
        assertEquals(8, selected(Host.serverPlayer.m_21205_()));
        assertTrue(Host.scroll(-1));
        assertEquals(7, selected(Host.serverPlayer.m_21205_()));
        // Because every scroll was cancelled, Host.scroll never moved the hotbar selection off 0.
        assertEquals(0, inventory.f_35977_);
    }

    @Test
    void scrollPassesWithoutCtrlOrWithoutContents() {
        inventory.m_6836_(0, box(ModItems.LUNCHBOX.get(), 3));
        // Without key 341 the event goes through, so Host.scroll moves the hotbar to floorMod(0 -
        // 1, 9) = 8, and the box keeps slot 3.
        assertFalse(Host.scroll(1));
        assertEquals(8, inventory.f_35977_);
        assertEquals(3, selected(inventory.m_8020_(0)));

        inventory.f_35977_ = 0;
        // A cooling lunchbox with no tag has no contents, so even with key 341 held the scroll
        // passes and the hotbar again moves to 8.
        inventory.m_6836_(0, new ItemStack(ModItems.COOLING_LUNCHBOX.get()));
        Host.holdKey(341);
        assertFalse(Host.scroll(1));
        assertEquals(8, inventory.f_35977_);
        assertEquals(0, selected(inventory.m_8020_(0)));
    }

    @Test
    void packetIgnoresNegativeSlotsAndClampsLargeOnes() {
        inventory.m_6836_(0, box(ModItems.ELECTRIC_LUNCHBOX.get(), 3));
        // A negative slot is dropped and the box keeps 3.
        NetworkHandler.INSTANCE.sendToServer(new SelectSlotPacket(-1));
        assertEquals(3, selected(Host.serverPlayer.m_21205_()));
        // Slot 20 lies past the nine slots and is brought down to 8.
        NetworkHandler.INSTANCE.sendToServer(new SelectSlotPacket(20));
        assertEquals(8, selected(Host.serverPlayer.m_21205_()));
    }

    @Test
    void packetPicksCoolingThenSimpleThenElectricAndTheMainHandFirstWithinAKind() {
        Item simple = ModItems.LUNCHBOX.get();
        Item cooling = ModItems.COOLING_LUNCHBOX.get();
        // Each row is {main hand, off hand}. Case 0: simple against cooling, so cooling in the off
        // hand wins. Case 1: electric against simple, so simple in the off hand wins. Case 2:
        // cooling in both hands, so the main hand wins as the first of its kind.
        Item[][] mainAndOff = {{simple, cooling}, {ModItems.ELECTRIC_LUNCHBOX.get(), simple}, {cooling, cooling}};
        boolean[] offHandWins = {true, true, false};
        for (int i = 0; i < mainAndOff.length; i++) {
            inventory.m_6836_(0, box(mainAndOff[i][0], 0));
            inventory.m_6836_(Inventory.OFFHAND, box(mainAndOff[i][1], 0));
            NetworkHandler.INSTANCE.sendToServer(new SelectSlotPacket(5));
            // The winning hand gets 5, and the other keeps the 0 it was built with.
            assertEquals(offHandWins[i] ? 0 : 5, selected(Host.serverPlayer.m_21205_()), "case " + i);
            assertEquals(offHandWins[i] ? 5 : 0, selected(Host.serverPlayer.m_21206_()), "case " + i);
        }
    }
}
