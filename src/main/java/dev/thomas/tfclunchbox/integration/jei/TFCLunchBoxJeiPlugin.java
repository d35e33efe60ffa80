/*
 * Connects the mod to JEI. JEI finds the class through @JeiPlugin, registers the fill-capsule
 * category, and then asks for recipes. Those are pulled from the client's recipe manager by
 * keeping only FillCapsuleRecipe instances. FILL_CAPSULE_TYPE is the shared key that ties these
 * recipes to FillCapsuleRecipeCategory.
 */
package dev.thomas.tfclunchbox.integration.jei;

import dev.thomas.tfclunchbox.TFCLunchBox;
import dev.thomas.tfclunchbox.recipe.FillCapsuleRecipe;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

import org.jetbrains.annotations.NotNull;

@JeiPlugin
public class TFCLunchBoxJeiPlugin implements IModPlugin {
    /**
     * Its id is tfclunchbox:fill_capsule, and the category reads this same constant, so both sides
     * must keep using it.
     */
    public static final RecipeType<FillCapsuleRecipe> FILL_CAPSULE_TYPE =
            RecipeType.create("tfclunchbox", "fill_capsule", FillCapsuleRecipe.class);

    @Override
    public @NotNull ResourceLocation getPluginUid() {
        return new ResourceLocation("tfclunchbox", "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(
                new FillCapsuleRecipeCategory(registration.getJeiHelpers().getGuiHelper())
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        try {
            Minecraft minecraft = Minecraft.m_91087_();
            // Recipes are read only through f_91073_. When it is null, a warning is logged and the
            // category receives no recipes.
            if (minecraft.f_91073_ == null) {
                TFCLunchBox.LOGGER.warn("Cannot register JEI recipes: level is null");
                return;
            }
            
            RecipeManager recipeManager = minecraft.f_91073_.m_7465_();
            // Recipes of every type are scanned and narrowed by instanceof before the cast. If no
            // FillCapsuleRecipe is loaded, an empty list is passed on.
            List<FillCapsuleRecipe> recipes = recipeManager.m_44051_()
                    .stream()
                    .filter(recipe -> recipe instanceof FillCapsuleRecipe)
                    .map(recipe -> (FillCapsuleRecipe) recipe)
                    .toList();
                    
            registration.addRecipes(FILL_CAPSULE_TYPE, recipes);
        } catch (Exception e) {
            // Failures are logged by message and swallowed, so the exception never reaches JEI and
            // no fill recipes are added.
            TFCLunchBox.LOGGER.error("Error registering JEI recipes: " + e.getMessage());
        }
    }
}
