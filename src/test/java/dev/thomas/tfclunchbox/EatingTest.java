/*
 * Tests eating straight from a held lunchbox of each of the three kinds. A box is built with food
 * in one handler slot and "SelectedSlot" pointing at it, then used for 32 ticks. Between use and
 * finish the tests check the eat-slot tag, "IsOpen", the EAT animation and
 * LunchboxHelper.getEatingFood. Some tests also change the tag or hunger mid-use to drive the
 * paths where nothing gets eaten. reset() runs before each test, and again inside the looping
 * tests, so each pass starts with an empty inventory, slot 0 selected and hunger at 10.
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.util.LunchboxHelper;

import host.Host;

import java.util.List;
import java.util.function.Consumer;

import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Eating from the three lunchboxes, soups and their bowls, the eat-slot branches, LunchboxHelper.getEatingFood. */
class EatingTest {
    @BeforeAll
    static void load() throws Exception {
        Host.load();
        Host.joinWorld();
    }

    @BeforeEach
    void reset() {
        // Ends any use left from an earlier pass on both the server and local player, so a new use
        // starts cleanly.
        Host.serverPlayer.stopUsingItem();
        Host.localPlayer.stopUsingItem();
        Inventory inventory = Host.serverPlayer.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) inventory.m_6836_(i, ItemStack.f_41583_);
        inventory.f_35977_ = 0;
        Host.serverPlayer.m_36324_().m_38705_(10);
    }

    /** Puts a lunchbox holding the food in the given slot, that slot selected, in the main hand. */
    private static ItemStack hold(Item kind, int size, int slot, ItemStack food) {
        // The handler size must match the box kind: 9 for the simple box, 12 for cooling, 10 for
        // electric.
        ItemStackHandler handler = new ItemStackHandler(size);
        handler.setStackInSlot(slot, food);
        ItemStack box = new ItemStack(kind);
        box.m_41784_().m_128365_("Items", handler.serializeNBT());
        box.m_41784_().m_128405_("SelectedSlot", slot);
        Host.serverPlayer.m_150109_().m_6836_(0, box);
        return box;
    }

    private static ItemStack food(ItemStack box, int slot) {
        // Reads through 9 slots, which covers the food slots 0-8 for every box kind.
        ItemStackHandler handler = new ItemStackHandler(9);
        handler.deserializeNBT(box.m_41783_().m_128469_("Items"));
        return handler.getStackInSlot(slot);
    }

    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    @Test
    void eatsTheSelectedFoodFromEachKindOfLunchbox() {
        Item bread = item("minecraft:bread");
        // Each row gives the item, its slot count and the tag name that records the eat slot. The
        // simple box uses its own tag name.
        Object[][] kinds = {{ModItems.LUNCHBOX.get(), 9, "SimpleLunchboxEatSlot"},
                {ModItems.COOLING_LUNCHBOX.get(), 12, "LunchboxEatSlot"}, {ModItems.ELECTRIC_LUNCHBOX.get(), 10, "LunchboxEatSlot"}};
        for (Object[] kind : kinds) {
            reset();
            String eatSlot = (String) kind[2];
            ItemStack box = hold((Item) kind[0], (Integer) kind[1], 2, new ItemStack(bread, 3));
            Host.use(InteractionHand.MAIN_HAND);
            // While eating, the eat slot is 2, "IsOpen" is set, the animation is EAT and
            // getEatingFood returns the whole stack of 3.
            assertTrue(Host.serverPlayer.m_6117_(), eatSlot);
            assertEquals(2, box.m_41783_().m_128451_(eatSlot));
            assertTrue(box.m_41783_().m_128471_("IsOpen"));
            assertEquals(UseAnim.EAT, box.m_41780_());
            ItemStack eating = LunchboxHelper.getEatingFood(Host.serverPlayer.m_21211_());
            assertEquals(bread, eating.m_41720_());
            assertEquals(3, eating.m_41613_());

            // After 32 ticks the stack drops from 3 to 2 and hunger goes 10 → 15. The box is still
            // in hand with both tags cleared, and getEatingFood is empty.
            Host.useTicks(32);
            ItemStack held = Host.serverPlayer.m_21205_();
            assertEquals(kind[0], held.m_41720_());
            assertFalse(Host.serverPlayer.m_6117_());
            assertEquals(2, food(held, 2).m_41613_());
            assertEquals(15, Host.serverPlayer.m_36324_().m_38702_());
            assertFalse(held.m_41783_().m_128441_(eatSlot));
            assertFalse(held.m_41783_().m_128471_("IsOpen"));
            assertTrue(LunchboxHelper.getEatingFood(held).m_41619_());
        }
    }

    @Test
    void fullPlayerStartsOnlyOnFoodThatCanAlwaysBeEaten() {
        // At hunger 20 bread does not start a use and leaves no tags. A golden apple starts anyway
        // and is eaten in full.
        Host.serverPlayer.m_36324_().m_38705_(20);
        ItemStack box = hold(ModItems.LUNCHBOX.get(), 9, 0, new ItemStack(item("minecraft:bread")));
        Host.use(InteractionHand.MAIN_HAND);
        assertFalse(Host.serverPlayer.m_6117_());
        assertFalse(box.m_41783_().m_128441_("SimpleLunchboxEatSlot"));
        assertFalse(box.m_41783_().m_128471_("IsOpen"));

        box = hold(ModItems.LUNCHBOX.get(), 9, 0, new ItemStack(item("minecraft:golden_apple")));
        Host.use(InteractionHand.MAIN_HAND);
        assertTrue(Host.serverPlayer.m_6117_());
        Host.useTicks(32);
        assertTrue(food(Host.serverPlayer.m_21205_(), 0).m_41619_());
    }

    @Test
    void lettingGoEarlyClearsTheEatSlotAndEatsNothing() {
        ItemStack box = hold(ModItems.COOLING_LUNCHBOX.get(), 12, 0, new ItemStack(item("minecraft:bread")));
        Host.use(InteractionHand.MAIN_HAND);
        // Released after 10 ticks, before the 32 needed: the tags are cleared, the bread stays at
        // 1 and hunger stays at 10.
        Host.useTicks(10);
        Host.releaseUse();
        assertFalse(box.m_41783_().m_128441_("LunchboxEatSlot"));
        assertFalse(box.m_41783_().m_128471_("IsOpen"));
        assertEquals(1, food(box, 0).m_41613_());
        assertEquals(10, Host.serverPlayer.m_36324_().m_38702_());
        assertTrue(LunchboxHelper.getEatingFood(box).m_41619_());
    }

    @Test
    void soupsGiveTheirBowlBack() {
        // Each soup is eaten from slot 0 and exactly one bowl appears in the player inventory.
        for (ItemStack soup : List.of(new ItemStack(TFCItems.GRAIN_SOUP), new ItemStack(item("minecraft:mushroom_stew")))) {
            reset();
            ItemStack box = hold(ModItems.LUNCHBOX.get(), 9, 0, soup);
            Host.use(InteractionHand.MAIN_HAND);
            Host.useTicks(32);
            assertTrue(food(box, 0).m_41619_(), soup.toString());
            int bowls = 0;
            Inventory inventory = Host.serverPlayer.m_150109_();
            for (int i = 0; i < inventory.m_6643_(); i++) {
                if (inventory.m_8020_(i).m_41720_() == Items.f_42399_) bowls += inventory.m_8020_(i).m_41613_();
            }
            assertEquals(1, bowls, soup.toString());
        }
    }

    @Test
    void finishingWithNothingEdibleInTheEatSlotEatsNothingAndClosesTheBox() {
        // Three changes made after eating has started: the eat slot set to 9, outside the food
        // slots; "Items" replaced by an empty handler; and hunger set to full.
        List<Consumer<CompoundTag>> changesWhileEating = List.of(
                tag -> tag.m_128405_("SimpleLunchboxEatSlot", 9),
                tag -> tag.m_128365_("Items", new ItemStackHandler(9).serializeNBT()),
                tag -> Host.serverPlayer.m_36324_().m_38705_(20));
        for (Consumer<CompoundTag> change : changesWhileEating) {
            reset();
            ItemStack box = hold(ModItems.LUNCHBOX.get(), 9, 0, new ItemStack(item("minecraft:bread")));
            Host.use(InteractionHand.MAIN_HAND);
            change.accept(box.m_41783_());
            // The "Items" tag and hunger as they stood after the change. Finishing must leave both
            // as they are while still clearing the tags.
            CompoundTag items = box.m_41783_().m_128469_("Items").m_6426_();
            int hunger = Host.serverPlayer.m_36324_().m_38702_();
            Host.useTicks(32);
            assertEquals(items, box.m_41783_().m_128469_("Items"));
            assertEquals(hunger, Host.serverPlayer.m_36324_().m_38702_());
            assertFalse(box.m_41783_().m_128441_("SimpleLunchboxEatSlot"));
            assertFalse(box.m_41783_().m_128471_("IsOpen"));
        }
    }

    @Test
    void finishingWithoutItemsEatsNothingAndKeepsTheBox() {
        ItemStack box = hold(ModItems.ELECTRIC_LUNCHBOX.get(), 10, 0, new ItemStack(item("minecraft:bread")));
        Host.use(InteractionHand.MAIN_HAND);
        // Removing "Items" mid-use on the electric box: finishing keeps the same box stack in
        // hand, hunger stays at 10 and getEatingFood returns empty.
        box.m_41783_().m_128473_("Items");
        Host.useTicks(32);
        assertEquals(box, Host.serverPlayer.m_21205_());
        assertEquals(10, Host.serverPlayer.m_36324_().m_38702_());
        assertTrue(LunchboxHelper.getEatingFood(box).m_41619_());
    }
}
