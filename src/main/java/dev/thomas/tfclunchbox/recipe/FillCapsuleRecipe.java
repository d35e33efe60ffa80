/*
 * Implements a crafting recipe in which one Universal Capsule plus one or more Items.f_41980_
 * stacks raise the capsule's stored durability by 10 per filler slot. matches accepts the grid
 * only when it holds exactly one capsule, at least one filler and nothing else, and only when the
 * total gain stays within UniversalCapsuleItem.MAX_DURABILITY. assemble then rereads the grid
 * through findCapsule and countIceSlots and returns a modified copy of the capsule. The recipe
 * keeps no state beyond its id, so the serializer rebuilds it from the id alone.
 */
package dev.thomas.tfclunchbox.recipe;

import com.google.gson.JsonObject;

import dev.thomas.tfclunchbox.item.ModItems;
import dev.thomas.tfclunchbox.item.UniversalCapsuleItem;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Custom crafting recipe for filling the Universal Capsule with ice.
 * Place a Universal Capsule in the crafting grid along with ice blocks.
 * Each ice block adds 10 units of durability.
 */
public class FillCapsuleRecipe extends CustomRecipe {

    /**
     * Each of the three methods rebuilds the recipe from its id alone; the JSON and buffer
     * contents are never read, and the write method sends nothing because the recipe has no other
     * fields.
     */
    public static final RecipeSerializer<FillCapsuleRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        @NotNull
        public FillCapsuleRecipe m_6729_(@NotNull ResourceLocation recipeId, @NotNull JsonObject json) {
            return new FillCapsuleRecipe(recipeId);
        }

        @Override
        public FillCapsuleRecipe m_8005_(@NotNull ResourceLocation recipeId, @NotNull FriendlyByteBuf buffer) {
            return new FillCapsuleRecipe(recipeId);
        }

        @Override
        public void m_6178_(@NotNull FriendlyByteBuf buffer, @NotNull FillCapsuleRecipe recipe) {
        }
    };

    public FillCapsuleRecipe(ResourceLocation id) {
        super(id, CraftingBookCategory.MISC);
    }

    public boolean matches(CraftingContainer container, @NotNull Level level) {
        boolean hasCapsule = false;
        int iceCount = 0;
        ItemStack capsuleStack = ItemStack.f_41583_;

        // Every slot is checked the same way regardless of position, so the grid layout does not
        // matter; stacks for which m_41619_ is true are skipped.
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }

            if (stack.m_41720_() == ModItems.UNIVERSAL_CAPSULE.get()) {
                if (hasCapsule) {
                    return false; // Only one capsule allowed
                }
                hasCapsule = true;
                capsuleStack = stack;
            } else if (stack.m_41720_() == Items.f_41980_) {
                // Crafting consumes one ice per slot
                iceCount++;
            } else {
                return false; // Only capsule and ice allowed
            }
        }

        if (!hasCapsule || iceCount == 0) {
            return false;
        }

        // Check if the capsule won't overflow
        int currentDurability = UniversalCapsuleItem.getDurability(capsuleStack);
        // The count is of slots, not of items in each stack, so a stack of several filler items
        // still adds only 10; e.g. durability 70 with three filler slots needs 70 + 30 to stay at
        // or below MAX_DURABILITY.
        int possibleIncrease = iceCount * 10;
        return currentDurability + possibleIncrease <= UniversalCapsuleItem.MAX_DURABILITY;
    }

    @NotNull
    public ItemStack assemble(@NotNull CraftingContainer container, @NotNull RegistryAccess registryAccess) {
        ItemStack capsule = findCapsule(container);
        if (capsule.m_41619_()) {
            return ItemStack.f_41583_;
        }

        int currentDurability = UniversalCapsuleItem.getDurability(capsule);
        int iceSlots = countIceSlots(container);

        // Rounds the remaining capacity up to whole filler slots, e.g. 25 left gives ceil(2.5) =
        // 3. Because matches already caps the gain at the remaining capacity, used normally equals
        // iceSlots, which is two slots adding 20 in that case.
        int required = (int) Math.ceil((UniversalCapsuleItem.MAX_DURABILITY - currentDurability) / 10.0);
        int used = Math.min(iceSlots, required);

        ItemStack result = capsule.m_41777_();
        UniversalCapsuleItem.setDurability(result, currentDurability + used * 10);
        if (UniversalCapsuleItem.getDurability(result) > 0) {
            result.m_41714_(Component.m_237115_("item.tfclunchbox.universal_capsule.filled"));
        }
        return result;
    }

    /**
     * Returns the first capsule stack found; matches has already ensured there is exactly one, and
     * when none is found the f_41583_ stack is returned so that assemble stops early.
     */
    private ItemStack findCapsule(CraftingContainer container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41720_() == ModItems.UNIVERSAL_CAPSULE.get()) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    private int countIceSlots(CraftingContainer container) {
        int count = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_41720_() == Items.f_41980_) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // At least two slots are needed, one for the capsule and one for a filler item.
        return width * height >= 2;
    }

    @NotNull
    @Override
    public RecipeSerializer<?> m_7707_() {
        return SERIALIZER;
    }

    @NotNull
    public ItemStack m_5874_(@NotNull Container container, @NotNull RegistryAccess access) {
        // Callers must pass a CraftingContainer; any other Container type makes the cast throw
        // ClassCastException.
        return assemble((CraftingContainer) container, access);
    }

    public boolean m_5818_(Container container, @NotNull Level level) {
        return matches((CraftingContainer) container, level);
    }
}
