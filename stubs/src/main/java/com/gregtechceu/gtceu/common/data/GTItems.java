// Stand-in for GregTech Modern's items: the fluid cells the mod names (holding fluid as
// "Fluid" {FluidName, Amount}) and one MV battery, registered only while gtceu is present.
package com.gregtechceu.gtceu.common.data;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class GTItems {
    public static final Item UNIVERSAL_FLUID_CELL = new Item(new Item.Properties());
    public static final Item FLUID_CELL = new Item(new Item.Properties());
    public static final BatteryItem MV_SODIUM_BATTERY = new BatteryItem(360000, 2, 128);

    public static void init() {
        ForgeRegistries.ITEMS.register("gtceu:universal_fluid_cell", UNIVERSAL_FLUID_CELL);
        ForgeRegistries.ITEMS.register("gtceu:fluid_cell", FLUID_CELL);
        ForgeRegistries.ITEMS.register("gtceu:mv_sodium_battery", MV_SODIUM_BATTERY);
    }

    public static class BatteryItem extends Item {
        public final long maxCharge;
        public final int tier;
        public final long transferLimit;

        BatteryItem(long maxCharge, int tier, long transferLimit) {
            super(new Item.Properties().m_41487_(1));
            this.maxCharge = maxCharge;
            this.tier = tier;
            this.transferLimit = transferLimit;
        }
    }
}
