/*
 * Tests the plain lunchbox through its menu, tooltip and item helpers, in its own game directory.
 * The first test opens the box by sneak-use and moves food in by click and shift-click. It checks
 * that other items and the open box itself are refused, closes the menu to save, and reopens it to
 * check the drawn screen. It then round-trips the stack through NBT to use its item-handler
 * capability. Later tests cover the grouped tooltip, which tag changes trigger the re-equip
 * animation for each lunchbox type, and cleanFoodNBT.
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.thomas.tfclunchbox.client.screen.SimpleLunchboxScreen;
import dev.thomas.tfclunchbox.container.SimpleLunchboxContainer;
import dev.thomas.tfclunchbox.item.BaseLunchboxItem;
import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.item.SimpleLunchboxItem;

import host.Host;

import java.util.List;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The simple lunchbox's menu, the tooltips, the re-equip animation, cleanFoodNBT. */
class SimpleLunchboxTest {
    @BeforeAll
    static void load() throws Exception {
        System.setProperty("host.gameDir", "target/run-simple");
        Host.load();
        Host.joinWorld();
    }

    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", id));
    }

    static ItemStackHandler contents(ItemStack box) {
        ItemStackHandler handler = new ItemStackHandler(9);
        handler.deserializeNBT(box.m_41783_().m_128469_("Items"));
        return handler;
    }

    static boolean preserved(ItemStack stack) {
        return FoodCapability.hasTrait(stack, SimpleLunchboxItem.getLunchboxPreservedTrait());
    }

    @Test
    void sneakUseOpensTheBoxFoodGoesInAndIsSavedOnClose() {
        Inventory inv = Host.serverPlayer.m_150109_();
        ItemStack box = new ItemStack(ModItems.LUNCHBOX.get());
        // The box sits in selected hotbar slot 4. Bread, apple and stone sit in slots 9 to 11,
        // which the menu shows as slots 9 to 11 after its nine box slots.
        inv.f_35977_ = 4;
        inv.m_6836_(4, box);
        inv.m_6836_(9, new ItemStack(item("bread"), 3));
        inv.m_6836_(10, new ItemStack(item("apple"), 2));
        inv.m_6836_(11, new ItemStack(item("stone")));
        Host.serverPlayer.m_20260_(true);
        Host.localPlayer.m_20260_(true);

        Host.use(InteractionHand.MAIN_HAND);
        assertInstanceOf(SimpleLunchboxScreen.class, Minecraft.m_91087_().f_91080_);
        assertInstanceOf(SimpleLunchboxContainer.class, Host.serverPlayer.f_36096_);
        assertInstanceOf(SimpleLunchboxContainer.class, Host.localPlayer.f_36096_);
        AbstractContainerMenu menu = Host.serverPlayer.f_36096_;

        // Bread is clicked into box slot 0 and the apple shift-clicked into the box. Stone clicked
        // on slot 2 stays on the cursor.
        Host.click(9, 0, ClickType.PICKUP);
        Host.click(0, 0, ClickType.PICKUP);
        Host.click(10, 0, ClickType.QUICK_MOVE);
        Host.click(11, 0, ClickType.PICKUP);
        Host.click(2, 0, ClickType.PICKUP);
        assertEquals("1 minecraft:stone", menu.m_142621_().toString());
        // After the stone goes back, clicking menu slot 40, which holds the open box, must pick
        // nothing up and leave the box in place.
        Host.click(11, 0, ClickType.PICKUP);
        Host.click(40, 0, ClickType.PICKUP);
        assertTrue(menu.m_142621_().m_41619_());
        assertEquals(box, inv.m_8020_(4));

        // Food inside the open box carries a tag with the preserved trait.
        assertTrue(menu.m_38853_(0).m_7993_().toString().startsWith("3 minecraft:bread {"));
        assertTrue(preserved(menu.m_38853_(0).m_7993_()));
        assertTrue(preserved(menu.m_38853_(1).m_7993_()));
        assertTrue(menu.m_38853_(2).m_7993_().m_41619_());
        // A right-click on the two apples takes one, and the taken apple has no tag left. It is
        // put down in slot 12.
        Host.click(1, 1, ClickType.PICKUP);
        assertEquals("1 minecraft:apple", menu.m_142621_().toString());
        Host.click(12, 0, ClickType.PICKUP);

        // The saved stacks carry no tag and "IsOpen" is false. After one tick the stored bread has
        // the preserved trait again.
        Host.closeMenu();
        ItemStackHandler saved = contents(box);
        assertEquals("3 minecraft:bread", saved.getStackInSlot(0).toString());
        assertEquals("1 minecraft:apple", saved.getStackInSlot(1).toString());
        assertFalse(box.m_41783_().m_128471_("IsOpen"));
        Host.tick(1);
        assertTrue(preserved(contents(box).getStackInSlot(0)));

        Host.use(InteractionHand.MAIN_HAND);
        assertTrue(Host.localPlayer.f_36096_.m_38853_(0).m_7993_().toString().startsWith("3 minecraft:bread {"));
        assertTrue(Host.localPlayer.f_36096_.m_38853_(1).m_7993_().toString().startsWith("1 minecraft:apple {"));
        // The mouse at 190,57 is over the bread, so the tooltip is drawn last.
        List<String> drawn = Host.renderScreen(190, 57);
        assertEquals("blit tfclunchbox:textures/gui/simple_lunchbox.png at 125,37 uv 0,0 size 176x166", drawn.get(1));
        assertTrue(drawn.containsAll(List.of("item minecraft:bread at 187,54", "count 3 at 187,54",
                "item minecraft:apple at 205,54", "text \"Lunchbox\" at 133,43 color 404040")), drawn.toString());
        assertTrue(drawn.get(drawn.size() - 1).startsWith("tooltip at 190,57: Bread"), drawn.toString());
        Host.closeMenu();
        Host.serverPlayer.m_20260_(false);
        Host.localPlayer.m_20260_(false);

        // Round-trips the box through save and load. The item-handler capability of the loaded
        // copy has nine slots and writes what it is given back into "Items".
        ItemStack read = ItemStack.m_41712_(box.m_41739_(new CompoundTag()));
        IItemHandlerModifiable handler = (IItemHandlerModifiable) read.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().get();
        assertEquals(9, handler.getSlots());
        assertEquals(3, handler.getStackInSlot(0).m_41613_());
        handler.setStackInSlot(2, new ItemStack(item("golden_apple")));
        assertEquals("1 minecraft:golden_apple", contents(read).getStackInSlot(2).toString());
    }

    @Test
    void tooltipGroupsContentsByNameAndShowsTheShiftHint() {
        ItemStackHandler handler = new ItemStackHandler(9);
        handler.setStackInSlot(0, new ItemStack(item("bread"), 3));
        handler.setStackInSlot(2, new ItemStack(item("apple")));
        handler.setStackInSlot(4, new ItemStack(item("bread"), 2));
        ItemStack box = new ItemStack(ModItems.LUNCHBOX.get());
        box.m_41784_().m_128365_("Items", handler.serializeNBT());
        // The two bread stacks merge into one "x5" line in order of first appearance. The Shift
        // hint appears only when Shift is not held.
        assertEquals(List.of("Lunchbox", "Keeps food fresh for longer", "Contents:", " \u2022 Bread x5", " \u2022 Apple x1",
                "Hold Shift for more information"), Host.tooltip(box, false));
        assertEquals("Holds up to 9 stacks of food and slows their decay.", Host.tooltip(box, true).get(5));
    }

    @Test
    void reequipAnimationIgnoresOnlyContentsSelectionAndWear() {
        List<Item> boxes = List.of(ModItems.LUNCHBOX.get(), ModItems.COOLING_LUNCHBOX.get(), ModItems.ELECTRIC_LUNCHBOX.get());
        // Each box type ignores changes to "Items" and "SelectedSlot", plus its own keys from this
        // list. Those keys are written as strings, so only their presence is tested.
        List<List<String>> ignored = List.of(List.of(), List.of("IceDurability"), List.of("Energy", "LunchboxType", "LunchboxUUID"));
        for (int i = 0; i < 3; i++) {
            Item box = boxes.get(i);
            ItemStack old = new ItemStack(box);
            ItemStack changed = old.m_41777_();
            changed.m_41784_().m_128365_("Items", new ItemStackHandler(12).serializeNBT());
            changed.m_41784_().m_128405_("SelectedSlot", 5);
            for (String key : ignored.get(i)) changed.m_41784_().m_128359_(key, "changed");
            assertFalse(box.shouldCauseReequipAnimation(old, changed, false), box.toString());
            // A slot change, a different lunchbox type, setting "IsOpen" or any other new key must
            // still trigger the animation.
            assertTrue(box.shouldCauseReequipAnimation(old, changed, true), box.toString());
            assertTrue(box.shouldCauseReequipAnimation(old, new ItemStack(boxes.get((i + 1) % 3)), false), box.toString());

            ItemStack opened = changed.m_41777_();
            opened.m_41784_().m_128379_("IsOpen", true);
            assertTrue(box.shouldCauseReequipAnimation(changed, opened, false), box.toString());
            ItemStack other = changed.m_41777_();
            other.m_41784_().m_128405_("Other", 1);
            assertTrue(box.shouldCauseReequipAnimation(changed, other, false), box.toString());
        }
    }

    @Test
    void cleanFoodNbtKeepsOnlyDecayFoodAndTraits() {
        ItemStack bread = new ItemStack(item("bread"));
        // Only "decay", "food" and "Traits" survive the clean.
        for (String key : List.of("decay", "food", "Traits", "Extra")) bread.m_41784_().m_128405_(key, 1);
        BaseLunchboxItem.cleanFoodNBT(bread);
        assertEquals(List.of("Traits", "decay", "food"), bread.m_41783_().m_128431_().stream().sorted().toList());
        // A stack whose only key is an unknown one ends with no tag at all.
        bread.m_41751_(null);
        bread.m_41784_().m_128405_("Extra", 1);
        BaseLunchboxItem.cleanFoodNBT(bread);
        assertNull(bread.m_41783_());
    }
}
