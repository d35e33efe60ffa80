/*
 * Tests the electric lunchbox against a host game with GregTech loaded. They cover opening its
 * menu by sneak-use, charging from a battery in slot 9, the cooled trait on stored food, the drawn
 * energy bar and tooltip, and the static helpers for energy, eat-slot rotation, battery detection
 * and charging. The helpers build a box stack directly by writing a ten-slot handler under "Items"
 * and the energy through setStoredEnergy. They read saved contents back the same way, so a test
 * can check what the box holds without a menu open. The Forge Energy battery is registered before
 * Host.load, and each test starts from an emptied server inventory.
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gregtechceu.gtceu.common.data.GTItems;

import dev.thomas.tfclunchbox.client.screen.ElectricLunchboxScreen;
import dev.thomas.tfclunchbox.item.ElectricLunchboxItem;
import dev.thomas.tfclunchbox.item.ModItems;

import host.Host;

import java.util.List;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The electric lunchbox with GregTech: menu, charging, cooling, its tooltip and its public helpers. */
class ElectricLunchboxTest {
    /** A Forge Energy battery (tagged tfclunchbox:electric_batteries by test data), its energy kept as "Charge". */
    static final Item FE_BATTERY = new Item(new Item.Properties().m_41487_(1)) {
        // Exposes only the energy capability. Its storage reads and writes the same stack's
        // "Charge", so charge(stack) sees exactly what extractEnergy took.
        @Override
        public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
            IEnergyStorage storage = new IEnergyStorage() {
                public boolean canExtract() {
                    return true;
                }

                public int extractEnergy(int max, boolean simulate) {
                    // Takes the smaller of the request and the charge. For example, a request of
                    // 100 against a charge of 1000 returns 100 and leaves 900, and a request of
                    // 100 against 30 returns 30 and leaves 0. A simulated call changes nothing.
                    int taken = (int) Math.min(max, charge(stack));
                    if (!simulate) stack.m_41784_().m_128356_("Charge", charge(stack) - taken);
                    return taken;
                }
            };
            return new ICapabilityProvider() {
                public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                    // Any other capability gets an empty optional, so the item offers energy and
                    // nothing else.
                    return cap == ForgeCapabilities.ENERGY ? LazyOptional.<IEnergyStorage>of(() -> storage).cast() : LazyOptional.empty();
                }
            };
        }
    };
    static Item bread;
    static Item apple;

    @BeforeAll
    static void load() throws Exception {
        // Registered ahead of Host.load and joining the world, so the item already exists while
        // the host loads.
        ForgeRegistries.ITEMS.register("test:fe_battery", FE_BATTERY);
        Host.load();
        Host.joinWorld();
        bread = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:bread"));
        apple = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:apple"));
    }

    @BeforeEach
    void emptyInventory() {
        Inventory inventory = Host.serverPlayer.m_150109_();
        // Clears every slot so stacks left by an earlier test cannot change this one's slot layout
        // or results.
        for (int i = 0; i < inventory.m_6643_(); i++) inventory.m_6836_(i, ItemStack.f_41583_);
    }

    /**
     * Used for both GregTech and Forge Energy batteries. Both keep their charge under "Charge",
     * the key that charge() reads back.
     */
    static ItemStack battery(Item item, long charge) {
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128356_("Charge", charge);
        return stack;
    }

    static long charge(ItemStack battery) {
        return battery.m_41784_().m_128454_("Charge");
    }

    static long energy(ItemStack box) {
        return ElectricLunchboxItem.getStoredEnergy(box);
    }

    /** An electric lunchbox holding the battery in slot 9 and the foods from slot 0 on. */
    static ItemStack box(long energy, ItemStack battery, ItemStack... foods) {
        ItemStack box = new ItemStack(ModItems.ELECTRIC_LUNCHBOX.get());
        // Slots 0 to 8 hold food and slot 9 the battery. With ten foods the battery would
        // overwrite the tenth.
        ItemStackHandler handler = new ItemStackHandler(10);
        for (int i = 0; i < foods.length; i++) handler.setStackInSlot(i, foods[i]);
        handler.setStackInSlot(9, battery);
        box.m_41784_().m_128365_("Items", handler.serializeNBT());
        // Written after "Items", through the item's own setter, so its clamping to 0..8000
        // applies.
        ElectricLunchboxItem.setStoredEnergy(box, energy);
        return box;
    }

    /**
     * Reads what was saved into the box's "Items", not the live menu, so it reflects only what the
     * box wrote back.
     */
    static ItemStack stored(ItemStack box, int slot) {
        ItemStackHandler handler = new ItemStackHandler(10);
        handler.deserializeNBT(box.m_41783_().m_128469_("Items"));
        return handler.getStackInSlot(slot);
    }

    static boolean cooled(ItemStack food) {
        return FoodCapability.hasTrait(food, ElectricLunchboxItem.getLunchboxCooledTrait());
    }

    @Test
    void sneakUseOpensBoxWhoseBatteryKeepsFoodCooledUntilTheEnergyIsUsed() {
        // The box goes in hotbar slot 0 and is selected, with a battery of 1000 and five bread
        // beside it. In the menu, slot 39 holds the bread and slot 38 the battery.
        Inventory inventory = Host.serverPlayer.m_150109_();
        ItemStack box = new ItemStack(ModItems.ELECTRIC_LUNCHBOX.get());
        inventory.m_6836_(0, box);
        inventory.m_6836_(1, battery(GTItems.MV_SODIUM_BATTERY, 1000));
        inventory.m_6836_(2, new ItemStack(bread, 5));
        inventory.f_35977_ = 0;
        Host.serverPlayer.m_20260_(true);
        Host.localPlayer.m_20260_(true);
        Host.use(InteractionHand.MAIN_HAND);
        assertInstanceOf(ElectricLunchboxScreen.class, Minecraft.m_91087_().f_91080_);
        List<Slot> slots = Host.serverPlayer.f_36096_.f_38839_;

        // Bread picked up and clicked on slot 9 must stay on the cursor. It is then placed in food
        // slot 0, where it is not cooled while the box has no energy.
        Host.click(39, 0, ClickType.PICKUP);
        Host.click(9, 0, ClickType.PICKUP);
        assertTrue(slots.get(9).m_7993_().m_41619_(), "food stays out of the battery slot");
        Host.click(0, 0, ClickType.PICKUP);
        assertFalse(cooled(slots.get(0).m_7993_()), "no energy yet");

        // Placing the battery charges the box only in part. The two amounts still add up to 1000,
        // so energy is moved, never created.
        Host.click(38, 0, ClickType.PICKUP);
        Host.click(9, 0, ClickType.PICKUP);
        long first = energy(box);
        assertTrue(first > 0 && first < 1000, "charged, but not all at once: " + first);
        assertEquals(1000, first + charge(slots.get(9).m_7993_()));
        // Taking the battery out and shift-clicking it back in must move another part across.
        Host.click(9, 0, ClickType.PICKUP);
        Host.click(38, 0, ClickType.PICKUP);
        Host.click(38, 0, ClickType.QUICK_MOVE);
        long energy = energy(box);
        assertTrue(energy > first, "charged again after the shift-click");
        assertEquals(1000, energy + charge(slots.get(9).m_7993_()));
        assertTrue(cooled(slots.get(0).m_7993_()));

        List<String> screen = Host.renderScreen(282, 67);
        // The bar's top is 106 minus 52*energy/8000 in integer division. For example, energy 200
        // gives 10400/8000 = 1, so the fill starts at y 105.
        assertTrue(screen.contains("fill 280," + (106 - 52 * energy / 8000) + " to 286,106 color FFFF0000"), screen::toString);
        assertTrue(screen.contains("tooltip at 282,67: Energy: " + energy + " / 8000 FE | Uses 1 FE per second"), screen::toString);

        // Twenty ticks with the menu open must not drain anything.
        Host.tick(20);
        assertEquals(energy, energy(box), "no energy used while a menu is open");
        // The battery is shift-clicked out before closing, so the later ticks show only the drain
        // of 1 FE per 20 ticks.
        Host.click(9, 0, ClickType.QUICK_MOVE);
        Host.closeMenu();
        Host.tick(20);
        assertEquals(energy - 1, energy(box));
        assertTrue(cooled(stored(box, 0)));
        // Runs enough ticks to drain the rest. The energy stops at 0 and the saved bread loses its
        // cooled trait.
        Host.tick(20 * (int) energy);
        assertEquals(0, energy(box));
        assertFalse(cooled(stored(box, 0)));
    }

    @Test
    void cooledFoodThatFindsNoRoomOutsideStaysCooled() {
        Inventory inventory = Host.serverPlayer.m_150109_();
        // The box holds 500 FE and 10 bread in slot 0, with no battery.
        inventory.m_6836_(0, box(500, ItemStack.f_41583_, new ItemStack(bread, 10)));
        inventory.f_35977_ = 0;
        Host.serverPlayer.m_20260_(true);
        Host.localPlayer.m_20260_(true);
        Host.use(InteractionHand.MAIN_HAND);
        Slot first = Host.serverPlayer.f_36096_.f_38839_.get(0);
        Item stone = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:stone"));
        // Slot 1 gets 60 bread and every other main slot 64 stone, so the only room outside is 4
        // bread in slot 1.
        for (int i = 1; i < 36; i++) inventory.m_6836_(i, i == 1 ? new ItemStack(bread, 60) : new ItemStack(stone, 64));
        // Moves menu slot 0 out directly. 60 + 4 fills slot 1 to 64 and leaves 6 of the 10 in the
        // box, still cooled.
        Host.serverPlayer.f_36096_.m_7648_(Host.serverPlayer, 0);
        assertEquals(64, inventory.m_8020_(1).m_41613_());
        assertEquals(6, first.m_7993_().m_41613_());
        assertTrue(cooled(first.m_7993_()), "the part that did not fit");
        // A second shift-click finds no room at all, so the 6 bread stay where they are and keep
        // the trait.
        Host.click(0, 0, ClickType.QUICK_MOVE);
        assertEquals(6, first.m_7993_().m_41613_());
        assertTrue(cooled(first.m_7993_()), "the food with no room at all");
        Host.closeMenu();
    }

    @Test
    void tooltipShowsEnergyAndContentsWithCooledMarks() {
        ItemStack cooledBread = new ItemStack(bread, 2);
        FoodCapability.applyTrait(cooledBread, ElectricLunchboxItem.getLunchboxCooledTrait());
        List<String> lines = Host.tooltip(box(50, ItemStack.f_41583_, cooledBread, new ItemStack(apple)), false);
        assertEquals("Energy: 50 / 8000 FE", lines.get(2));
        assertTrue(lines.containsAll(List.of(" • Bread x2 ❄", " • Apple x1", "Cooling active")), lines::toString);
        // At 0 FE the same cooled bread is listed without the mark and the tooltip says cooling is
        // inactive.
        assertEquals(List.of("Electric Lunchbox", "Keeps food fresh and cools it with electricity", "Energy: 0 / 8000 FE",
                " • Bread x2", "Cooling inactive"), Host.tooltip(box(0, ItemStack.f_41583_, cooledBread), false));
    }

    @Test
    void storedEnergyIsClampedAndConsumedAllOrNothing() {
        ItemStack box = new ItemStack(ModItems.ELECTRIC_LUNCHBOX.get());
        assertEquals(0, energy(box));
        // 8050 is clamped to the 8000 maximum and -5 to 0.
        ElectricLunchboxItem.setStoredEnergy(box, 8050);
        assertEquals(8000, energy(box));
        ElectricLunchboxItem.setStoredEnergy(box, -5);
        assertEquals(0, energy(box));
        // A request larger than the stored amount fails and leaves the energy as it was. An exact
        // request succeeds and leaves 0.
        assertFalse(ElectricLunchboxItem.consumeEnergy(box, 1));
        ElectricLunchboxItem.setStoredEnergy(box, 5);
        assertFalse(ElectricLunchboxItem.consumeEnergy(box, 6));
        assertEquals(5, energy(box));
        assertTrue(ElectricLunchboxItem.consumeEnergy(box, 5));
        assertEquals(0, energy(box));
    }

    @Test
    void nextFoodRotatesForwardOverValidFoodAndWraps() {
        ItemStack e = ItemStack.f_41583_;
        ItemStack stone = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:stone")));
        // The battery argument is empty, so foods land in slots 0 to 5: bread x2 in 2, stone in 4,
        // apple in 5.
        ItemStack box = box(0, e, e, e, new ItemStack(bread, 2), e, stone, new ItemStack(apple));
        // Starting at 3, the search skips empty slot 3 and stone in 4, takes the apple in 5 and
        // stores 6 as the next start. From 6 it wraps past 8 to the bread in 2 and stores 3. Each
        // call removes one item, so the two bread come out on two calls and then an empty stack,
        // while the stone stays in slot 4.
        ElectricLunchboxItem.setEatSlot(box, 3);
        assertEquals(apple, ElectricLunchboxItem.getNextFood(box).m_41720_());
        assertEquals(6, ElectricLunchboxItem.getEatSlot(box));
        assertEquals(bread, ElectricLunchboxItem.getNextFood(box).m_41720_());
        assertEquals(3, ElectricLunchboxItem.getEatSlot(box));
        assertEquals(bread, ElectricLunchboxItem.getNextFood(box).m_41720_());
        assertTrue(ElectricLunchboxItem.getNextFood(box).m_41619_());
        assertEquals(stone.m_41720_(), stored(box, 4).m_41720_());
    }

    @Test
    void batteriesAreTaggedItemsOrGregTechElectricItems() {
        // A GregTech battery counts, and so does the Forge Energy item through the test-data tag.
        // Plain food and an empty stack do not.
        assertTrue(ElectricLunchboxItem.isBattery(new ItemStack(GTItems.MV_SODIUM_BATTERY)));
        assertTrue(ElectricLunchboxItem.isBattery(new ItemStack(FE_BATTERY)));
        assertFalse(ElectricLunchboxItem.isBattery(new ItemStack(bread)));
        assertFalse(ElectricLunchboxItem.isBattery(ItemStack.f_41583_));
    }

    @Test
    void chargeTakesAtMost100AndOnlyTheRoomLeftFromGregTechOrForgeEnergy() {
        // An empty box with no battery inside. Each call moves at most 100 from the given battery.
        ItemStack box = box(0, ItemStack.f_41583_);
        ItemStack gregTech = battery(GTItems.MV_SODIUM_BATTERY, 1000);
        // 1000 in the GregTech battery gives the box 100 and leaves 900. The Forge Energy battery
        // then moves the same 100.
        ElectricLunchboxItem.chargeFromBattery(box, gregTech);
        assertEquals(100, energy(box));
        assertEquals(900, charge(gregTech));
        ItemStack forgeEnergy = battery(FE_BATTERY, 1000);
        ElectricLunchboxItem.chargeFromBattery(box, forgeEnergy);
        assertEquals(200, energy(box));
        assertEquals(900, charge(forgeEnergy));
        // With 7950 stored only 50 fits, so the GregTech battery drops from 900 to 850. Once the
        // box is full the Forge Energy battery keeps its 900.
        ElectricLunchboxItem.setStoredEnergy(box, 7950);
        ElectricLunchboxItem.chargeFromBattery(box, gregTech);
        assertEquals(8000, energy(box));
        assertEquals(850, charge(gregTech));
        ElectricLunchboxItem.chargeFromBattery(box, forgeEnergy);
        assertEquals(900, charge(forgeEnergy));
    }

    @Test
    void inventoryTicksKeepAnEmptyBoxsEnergyAndChargeOnlyWhatTheBatteryLoses() {
        // A box with 10 FE and no food keeps its energy over 20 ticks. The box holding a battery
        // gains exactly the 100 the battery loses.
        ItemStack empty = box(10, ItemStack.f_41583_);
        ItemStack charging = box(0, battery(GTItems.MV_SODIUM_BATTERY, 1000));
        Host.serverPlayer.m_150109_().m_6836_(0, empty);
        Host.serverPlayer.m_150109_().m_6836_(1, charging);
        Host.tick(20);
        assertEquals(10, energy(empty));
        assertEquals(100, energy(charging));
        assertEquals(900, charge(stored(charging, 9)));
    }
}
