// Stand-in for GregTech Modern's electric item: the charge kept on a battery stack ("Charge"), handed out
// up to the battery's transfer limit.
package com.gregtechceu.gtceu.api.capability;

import com.gregtechceu.gtceu.common.data.GTItems;

import net.minecraft.world.item.ItemStack;

public class ElectricItem {
    private final ItemStack stack;
    private final GTItems.BatteryItem battery;

    ElectricItem(ItemStack stack, GTItems.BatteryItem battery) {
        this.stack = stack;
        this.battery = battery;
    }

    public long getCharge() {
        return stack.m_41783_() == null ? 0 : stack.m_41783_().m_128454_("Charge");
    }

    public long getMaxCharge() {
        return battery.maxCharge;
    }

    /**
     * Always true in this stub, whereas GregTech Modern's electric item returns the setting its
     * item was built with.
     */
    public boolean canProvideChargeExternally() {
        return true;
    }

    public long discharge(long amount, int chargerTier, boolean ignoreTransferLimit, boolean externally, boolean simulate) {
        if (chargerTier < battery.tier || externally && !canProvideChargeExternally()) return 0;
        long limit = ignoreTransferLimit ? amount : Math.min(amount, battery.transferLimit);
        long discharged = Math.min(limit, getCharge());
        if (!simulate) stack.m_41784_().m_128356_("Charge", getCharge() - discharged);
        return discharged;
    }
}
