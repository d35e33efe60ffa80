/*
 * Swaps the stack passed into LivingEntity.spawnItemParticles, so a lunchbox with food being eaten
 * shows that food's particles instead of the box's.
 */
package dev.thomas.tfclunchbox.mixin;

import dev.thomas.tfclunchbox.util.LunchboxHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = LivingEntity.class, priority = 1100)
public abstract class LivingEntityRendererMixin {

    @ModifyVariable(
        method = "spawnItemParticles",
        at = @At("HEAD"),
        argsOnly = true,
        ordinal = 0
    )
    private ItemStack modifyItemStackForParticles(ItemStack original) {
        if (!original.m_41619_() && LunchboxHelper.isLunchbox(original)) {
            ItemStack food = LunchboxHelper.getEatingFood(original);
            // An empty getEatingFood result keeps the original stack.
            return !food.m_41619_() ? food : original;
        }
        return original;
    }
}
