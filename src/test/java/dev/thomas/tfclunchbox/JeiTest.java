/*
 * Tests the JEI plugin twice. First, JeiRuntime is started while Minecraft has no client level,
 * with the mod logger's output captured. Second, Host.jei is checked after the world is joined.
 * The category's title, background, icon, recipe list and the laid-out slots of the single
 * fill-capsule recipe are compared with fixed values.
 */
package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.recipe.FillCapsuleRecipe;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The JEI plugin once the world is joined, and started before any client level exists. */
class JeiTest {
    /**
     * Filled by the appender only during the runtime start without a level, one "LEVEL message"
     * string per event.
     */
    static final List<String> LOG = new ArrayList<>();
    static JeiRuntime withoutLevel;

    @BeforeAll
    static void load() throws Exception {
        Host.load();
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOG.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        // The appender is started before it is attached, then detached before the world is joined,
        // so later log output never reaches LOG.
        appender.start();
        ((Logger) TFCLunchBox.LOGGER).addAppender(appender);
        // Checks the precondition that no client level exists yet, so the runtime started next
        // sees a null level.
        assertNull(Minecraft.m_91087_().f_91073_);
        withoutLevel = JeiRuntime.start();
        ((Logger) TFCLunchBox.LOGGER).removeAppender(appender);
        Host.joinWorld();
    }

    @Test
    void pluginRegistersTheFillCapsuleCategoryAndTheLoadedRecipes() {
        assertEquals(1, Host.jei.categories.size());
        IRecipeCategory<?> category = Host.jei.categories.get(0);
        assertEquals("Filling the Universal Capsule", category.getTitle().getString());
        assertEquals(new JeiRuntime.Drawable("minecraft:textures/gui/container/crafting_table.png region 29,16", 116, 54),
                category.getBackground());
        assertEquals(new JeiRuntime.Drawable("ingredient 1 tfclunchbox:universal_capsule", 16, 16), category.getIcon());
        List<?> recipes = Host.jei.recipes.get(category.getRecipeType());
        // JEI must receive exactly the FillCapsuleRecipe instances from the recipe manager, in the
        // same order, and there is one of them.
        assertEquals(Host.RECIPES.m_44051_().stream().filter(FillCapsuleRecipe.class::isInstance).toList(), recipes);
        assertEquals(1, recipes.size());

        List<JeiRuntime.SlotLayout> slots = JeiRuntime.layout(category, recipes.get(0));
        // Two inputs, capsule and ice, then an output capsule carrying "Durability" 10 and the
        // filled name.
        assertEquals(List.of(RecipeIngredientRole.INPUT, RecipeIngredientRole.INPUT, RecipeIngredientRole.OUTPUT),
                slots.stream().map(JeiRuntime.SlotLayout::role).toList());
        assertEquals(ModItems.UNIVERSAL_CAPSULE.get(), slots.get(0).stacks().get(0).m_41720_());
        assertEquals(Items.f_41980_, slots.get(1).stacks().get(0).m_41720_());
        ItemStack output = slots.get(2).stacks().get(0);
        assertEquals(ModItems.UNIVERSAL_CAPSULE.get(), output.m_41720_());
        assertEquals(10, output.m_41783_().m_128451_("Durability"));
        assertEquals("Filled Universal Capsule", output.m_41786_().getString());
        for (JeiRuntime.SlotLayout slot : slots) {
            // Each 16x16 slot must lie inside the 116x54 background.
            assertTrue(slot.x() >= 0 && slot.y() >= 0 && slot.x() + 16 <= 116 && slot.y() + 16 <= 54, slot.toString());
        }
    }

    @Test
    void withoutAClientLevelItWarnsAndRegistersNoRecipes() {
        assertEquals(1, withoutLevel.categories.size());
        // Without a level the category is still registered, but no recipes are, and the one
        // warning is the only thing logged.
        assertTrue(withoutLevel.recipes.isEmpty(), withoutLevel.recipes.toString());
        assertEquals(List.of("WARN Cannot register JEI recipes: level is null"), LOG);
    }
}
