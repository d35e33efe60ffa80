/*
 * Exercises the cooling lunchbox with GregTech cells present: filling it through its screen, the
 * ice bar and tooltips, world ticks wearing ice down, eating from it, and reading its contents
 * back from the "Items" NBT. Boxes are either filled by clicking through the menu (open, move) or
 * written straight into a 12-slot handler (box) and read back with slot(). cooled() checks the TFC
 * food trait the box applies. Ticked tests seed the server level's random first so the amount of
 * wear repeats between runs.
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gregtechceu.gtceu.common.data.GTItems;

import dev.thomas.tfclunchbox.client.screen.CoolingLunchboxScreen;
import dev.thomas.tfclunchbox.integration.GregTechCellHelper;
import dev.thomas.tfclunchbox.item.CoolingLunchboxItem;
import dev.thomas.tfclunchbox.item.ModItems;

import host.Host;

import java.util.List;
import java.util.Map;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The cooling lunchbox and its tooltip (GregTech present). Menu: food 0-8, ice 9, active ice 10, spent cells 11, hotbar from 39. */
class CoolingLunchboxTest {
    static Inventory inv;

    @BeforeAll
    static void load() throws Exception {
        Host.load();
        Host.joinWorld();
        inv = Host.serverPlayer.m_150109_();
    }

    @Test
    void j8_openFillCoolRenderThenTicksWearIceOnlyWithFood() {
        ItemStack box = open(of("bread", 2), of("apple", 1), new ItemStack(Items.f_42201_, 4), of("golden_apple", 1));
        AbstractContainerMenu menu = Host.serverPlayer.f_36096_;
        assertInstanceOf(CoolingLunchboxScreen.class, Minecraft.m_91087_().f_91080_);
        move(40, 0);
        move(41, 1);
        move(42, 2); // packed ice refused by a food slot, still on the cursor
        assertEquals(4, menu.m_142621_().m_41613_());
        // Dropping 4 packed ice on slot 9 keeps 3 there and moves 1 into active slot 10 with
        // IceDurability 300. Both foods already in the box are cooled at once.
        Host.click(9, 0, ClickType.PICKUP);
        assertEquals(3, menu.m_38853_(9).m_7993_().m_41613_());
        assertEquals("1 minecraft:packed_ice {IceDurability:300}", menu.m_38853_(10).m_7993_().toString());
        assertTrue(cooled(menu.m_38853_(0).m_7993_()) && cooled(menu.m_38853_(1).m_7993_()));
        move(43, 9); // food refused by the ice slots
        // Clicking the active slot with the golden apple on the cursor does nothing: the apple
        // stays on the cursor and slot 9 still holds 3.
        Host.click(10, 0, ClickType.PICKUP);
        assertEquals("1 minecraft:golden_apple", menu.m_142621_().toString());
        assertEquals(3, menu.m_38853_(9).m_7993_().m_41613_());
        Host.click(43, 0, ClickType.PICKUP);

        // With the mouse at 267,80, over the active slot, the render records the ice bar fill and
        // an "Ice: 300 / 300" tooltip. At 268,45 it shows the help text.
        List<String> overIce = Host.renderScreen(267, 80);
        assertTrue(overIce.contains("fill 259,72 to 275,74 color FF00AAFF"), overIce.toString());
        assertTrue(overIce.contains("tooltip at 267,80: Ice: 300 / 300"), overIce.toString());
        assertTrue(Host.renderScreen(268, 45).contains("tooltip at 268,45: Ice Slots | Put ice in the top slot; it moves to the middle slot to cool your food."
                + " | Ice melts over time and is refilled from the top slot. | A GregTech universal fluid cell filled with ice also works."
                + " | Empty capsules are moved to the bottom slot."));
        Host.closeMenu();

        // noFood holds only active ice at 300 and sits in slot 5 while box stays at slot 0. After
        // 2000 ticks box's ice has dropped below 300 but not to 0, and noFood's is still 300, so
        // ice wears only while the box holds food.
        ItemStack noFood = box(Map.of(10, ice(Items.f_42201_, 300)));
        inv.m_6836_(5, noFood);
        Host.serverLevel.seedRandom(1);
        Host.tick(2000);
        int left = slot(box, 10).m_41783_().m_128451_("IceDurability");
        assertTrue(left > 0 && left < 300, "" + left);
        assertTrue(cooled(slot(box, 0)));
        assertEquals(300, slot(noFood, 10).m_41783_().m_128451_("IceDurability"));
    }

    /**
     * Two cells each hold 2 of gtceu:ice. Dropping them on slot 9 leaves 1 cell there and makes
     * the other active with 2 left.
     */
    @Test
    void j8_iceCellCoolsIsDrainedByTicksAndSpentCellsStackInSlot11() {
        ItemStack cells = cell(2);
        cells.m_41764_(2);
        ItemStack box = open(of("bread", 1), cells);
        AbstractContainerMenu menu = Host.serverPlayer.f_36096_;
        move(40, 0);
        move(41, 9);
        assertEquals(1, menu.m_38853_(9).m_7993_().m_41613_());
        assertEquals(2, GregTechCellHelper.getCellDurability(menu.m_38853_(10).m_7993_()));
        assertTrue(cooled(menu.m_38853_(0).m_7993_()));
        List<String> overCell = Host.renderScreen(267, 80);
        // A cell draws a 1-pixel bar in a different colour from ice, and its tooltip gives
        // millibuckets.
        assertTrue(overCell.contains("fill 259,86 to 260,88 color FFFF0100"), overCell.toString());
        assertTrue(overCell.contains("tooltip at 267,80: Ice: 2 mB"), overCell.toString());
        Host.closeMenu();

        Host.serverLevel.seedRandom(2);
        // After 6000 ticks both cells are drained and stack as 2 empty cells in slot 11, and with
        // nothing left to cool it the bread loses its cooled mark.
        Host.tick(6000);
        assertTrue(slot(box, 9).m_41619_() && slot(box, 10).m_41619_());
        assertEquals("2 gtceu:universal_fluid_cell", slot(box, 11).toString());
        assertFalse(cooled(slot(box, 0)));
    }

    @Test
    void j8_boxFilledThroughItsScreenAndReadBackFromItsNbtServesItsContents() {
        ItemStack box = open(of("bread", 2), of("apple", 1), new ItemStack(Items.f_42201_, 2));
        move(40, 0);
        move(41, 1);
        move(42, 9);
        Host.closeMenu();
        // Round-trips the box through its NBT into a new stack, then compares all 12 slots through
        // that stack's item handler. Slot 9 keeps 1 of the 2 packed ice, since the other became
        // active.
        IItemHandler loaded = ItemStack.m_41712_(box.m_41739_(new CompoundTag()))
                .getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        for (int i = 0; i < 12; i++) assertEquals(slot(box, i).toString(), loaded.getStackInSlot(i).toString(), "slot " + i);
        assertEquals("1 minecraft:packed_ice", loaded.getStackInSlot(9).toString());
    }

    @Test
    void j7_tooltipListsContentsWithCooledMarkAndCoolingState() {
        // The second tooltip argument is true here; the call with false below ends with the "Hold
        // Shift" hint instead. An empty cell in slot 11 with no active ice reads "Cooling
        // inactive".
        List<String> warm = Host.tooltip(box(Map.of(0, of("bread", 2), 11, new ItemStack(GTItems.UNIVERSAL_FLUID_CELL))), true);
        assertEquals(List.of(" • Bread x2", "Cooling inactive",
                "Holds up to 9 stacks of food. Ice keeps the food cooled and slows its decay."), warm.subList(3, 6));
        // Bread in slots 0 and 2 merges into one line, 2 + 3 = x5. The ❄ mark shows even though
        // this food was never given the trait, because active ice is present.
        ItemStack coldBox = box(Map.of(0, of("bread", 2), 1, of("apple", 1), 2, of("bread", 3), 10, ice(Items.f_41980_, 50)));
        assertEquals(List.of("Cooling Lunchbox", "Keeps food fresh and cools it with ice", "Contents:", " • Bread x5 ❄", " • Apple x1 ❄",
                "Cooling active", "Hold Shift for more information"), Host.tooltip(coldBox, false));
    }

    @Test
    void maxDurabilityByIceKind() {
        // The three ice kinds give 100, 300 and 900. An empty stack and a non-ice item both fall
        // back to 100.
        assertEquals(List.of(100, 300, 900, 100, 100), List.of(new ItemStack(Items.f_41980_), new ItemStack(Items.f_42201_),
                new ItemStack(Items.f_42363_), ItemStack.f_41583_, of("bread", 1)).stream().map(CoolingLunchboxItem::getMaxDurabilityForIce).toList());
    }

    @Test
    void spentIceIsReplacedFromTheUpperSlotAndWithoutSpareTheFoodLosesTheCooledMark() {
        // refilled has its active ice at 1 plus a spare in slot 9. lastIce has no spare.
        ItemStack refilled = box(Map.of(0, cold(of("bread", 1)), 9, new ItemStack(Items.f_41980_), 10, ice(Items.f_42201_, 1)));
        ItemStack lastIce = box(Map.of(0, cold(of("bread", 1)), 10, ice(Items.f_42201_, 1)));
        clear();
        inv.m_6836_(0, refilled);
        inv.m_6836_(1, lastIce);
        Host.serverLevel.seedRandom(3);
        Host.tick(1500);
        // The spare moved into active slot 10, and after 1500 ticks it still holds more than 80 of
        // its 100, so the food stays cooled. In lastIce the active slot empties and the cooled
        // mark is removed.
        assertTrue(slot(refilled, 9).m_41619_());
        assertEquals(Items.f_41980_, slot(refilled, 10).m_41720_());
        assertTrue(slot(refilled, 10).m_41783_().m_128451_("IceDurability") > 80);
        assertTrue(cooled(slot(refilled, 0)));
        assertTrue(slot(lastIce, 10).m_41619_());
        assertFalse(cooled(slot(lastIce, 0)));
    }

    @Test
    void eachMealUsesOnePointOfIceOrCell() {
        // Each meal takes one point: 900 → 899. Hunger goes 10 → 15 and one of the 2 bread is
        // eaten.
        ItemStack blue = eat(box(Map.of(0, of("bread", 2), 10, new ItemStack(Items.f_42363_))));
        assertEquals(1, slot(blue, 0).m_41613_());
        assertEquals(899, slot(blue, 10).m_41783_().m_128451_("IceDurability"));
        assertEquals(15, Host.serverPlayer.m_36324_().m_38702_());

        // Ice at 1 is used up by the meal, and the remaining apple loses its cooled mark.
        ItemStack melted = eat(box(Map.of(0, cold(of("bread", 2)), 1, cold(of("apple", 1)), 10, ice(Items.f_41980_, 1))));
        assertTrue(slot(melted, 10).m_41619_());
        assertFalse(cooled(slot(melted, 1)));

        ItemStack drained = eat(box(Map.of(0, of("bread", 2), 10, cell(2))));
        assertEquals(1, GregTechCellHelper.getCellDurability(slot(drained, 10)));

        // A cell down to its last point empties and joins the empty cell already in slot 11,
        // giving a stack of 2.
        ItemStack spent = eat(box(Map.of(0, of("bread", 2), 10, cell(1), 11, new ItemStack(GTItems.UNIVERSAL_FLUID_CELL))));
        assertTrue(slot(spent, 10).m_41619_());
        assertEquals("2 gtceu:universal_fluid_cell", slot(spent, 11).toString());

        // An empty fluid cell in the active slot does not count as cooling, so the apple loses its
        // mark.
        ItemStack emptyCell = eat(box(Map.of(0, of("bread", 2), 1, cold(of("apple", 1)), 10, new ItemStack(GTItems.FLUID_CELL))));
        assertFalse(cooled(slot(emptyCell, 1)));
    }

    @Test
    void shiftClickPutsIceInTheIceSlotAndFoodInAFoodSlot() {
        // Shift-clicking 4 packed ice puts 1 in active slot 10 at 300 and 3 in slot 9. The next 2
        // stack onto slot 9 to make 5, and the bread goes to a food slot cooled.
        open(new ItemStack(Items.f_42201_, 4), new ItemStack(Items.f_42201_, 2), of("bread", 1));
        AbstractContainerMenu menu = Host.serverPlayer.f_36096_;
        Host.click(40, 0, ClickType.QUICK_MOVE);
        assertEquals(300, menu.m_38853_(10).m_7993_().m_41783_().m_128451_("IceDurability"));
        assertEquals(3, menu.m_38853_(9).m_7993_().m_41613_());
        Host.click(41, 0, ClickType.QUICK_MOVE);
        assertEquals(5, menu.m_38853_(9).m_7993_().m_41613_());
        Host.click(42, 0, ClickType.QUICK_MOVE);
        assertTrue(inv.m_8020_(1).m_41619_() && inv.m_8020_(2).m_41619_() && inv.m_8020_(3).m_41619_());
        assertTrue(cooled(menu.m_38853_(0).m_7993_()));
        Host.closeMenu();
    }

    @Test
    void cooledFoodThatFindsNoRoomOutsideStaysCooled() {
        // 10 bread go into food slot 0, then inventory slots 1-35 are filled so only 4 more bread
        // fit, on top of the 60 in slot 1.
        open(new ItemStack(Items.f_42201_), of("bread", 10));
        AbstractContainerMenu menu = Host.serverPlayer.f_36096_;
        Host.click(40, 0, ClickType.QUICK_MOVE);
        Host.click(41, 0, ClickType.QUICK_MOVE);
        for (int i = 1; i < 36; i++) inv.m_6836_(i, of(i == 1 ? "bread" : "stone", i == 1 ? 60 : 64));
        // Quick-moving straight through the menu moves 4 bread out, 60 → 64. The 6 left in the box
        // keep the cooled mark.
        menu.m_7648_(Host.serverPlayer, 0);
        assertEquals(64, inv.m_8020_(1).m_41613_());
        assertEquals(6, menu.m_38853_(0).m_7993_().m_41613_());
        assertTrue(cooled(menu.m_38853_(0).m_7993_()), "the part that did not fit");
        // With no room at all, a quick-move click leaves all 6 in place and still cooled.
        Host.click(0, 0, ClickType.QUICK_MOVE);
        assertEquals(6, menu.m_38853_(0).m_7993_().m_41613_());
        assertTrue(cooled(menu.m_38853_(0).m_7993_()), "the food with no room at all");
        Host.closeMenu();
    }

    /** Clears the inventory, holds a new cooling lunchbox in hotbar slot 0, the stacks after it, and sneak-uses it. */
    private static ItemStack open(ItemStack... hotbar) {
        clear();
        ItemStack box = new ItemStack(ModItems.COOLING_LUNCHBOX.get());
        inv.f_35977_ = 0;
        inv.m_6836_(0, box);
        for (int i = 0; i < hotbar.length; i++) inv.m_6836_(i + 1, hotbar[i]);
        Host.serverPlayer.m_20260_(true);
        Host.localPlayer.m_20260_(true);
        Host.use(InteractionHand.MAIN_HAND);
        Host.serverPlayer.m_20260_(false);
        Host.localPlayer.m_20260_(false);
        return box;
    }

    private static void clear() {
        for (int i = 0; i < inv.m_6643_(); i++) inv.m_6836_(i, ItemStack.f_41583_);
    }

    private static void move(int from, int to) {
        Host.click(from, 0, ClickType.PICKUP);
        Host.click(to, 0, ClickType.PICKUP);
    }

    /**
     * Hunger is set to 10 so a meal shows as a rise. 32 use ticks finish eating, and slot 0 is
     * then read again for the box left in hand.
     */
    private static ItemStack eat(ItemStack box) {
        inv.f_35977_ = 0;
        inv.m_6836_(0, box);
        Host.serverPlayer.m_36324_().m_38705_(10);
        Host.use(InteractionHand.MAIN_HAND);
        Host.useTicks(32);
        return inv.m_8020_(0);
    }

    /**
     * The handler has 12 slots to match the box's own layout, and it is written straight into the
     * "Items" tag without opening any menu.
     */
    private static ItemStack box(Map<Integer, ItemStack> slots) {
        ItemStackHandler handler = new ItemStackHandler(12);
        slots.forEach(handler::setStackInSlot);
        ItemStack box = new ItemStack(ModItems.COOLING_LUNCHBOX.get());
        box.m_41784_().m_128365_("Items", handler.serializeNBT());
        return box;
    }

    private static ItemStack slot(ItemStack box, int slot) {
        ItemStackHandler handler = new ItemStackHandler(12);
        handler.deserializeNBT(box.m_41784_().m_128469_("Items"));
        return handler.getStackInSlot(slot);
    }

    private static ItemStack of(String id, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", id)), count);
    }

    private static ItemStack ice(net.minecraft.world.item.Item kind, int durability) {
        ItemStack ice = new ItemStack(kind);
        ice.m_41784_().m_128405_("IceDurability", durability);
        return ice;
    }

    private static ItemStack cell(int amount) {
        return GregTechCellHelper.createFilledCell(new ItemStack(GTItems.UNIVERSAL_FLUID_CELL), "gtceu:ice", amount);
    }

    private static ItemStack cold(ItemStack food) {
        FoodCapability.applyTrait(food, CoolingLunchboxItem.getLunchboxCooledTrait());
        return food;
    }

    private static boolean cooled(ItemStack food) {
        return FoodCapability.hasTrait(food, CoolingLunchboxItem.getLunchboxCooledTrait());
    }
}
