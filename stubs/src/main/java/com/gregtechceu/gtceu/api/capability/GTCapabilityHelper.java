// Stand-in for GregTech Modern's GTCapabilityHelper: the electric item of a GregTech battery stack.
package com.gregtechceu.gtceu.api.capability;

import com.gregtechceu.gtceu.common.data.GTItems;

import net.minecraft.world.item.ItemStack;

public class GTCapabilityHelper {
    public static ElectricItem getElectricItem(ItemStack stack) {
        return stack.m_41720_() instanceof GTItems.BatteryItem battery ? new ElectricItem(stack, battery) : null;
    }
}
