/*
 * Describes to JEI how fill-capsule recipes are drawn: a cropped crafting-table texture as
 * background, the capsule as icon, and a fixed layout of two input slots and one output slot. The
 * recipe type comes from the plugin's shared constant, so recipes registered under it land in this
 * category. setRecipe does not read the recipe it is given. Every FillCapsuleRecipe therefore
 * shows the same capsule, Items.f_41980_ and filled result.
 */
package dev.thomas.tfclunchbox.integration.jei;

import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.item.UniversalCapsuleItem;
import dev.thomas.tfclunchbox.recipe.FillCapsuleRecipe;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

public class FillCapsuleRecipeCategory implements IRecipeCategory<FillCapsuleRecipe> {
    private final IDrawable background;
    private final IDrawable icon;
    private final RecipeType<FillCapsuleRecipe> recipeType;

    public FillCapsuleRecipeCategory(IGuiHelper helper) {
        // Crops a 116 by 54 pixel region starting at (29, 16) from the vanilla crafting table
        // texture; the slot coordinates in setRecipe are placed within this region.
        this.background = helper.createDrawable(
            new ResourceLocation("minecraft", "textures/gui/container/crafting_table.png"), 29, 16, 116, 54
        );
        this.icon = helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(ModItems.UNIVERSAL_CAPSULE.get()));
        // This is the same constant the plugin passes to addRecipes, which is how JEI pairs those
        // recipes with this category.
        this.recipeType = TFCLunchBoxJeiPlugin.FILL_CAPSULE_TYPE;
    }

    @Override
    public @NotNull RecipeType<FillCapsuleRecipe> getRecipeType() {
        return recipeType;
    }

    @Override
    public @NotNull Component getTitle() {
        return Component.m_237115_("jei.tfclunchbox.fill_capsule");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, @NotNull FillCapsuleRecipe recipe, @NotNull IFocusGroup focuses) {
        // Input slots
        builder.addSlot(RecipeIngredientRole.INPUT, 19, 19)
                .addItemStack(new ItemStack(ModItems.UNIVERSAL_CAPSULE.get()));

        // The second input sits 18 pixels right of the first, one slot width, so the two appear
        // side by side.
        builder.addSlot(RecipeIngredientRole.INPUT, 37, 19)
                .addItemStack(new ItemStack(Items.f_41980_));

        // Output slot with filled capsule
        ItemStack result = new ItemStack(ModItems.UNIVERSAL_CAPSULE.get());
        // 10 is what one fill step adds to an empty capsule, so the preview shows the result of a
        // single fill; setDurability would clamp any value into 0..MAX_DURABILITY.
        UniversalCapsuleItem.setDurability(result, 10);
        result.m_41714_(Component.m_237115_("item.tfclunchbox.universal_capsule.filled"));
        
        builder.addSlot(RecipeIngredientRole.OUTPUT, 95, 19)
                .addItemStack(result);
    }
}
