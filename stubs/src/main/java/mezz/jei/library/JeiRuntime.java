// Stand-in for JEI's runtime: finds the @JeiPlugin classes among the scanned mod classes, calls them,
// and records the categories, recipes and drawables they register and the slots each recipe lays out.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public class JeiRuntime {
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    public final Map<RecipeType<?>, List<?>> recipes = new LinkedHashMap<>();

    public record Drawable(String what, int getWidth, int getHeight) implements IDrawable {
    }

    public record SlotLayout(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) implements IRecipeSlotBuilder {
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }
    }

    public static JeiRuntime start() throws ReflectiveOperationException {
        JeiRuntime runtime = new JeiRuntime();
        IGuiHelper guiHelper = new IGuiHelper() {
            public IDrawable createDrawable(ResourceLocation texture, int u, int v, int width, int height) {
                return new Drawable(texture + " region " + u + "," + v, width, height);
            }

            public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
                return new Drawable("ingredient " + ingredient, 16, 16);
            }
        };
        IJeiHelpers helpers = () -> guiHelper;
        // Here each plugin registers its categories and then its recipes before the next plugin
        // starts, whereas JEI runs each registration step over all plugins before the next step.
        for (Class<?> type : ModList.get().getScannedClasses()) {
            if (!type.isAnnotationPresent(JeiPlugin.class)) continue;
            IModPlugin plugin = (IModPlugin) type.getConstructor().newInstance();
            plugin.registerCategories(new IRecipeCategoryRegistration() {
                public void addRecipeCategories(IRecipeCategory<?>... categories) {
                    runtime.categories.addAll(List.of(categories));
                }

                public IJeiHelpers getJeiHelpers() {
                    return helpers;
                }
            });
            plugin.registerRecipes(new IRecipeRegistration() {
                public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
                    // A second list for the same recipe type replaces the first here, where JEI
                    // keeps both.
                    runtime.recipes.put(recipeType, list);
                }
            });
        }
        return runtime;
    }

    /** The slots a category lays out for one of its recipes. */
    public static <T> List<SlotLayout> layout(IRecipeCategory<T> category, Object recipe) {
        List<SlotLayout> slots = new ArrayList<>();
        category.setRecipe((role, x, y) -> {
            SlotLayout slot = new SlotLayout(role, x, y, new ArrayList<>());
            slots.add(slot);
            return slot;
        }, category.getRecipeType().recipeClass().cast(recipe), new IFocusGroup() {
        });
        return slots;
    }
}
