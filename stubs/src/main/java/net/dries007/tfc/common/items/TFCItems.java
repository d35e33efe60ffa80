// Stand-in for TerraFirmaCraft's items: one soup whose food capability is a DynamicBowlHandler.
package net.dries007.tfc.common.items;

import net.dries007.tfc.common.capabilities.food.DynamicBowlHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

public class TFCItems {
    public static final Item GRAIN_SOUP = new Item(new Item.Properties().m_41487_(1).m_41489_(new FoodProperties.Builder().m_38760_(4).m_38767_())) {
        @Override
        public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
            return new DynamicBowlHandler();
        }
    };

    static {
        // Registers as soon as the class is loaded, whereas TerraFirmaCraft registers its items
        // through a deferred register.
        ForgeRegistries.ITEMS.register("tfc:food/grain_soup", GRAIN_SOUP);
    }
}
