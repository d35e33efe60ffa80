// Stand-in for TerraFirmaCraft's FoodCapability: traits applied to a food are kept on the stack (its
// "Traits" list of trait ids), so they survive the stack being saved and read back.
package net.dries007.tfc.common.capabilities.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;

public class FoodCapability {
    public static final Capability<IFood> CAPABILITY = new Capability<>("tfc:food");

    public static void applyTrait(ItemStack stack, FoodTrait trait) {
        if (!stack.m_41619_() && !hasTrait(stack, trait)) {
            ListTag traits = stack.m_41784_().m_128437_("Traits", 8);
            traits.add(new StringTag(FoodTrait.getId(trait).toString()));
            stack.m_41784_().m_128365_("Traits", traits);
        }
    }

    public static void removeTrait(ItemStack stack, FoodTrait trait) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !hasTrait(stack, trait)) return;
        ListTag traits = tag.m_128437_("Traits", 8);
        traits.remove(new StringTag(FoodTrait.getId(trait).toString()));
        if (traits.isEmpty()) tag.m_128473_("Traits");
        if (tag.m_128456_()) stack.m_41751_(null);
    }

    public static boolean hasTrait(ItemStack stack, FoodTrait trait) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128437_("Traits", 8).contains(new StringTag(FoodTrait.getId(trait).toString()));
    }
}
