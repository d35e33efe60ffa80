// Stand-in for TerraFirmaCraft's DynamicBowlHandler: the food capability of a soup served in a bowl,
// which gives the bowl back once the soup is eaten.
package net.dries007.tfc.common.capabilities.food;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class DynamicBowlHandler implements IFood, ICapabilityProvider {
    private final LazyOptional<IFood> capability = LazyOptional.of(() -> this);

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == FoodCapability.CAPABILITY ? capability.cast() : LazyOptional.empty();
    }

    public static ItemStack onItemUse(ItemStack original, ItemStack result, LivingEntity entity) {
        IFood food = original.getCapability(FoodCapability.CAPABILITY).orElse(null);
        return food instanceof DynamicBowlHandler ? new ItemStack(Items.f_42399_) : result;
    }
}
