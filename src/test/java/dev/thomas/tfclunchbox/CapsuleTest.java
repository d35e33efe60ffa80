/*
 * Tests the universal capsule on a loaded game host: right-clicking the block placed at ICE, the
 * shaped craft, the craft event, the FillCapsuleRecipe and the tooltip and durability bar. The
 * fill is the "Durability" int tag on the stack. It rises by 10 per click or per ice item in the
 * grid and is capped at 1000. load() starts the host, joins a world and places the two blocks
 * before any test runs. The click tests put their own stack into inventory slot 0, and the grid
 * tests use a fresh grid.
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.recipe.FillCapsuleRecipe;

import host.Host;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The universal capsule: filling it at an ice block, the fill recipe, its tooltip. */
class CapsuleTest {
    /**
     * ICE and STONE sit side by side at the same height. load() gives the click tests one position
     * that fills the capsule and one that does not.
     */
    static final BlockPos ICE = new BlockPos(1, 64, 1);
    static final BlockPos STONE = new BlockPos(2, 64, 1);
    /**
     * Stands for an empty cell in the 3x3 patterns passed to Host.craft.
     */
    static final ItemStack AIR = ItemStack.f_41583_;

    @BeforeAll
    static void load() throws Exception {
        Host.load();
        Host.joinWorld();
        Host.serverLevel.m_46597_(ICE, Blocks.f_50126_.m_49966_());
        Host.serverLevel.m_46597_(STONE, Blocks.f_50069_.m_49966_());
    }

    /**
     * Builds a capsule whose "Durability" tag is set explicitly, so even a fill of 0 carries the
     * tag, unlike a plain new capsule stack.
     */
    private static ItemStack capsule(int durability) {
        ItemStack stack = new ItemStack(ModItems.UNIVERSAL_CAPSULE.get());
        stack.m_41784_().m_128405_("Durability", durability);
        return stack;
    }

    private static ItemStack item(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", id)));
    }

    private static int durability(ItemStack stack) {
        return stack.m_41783_().m_128451_("Durability");
    }

    /**
     * Trace: a new capsule goes 0 → 10 → 20 over two clicks. Set to 995, one more click gives
     * 1000, not 1005, so the last step is clamped to the cap.
     */
    @Test
    void rightClickingIceFillsTheCapsuleTenAtATimeUpToFull() {
        ItemStack held = new ItemStack(ModItems.UNIVERSAL_CAPSULE.get());
        Host.serverPlayer.m_150109_().m_6836_(0, held);
        assertTrue(Host.rightClickBlock(ICE, InteractionHand.MAIN_HAND));
        assertEquals(10, durability(held));
        assertEquals("Filled Universal Capsule", held.m_41786_().getString());
        // A successful fill also swings the hand that used the capsule.
        assertEquals(InteractionHand.MAIN_HAND, Host.serverPlayer.swingingArm);
        assertTrue(Host.rightClickBlock(ICE, InteractionHand.MAIN_HAND));
        assertEquals(20, durability(held));

        held.m_41784_().m_128405_("Durability", 995);
        assertTrue(Host.rightClickBlock(ICE, InteractionHand.MAIN_HAND));
        assertEquals(1000, durability(held));
    }

    /**
     * Three refused clicks. A capsule at 1000 stays at 1000 and keeps the plain name. An empty
     * capsule on STONE stays at 0. A non-capsule item on ICE returns false and gets no tag at all.
     */
    @Test
    void clicksThatDoNotFillAreLeftAlone() {
        ItemStack full = capsule(1000);
        Host.serverPlayer.m_150109_().m_6836_(0, full);
        assertFalse(Host.rightClickBlock(ICE, InteractionHand.MAIN_HAND));
        assertEquals(1000, durability(full));
        assertEquals("Universal Capsule", full.m_41786_().getString());

        ItemStack empty = capsule(0);
        Host.serverPlayer.m_150109_().m_6836_(0, empty);
        assertFalse(Host.rightClickBlock(STONE, InteractionHand.MAIN_HAND));
        assertEquals(0, durability(empty));

        ItemStack bread = item("bread");
        Host.serverPlayer.m_150109_().m_6836_(0, bread);
        assertFalse(Host.rightClickBlock(ICE, InteractionHand.MAIN_HAND));
        assertFalse(bread.m_41782_());
    }

    /**
     * Four iron around glass crafts a capsule whose tag exists and reads 0. Of the two stacks
     * drawn, only capsule(500) at x 20 records a bar line, of width 7, so an empty capsule draws
     * no bar.
     */
    @Test
    void craftedCapsuleStartsEmptyAndItsBarShowsTheFill() {
        ItemStack iron = item("iron_ingot");
        ItemStack crafted = Host.craft(AIR, iron, AIR, iron, item("glass"), iron, AIR, iron, AIR);
        assertEquals(ModItems.UNIVERSAL_CAPSULE.get(), crafted.m_41720_());
        assertTrue(crafted.m_41783_().m_128441_("Durability"));
        assertEquals(0, durability(crafted));

        GuiGraphics graphics = new GuiGraphics();
        graphics.m_280370_(Minecraft.m_91087_().f_91062_, crafted, 0, 0);
        graphics.m_280370_(Minecraft.m_91087_().f_91062_, capsule(500), 20, 0);
        assertEquals(List.of("bar 7 at 20,0"), graphics.lines);
    }

    /**
     * Each pass posts the craft event for a result at 500 with one ingredient in grid slot 4.
     * Glass resets the result to 0, while an ice item or a capsule of 300 leaves it at 500. The
     * expected values line up with the ingredients list by index.
     */
    @Test
    void craftEventEmptiesOnlyCapsulesCraftedWithoutIceOrCapsule() {
        List<ItemStack> ingredients = List.of(item("glass"), new ItemStack(Items.f_41980_), capsule(300));
        int[] expected = {0, 500, 500};
        for (int i = 0; i < 3; i++) {
            TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
            grid.m_6836_(4, ingredients.get(i));
            ItemStack result = capsule(500);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(Host.serverPlayer, result, grid));
            assertEquals(expected[i], durability(result), ingredients.get(i).toString());
        }
    }

    /**
     * Exactly one FillCapsuleRecipe is loaded from data, with id tfclunchbox:fill_capsule. 950
     * plus five ice at 10 each reaches exactly 1000, which still matches.
     */
    @Test
    void fillRecipeFromDataAddsTenPerIceUpToFull() {
        assertEquals(List.of(new ResourceLocation("tfclunchbox:fill_capsule")), Host.RECIPES.m_44051_().stream()
                .filter(FillCapsuleRecipe.class::isInstance).map(r -> r.m_6423_()).toList());

        ItemStack ice = new ItemStack(Items.f_41980_);
        ItemStack result = Host.craft(capsule(950), ice, ice, ice, ice, ice);
        assertEquals(ModItems.UNIVERSAL_CAPSULE.get(), result.m_41720_());
        assertEquals(1000, durability(result));
        assertEquals("Filled Universal Capsule", result.m_41786_().getString());
    }

    /**
     * Each craft returns an empty stack. 950 plus six ice would be 1010, over the cap. The other
     * grids fail because they have two capsules, a non-ice item, a capsule alone, or ice alone.
     */
    @Test
    void fillRecipeNeedsOneCapsuleAndOnlyIceWithinTheCap() {
        ItemStack ice = new ItemStack(Items.f_41980_);
        assertTrue(Host.craft(capsule(950), ice, ice, ice, ice, ice, ice).m_41619_());
        assertTrue(Host.craft(capsule(0), capsule(0), ice).m_41619_());
        assertTrue(Host.craft(capsule(0), ice, item("bread")).m_41619_());
        assertTrue(Host.craft(capsule(0)).m_41619_());
        assertTrue(Host.craft(ice, ice).m_41619_());
    }

    /**
     * 990 plus three ice would be 1020, so the match test fails. Calling assemble directly still
     * clamps the result to 1000 rather than going past it.
     */
    @Test
    void assembleNeverFillsPastFull() {
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        grid.m_6836_(0, capsule(990));
        for (int slot = 1; slot <= 3; slot++) grid.m_6836_(slot, new ItemStack(Items.f_41980_));
        FillCapsuleRecipe recipe = new FillCapsuleRecipe(new ResourceLocation("tfclunchbox:fill_capsule"));
        assertFalse(recipe.m_5818_(grid, Host.serverLevel));
        assertEquals(1000, durability(recipe.m_5874_(grid, RegistryAccess.EMPTY)));
    }

    /**
     * A filled capsule lists "Ice: n / 1000". A new capsule without the tag shows the craft hint
     * instead.
     */
    @Test
    void tooltipShowsTheFillOrHowToFill() {
        assertEquals(List.of("Universal Capsule", "Filled with ice for cooling lunchboxes", "Ice: 500 / 1000"),
                Host.tooltip(capsule(500), false));
        assertEquals(List.of("Universal Capsule", "Craft with ice to fill it"),
                Host.tooltip(new ItemStack(ModItems.UNIVERSAL_CAPSULE.get()), false));
    }
}
