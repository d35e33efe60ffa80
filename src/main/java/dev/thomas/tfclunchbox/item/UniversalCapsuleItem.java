/*
 * Defines the universal capsule item, whose fill level is an int stored under "Durability" in the
 * stack's tag, ranging from 0 to MAX_DURABILITY. getDurability and setDurability are the shared
 * accessors used by the event handlers and the JEI category; setDurability clamps, and m_7836_
 * seeds 0 when the tag lacks the entry. The bar methods and the tooltip read that value. The
 * static onCapsuleUse repeats the fill-by-10 step on a right-click.
 */
package dev.thomas.tfclunchbox.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.jetbrains.annotations.NotNull;

public class UniversalCapsuleItem extends Item {
    /**
     * Upper bound of the fill level; it is also returned as the max damage and serves as the
     * divisor for the bar width.
     */
    public static final int MAX_DURABILITY = 1000;

    public UniversalCapsuleItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return true;
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        return MAX_DURABILITY;
    }

    @Override
    public boolean m_142522_(@NotNull ItemStack stack) {
        // True once any amount has been stored, so an empty capsule reports false.
        return getDurability(stack) > 0;
    }

    @Override
    public int m_142158_(@NotNull ItemStack stack) {
        int durability = getDurability(stack);
        // Maps 0..1000 onto 0..13. For example, 500 gives 6.5, which Math.round turns into 7, and
        // 1000 gives 13.
        return Math.round(durability * 13.0F / MAX_DURABILITY);
    }

    public static int getDurability(ItemStack stack) {
        // Reads the int under "Durability" from m_41784_, the same tag that setDurability and the
        // event handlers write.
        return stack.m_41784_().m_128451_("Durability");
    }

    @Override
    public void m_7836_(ItemStack stack, @NotNull Level level, @NotNull Player player) {
        CompoundTag nbt = stack.m_41784_();
        // Only a missing entry is written, so an existing fill level survives.
        if (!nbt.m_128441_("Durability")) {
            nbt.m_128405_("Durability", 0); // Initialize durability to 0
        }
        super.m_7836_(stack, level, player);
    }

    @Override
    public boolean isRepairable(@NotNull ItemStack stack) {
        return false; // Prevents repair
    }

    // Event handler for water filling
    public static void onCapsuleUse(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        // Unlike ModEvents.onCapsuleUse, this checks no entity, writes the tag directly with only
        // an upper cap, and leaves the event uncancelled.
        if (stack.m_41720_() == ModItems.UNIVERSAL_CAPSULE.get() &&
            event.getLevel().m_8055_(event.getPos()).m_60734_() == Blocks.f_50126_) {
            int currentDurability = getDurability(stack);
            if (currentDurability < MAX_DURABILITY) {
                stack.m_41784_().m_128405_("Durability", Math.min(currentDurability + 10, MAX_DURABILITY));
                stack.m_41714_(Component.m_237115_("item.tfclunchbox.universal_capsule.filled"));
                event.getEntity().m_6674_(event.getHand());
            }
        }
    }

    public static void setDurability(ItemStack stack, int durability) {
        CompoundTag tag = stack.m_41784_();
        // Clamps into 0..MAX_DURABILITY: 1200 stores 1000 and -5 stores 0.
        tag.m_128405_("Durability", Math.max(0, Math.min(durability, MAX_DURABILITY)));
        stack.m_41751_(tag);
    }

    @Override
    public void m_7373_(@NotNull ItemStack stack,
                        Level level,
                        @NotNull List<Component> tooltip,
                        @NotNull TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        
        int durability = getDurability(stack);
        // A filled capsule shows two lines, the second giving current and maximum amounts in aqua;
        // an empty one shows only the plain tooltip.
        if (durability > 0) {
            tooltip.add(Component.m_237115_("item.tfclunchbox.universal_capsule.filled.tooltip"));
            tooltip.add(Component.m_237110_("item.tfclunchbox.universal_capsule.ice_remaining", 
                durability, MAX_DURABILITY).m_130940_(ChatFormatting.AQUA));
        } else {
            tooltip.add(Component.m_237115_("item.tfclunchbox.universal_capsule.tooltip"));
        }
    }
}
