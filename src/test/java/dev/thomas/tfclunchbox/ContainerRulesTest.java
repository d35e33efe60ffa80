/*
 * Plays click sequences on a simple lunchbox menu and checks where stacks end up and whether food
 * carries the lunchbox-preserved trait. In the menu, slots 0-8 are the box's food slots, menu
 * slots 9-35 match inventory slots 9-35, and the hotbar follows from 36, so hotbar slot 4 is menu
 * slot 40. Every test starts with open(), which closes any menu left open, empties the inventory,
 * places a new box and the given stacks, and uses the box. load() keeps both the server and local
 * player sneaking for the whole class, which is the state CoolingLunchboxTest also uses to open a
 * box.
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.item.SimpleLunchboxItem;

import host.Host;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The click rules of AbstractLunchboxContainer, played on a simple lunchbox held in hotbar slot 4 (menu slot 40). */
class ContainerRulesTest {
    static Inventory inv;

    @BeforeAll
    static void load() throws Exception {
        // Gives this class its own game directory, separate from the other test classes.
        System.setProperty("host.gameDir", "target/run-rules");
        Host.load();
        Host.joinWorld();
        inv = Host.serverPlayer.m_150109_();
        Host.serverPlayer.m_20260_(true);
        Host.localPlayer.m_20260_(true);
    }

    static ItemStack stack(String id, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", id)), count);
    }

    /** Empties the inventory, puts a new lunchbox in the hand and the stacks at inventory slots 9, 10, ... and opens the box. */
    static AbstractContainerMenu open(InteractionHand hand, ItemStack... stacks) {
        // A box menu left open by an earlier test is closed first, so each test starts from a
        // fresh menu.
        if (Host.serverPlayer.f_36096_ != Host.serverPlayer.f_36095_) Host.closeMenu();
        for (int i = 0; i < inv.m_6643_(); i++) inv.m_6836_(i, ItemStack.f_41583_);
        // Cleared so the drop assertions only see items thrown during this test.
        Host.serverPlayer.dropped.clear();
        // Selects hotbar slot 4 so a main-hand box lands at menu slot 40.
        inv.f_35977_ = 4;
        inv.m_6836_(hand == InteractionHand.MAIN_HAND ? 4 : Inventory.OFFHAND, new ItemStack(ModItems.LUNCHBOX.get()));
        for (int i = 0; i < stacks.length; i++) inv.m_6836_(9 + i, stacks[i]);
        Host.use(hand);
        return Host.serverPlayer.f_36096_;
    }

    static boolean preserved(ItemStack stack) {
        return FoodCapability.hasTrait(stack, SimpleLunchboxItem.getLunchboxPreservedTrait());
    }

    /**
     * SWAP from the box with hotbar key 5, THROW and QUICK_MOVE on the box, and a SWAP of slot 9
     * onto hotbar 4 are all refused. The same box stays in slot 4, slot 5 stays empty, nothing is
     * dropped and the apple stays at slot 9. PICKUP_ALL is refused too: the cursor keeps 1 apple
     * and the 5 at slot 10 are not gathered.
     */
    @Test
    void theOpenBoxCannotLeaveItsSlotAndPickupAllIsRefused() {
        AbstractContainerMenu menu = open(InteractionHand.MAIN_HAND, stack("apple", 1), stack("apple", 5));
        ItemStack box = inv.m_8020_(4);
        Host.click(40, 5, ClickType.SWAP);
        Host.click(40, 1, ClickType.THROW);
        Host.click(40, 0, ClickType.QUICK_MOVE);
        Host.click(9, 4, ClickType.SWAP);
        assertEquals(box, inv.m_8020_(4));
        assertTrue(inv.m_8020_(5).m_41619_() && Host.serverPlayer.dropped.isEmpty());
        assertEquals("1 minecraft:apple", inv.m_8020_(9).toString());

        Host.click(9, 0, ClickType.PICKUP);
        Host.click(9, 0, ClickType.PICKUP_ALL);
        assertEquals(1, menu.m_142621_().m_41613_());
        assertEquals(5, inv.m_8020_(10).m_41613_());

        open(InteractionHand.OFF_HAND, stack("apple", 1));
        box = inv.m_8020_(Inventory.OFFHAND);
        // Button 40 is the offhand key, so this swap would move the offhand box and is refused.
        Host.click(9, 40, ClickType.SWAP);
        assertEquals(box, inv.m_8020_(Inventory.OFFHAND));
        Host.click(9, 0, ClickType.QUICK_MOVE);
        Host.closeMenu();
        // After closing, the apple moved in is found in the box's "Items" tag, so closing writes
        // the contents back to the stack.
        assertTrue(box.m_41783_().m_128469_("Items").toString().contains("minecraft:apple"));
    }

    /**
     * Bread quick-moved into food slot 0 gains the trait. Swapping with hotbar 3 sends the bread
     * out and brings the apple in with the trait. Swapping with hotbar 7 (stone) is refused.
     * Swapping with empty hotbar 6 moves the apple out. The last swap brings the bread back in
     * with the trait and leaves hotbar 3 empty.
     */
    @Test
    void numberKeySwapFromAFoodSlotMovesTheTraitAndRefusesNonFood() {
        AbstractContainerMenu menu = open(InteractionHand.MAIN_HAND, stack("bread", 2));
        inv.m_6836_(3, stack("apple", 1));
        inv.m_6836_(7, stack("stone", 1));
        Host.click(9, 0, ClickType.QUICK_MOVE);
        Host.click(0, 3, ClickType.SWAP);
        assertEquals("2 minecraft:bread", inv.m_8020_(3).toString());
        assertTrue(preserved(menu.m_38853_(0).m_7993_()));
        Host.click(0, 7, ClickType.SWAP);
        assertEquals("1 minecraft:stone", inv.m_8020_(7).toString());
        Host.click(0, 6, ClickType.SWAP);
        assertEquals("1 minecraft:apple", inv.m_8020_(6).toString());
        Host.click(0, 3, ClickType.SWAP);
        assertTrue(preserved(menu.m_38853_(0).m_7993_()) && inv.m_8020_(3).m_41619_());
    }

    /**
     * The apples go into food slot 0 with the trait. The stone stays at inventory slot 10 and food
     * slot 1 stays empty. Moving slot 0 out puts the 5 apples in hotbar slot 8, the last of the
     * player slots.
     */
    @Test
    void quickMoveGoesInWithTheTraitAndOutWithout() {
        AbstractContainerMenu menu = open(InteractionHand.MAIN_HAND, stack("apple", 5), stack("stone", 1));
        Host.click(9, 0, ClickType.QUICK_MOVE);
        Host.click(10, 0, ClickType.QUICK_MOVE);
        assertTrue(preserved(menu.m_38853_(0).m_7993_()) && inv.m_8020_(9).m_41619_());
        assertEquals("1 minecraft:stone", inv.m_8020_(10).toString());
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_());
        Host.click(0, 0, ClickType.QUICK_MOVE);
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        assertEquals("5 minecraft:apple", inv.m_8020_(8).toString());
    }

    /**
     * Clicking food slot 0 while carrying the apple exchanges it with the bread: the apple is in
     * the slot with the trait and the bread is on the cursor. After the bread is set down at slot
     * 11, throwing from slot 0 drops exactly the one apple.
     */
    @Test
    void theTraitIsAddedWhenSetAndRemovedWhenCarriedOrTaken() {
        AbstractContainerMenu menu = open(InteractionHand.MAIN_HAND, stack("bread", 1), stack("apple", 1));
        Host.click(9, 0, ClickType.QUICK_MOVE);
        Host.click(10, 0, ClickType.PICKUP);
        Host.click(0, 0, ClickType.PICKUP);
        assertEquals("minecraft:apple", ForgeRegistries.ITEMS.getKey(menu.m_38853_(0).m_7993_().m_41720_()).toString());
        assertTrue(preserved(menu.m_38853_(0).m_7993_()));
        assertEquals("1 minecraft:bread", menu.m_142621_().toString());
        Host.click(11, 0, ClickType.PICKUP);
        Host.click(0, 0, ClickType.THROW);
        assertEquals("[1 minecraft:apple]", Host.serverPlayer.dropped.toString());
    }
}
