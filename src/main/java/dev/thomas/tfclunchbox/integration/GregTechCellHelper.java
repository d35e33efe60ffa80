package dev.thomas.tfclunchbox.integration;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Helper class for GregTech Modern CEu fluid cell integration
 */
public class GregTechCellHelper {
    private static final String GTCEU_MODID = "gtceu";
    /**
     * Compared both with the NBT "FluidName" string and with the registry name of the fluid
     * returned through LowDragLib.
     */
    private static final String ICE_FLUID_NAME = "gtceu:ice";
    
    // GregTech Modern CEu fluid cell item IDs
    private static final List<String> FLUID_CELL_IDS = Arrays.asList(
        "universal_fluid_cell",           // Universal Fluid Cell
        "fluid_cell",                     // Regular Fluid Cell
        "steel_fluid_cell",               // Steel Fluid Cell (8x capacity)
        "aluminium_fluid_cell",           // Aluminium Fluid Cell (32x capacity) 
        "stainless_steel_fluid_cell",     // Stainless Steel Fluid Cell (64x capacity)
        "titanium_fluid_cell",            // Titanium Fluid Cell (128x capacity)
        "tungstensteel_fluid_cell",       // Tungstensteel Fluid Cell (512x capacity)
        "glass_vial"                      // Glass Vial
    );


    
    /**
     * Check if an item is a GregTech Modern CEu fluid cell containing ice
     */
    public static boolean isUniversalCell(ItemStack stack) {
        // Without GregTech loaded this returns false before any gtceu registry lookup.
        if (!GregTechIntegration.isGregTechLoaded()) {
            return false;
        }
        
        // Any exception from the checks below counts as "not an ice cell".
        try {
            // First check if this is actually a GregTech cell item
            if (!isGregTechFluidCell(stack)) {
                return false;
            }
            // Check if the fluid container contains ice fluid
            return containsIceFluid(stack);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Check if this is any type of GregTech fluid cell
     */
    public static boolean isGregTechFluidCellType(ItemStack stack) {
        if (!GregTechIntegration.isGregTechLoaded()) {
            return false;
        }
        
        return isGregTechFluidCell(stack);
    }
    
    /**
     * Check if the ItemStack is a GregTech fluid cell
     */
    private static boolean isGregTechFluidCell(ItemStack stack) {
        for (String cellId : FLUID_CELL_IDS) {
            // The registry is looked up again for every id on each call, and the first matching id
            // wins.
            Item cell = ForgeRegistries.ITEMS.getValue(new ResourceLocation(GTCEU_MODID, cellId));
            if (cell != null && stack.m_41720_() == cell) {
                return true;
            }
        }
        return false;
    }
    

    
    /**
     * Check if the fluid container contains ice fluid
     */
    private static boolean containsIceFluid(ItemStack stack) {
        // Check for universal cell NBT data first
        if (isUniversalCellWithIce(stack)) {
            return true;
        }
        
        // Check using LowDragLib for regular cells
        return isRegularFluidCellWithIce(stack);
    }
    
    /**
     * Check if universal cell contains ice via NBT data
     */
    private static boolean isUniversalCellWithIce(ItemStack stack) {
        // Needs a "Fluid" compound holding a "FluidName" equal to gtceu:ice. Any missing key gives
        // false.
        if (!stack.m_41782_()) {
            return false;
        }
        
        CompoundTag tag = stack.m_41783_();
        if (!tag.m_128441_("Fluid")) {
            return false;
        }
        
        CompoundTag fluidTag = tag.m_128469_("Fluid");
        if (!fluidTag.m_128441_("FluidName")) {
            return false;
        }
        
        String fluidName = fluidTag.m_128461_("FluidName");
        return ICE_FLUID_NAME.equals(fluidName);
    }
    
    /**
     * Check if regular fluid cell contains ice
     */
    private static boolean isRegularFluidCellWithIce(ItemStack stack) {
        // Use LowDragLib FluidTransferHelper if available
        try {
            // Reflection keeps LowDragLib optional. If the class or any method is absent, the
            // catch below turns it into false.
            Class<?> helperClass = Class.forName("com.lowdragmc.lowdraglib.side.fluid.FluidTransferHelper");
            Method getFluidContainedMethod = helperClass.getMethod("getFluidContained", ItemStack.class);
            Object fluidStack = getFluidContainedMethod.invoke(null, stack);
            
            if (fluidStack != null) {
                Method getFluidMethod = fluidStack.getClass().getMethod("getFluid");
                Object fluid = getFluidMethod.invoke(fluidStack);
                ResourceLocation registryName = ForgeRegistries.FLUIDS.getKey((Fluid) fluid);
                
                if (registryName != null) {
                    return ICE_FLUID_NAME.equals(registryName.toString());
                }
            }
        } catch (Exception e) {
            // LowDragLib not available or failed, continue
        }
        
        return false;
    }
    
    /**
     * Check if a GregTech fluid cell is filled with ice
     */
    public static boolean isFilledCell(ItemStack stack) {
        // Ice must be present and the amount must be positive. The amount may come from NBT or
        // from LowDragLib.
        return isUniversalCell(stack) && getFluidAmount(stack) > 0;
    }
    
    /**
     * Get the remaining fluid amount from a GregTech cell
     */
    public static int getCellDurability(ItemStack stack) {
        // Returns the raw amount in mB, not a fraction of capacity.
        if (!isUniversalCell(stack)) {
            return 0;
        }
        
        return getFluidAmount(stack);
    }
    
    /**
     * Get the current fluid amount from a GregTech cell
     */
    private static int getFluidAmount(ItemStack stack) {
        // First try NBT method for universal cells
        int nbtAmount = getNBTFluidAmount(stack);
        // NBT wins only when its amount is positive. A zero or absent amount defers to LowDragLib.
        if (nbtAmount > 0) {
            return nbtAmount;
        }
        
        // Fall back to LowDragLib method for regular cells
        return getFluidTransferAmount(stack);
    }
    
    /**
     * Get fluid amount from NBT data (universal cells)
     */
    private static int getNBTFluidAmount(ItemStack stack) {
        if (!stack.m_41782_()) {
            return 0;
        }
        
        CompoundTag tag = stack.m_41783_();
        if (!tag.m_128441_("Fluid")) {
            return 0;
        }
        
        CompoundTag fluidTag = tag.m_128469_("Fluid");
        return fluidTag.m_128451_("Amount");
    }
    
    /**
     * Get fluid amount using FluidTransferHelper
     */
    private static int getFluidTransferAmount(ItemStack stack) {
        try {
            Class<?> helperClass = Class.forName("com.lowdragmc.lowdraglib.side.fluid.FluidTransferHelper");
            Method getFluidContainedMethod = helperClass.getMethod("getFluidContained", ItemStack.class);
            Object fluidStack = getFluidContainedMethod.invoke(null, stack);
            
            if (fluidStack != null) {
                Method getAmountMethod = fluidStack.getClass().getMethod("getAmount");
                Object amount = getAmountMethod.invoke(fluidStack);
                // A Long is narrowed with intValue. Any other return type counts as 0.
                return amount instanceof Integer ? (Integer) amount : (amount instanceof Long ? ((Long) amount).intValue() : 0);
            }
        } catch (Exception e) {
            // Failed to get fluid amount
        }
        
        return 0;
    }
    
    /**
     * Consume ice from a GregTech cell (decrease fluid amount by 1mB)
     */
    public static void consumeCell(ItemStack stack) {
        // Only ice cells with a positive amount are drained. Anything else is left untouched.
        if (!isFilledCell(stack)) {
            return;
        }
        
        // Try NBT method first (universal cells)
        if (consumeFromNBT(stack)) {
            return;
        }
        
        // Fall back to FluidTransferHelper method (regular cells)
        consumeFromFluidTransfer(stack);
    }
    
    /**
     * Consume from NBT data (universal cells)
     */
    private static boolean consumeFromNBT(ItemStack stack) {
        try {
            CompoundTag tag = stack.m_41783_();
            if (tag == null || !tag.m_128441_("Fluid")) {
                return false;
            }
            
            CompoundTag fluidTag = tag.m_128469_("Fluid");
            int currentAmount = fluidTag.m_128451_("Amount");
            
            // For example, Amount 5 becomes 4. At 1 or below, the whole "Fluid" entry is removed
            // instead of storing 0.
            if (currentAmount > 1) {
                fluidTag.m_128405_("Amount", currentAmount - 1);
                tag.m_128365_("Fluid", fluidTag);
            } else {
                // Remove fluid entirely when empty
                tag.m_128473_("Fluid");
                if (tag.m_128456_()) {
                    stack.m_41751_(null);
                }
            }
            
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Consume using FluidTransferHelper (regular cells)
     */
    private static void consumeFromFluidTransfer(ItemStack stack) {
        try {
            // Create ItemStackTransfer and drain fluid
            Class<?> transferClass = Class.forName("com.lowdragmc.lowdraglib.misc.ItemStackTransfer");
            // LowDragLib works on a wrapper around the stack. The drained result is read back from
            // slot 0 and its tag is copied onto the original stack.
            Object transfer = transferClass.getConstructor(ItemStack.class).newInstance(stack);
            
            Class<?> helperClass = Class.forName("com.lowdragmc.lowdraglib.side.fluid.FluidTransferHelper");
            Method getFluidTransferMethod = helperClass.getMethod("getFluidTransfer", transferClass, int.class);
            Object fluidTransfer = getFluidTransferMethod.invoke(null, transfer, 0);
            
            if (fluidTransfer != null) {
                // Drain 1mB from the cell
                Method drainMethod = fluidTransfer.getClass().getMethod("drain", long.class, boolean.class);
                // Drains 1 mB per call.
                drainMethod.invoke(fluidTransfer, 1L, false);
                
                // Update the original ItemStack's NBT to reflect the change
                Method getStackMethod = transferClass.getMethod("getStackInSlot", int.class);
                ItemStack updatedStack = (ItemStack) getStackMethod.invoke(transfer, 0);
                stack.m_41751_(updatedStack.m_41783_());
            }
        } catch (Exception e) {
            // Failed to consume fluid from cell
        }
    }
    
    /**
     * Check if durability bar should be visible
     */
    public static boolean isBarVisible(ItemStack stack) {
        return isUniversalCell(stack) && getFluidAmount(stack) > 0;
    }
    
    /**
     * Get the width of the durability bar (0-13 pixels)
     */
    public static int getBarWidth(ItemStack stack) {
        if (!isUniversalCell(stack)) {
            return 0;
        }
        
        int currentAmount = getFluidAmount(stack);
        int maxAmount = getMaxFluidAmount(stack);
        
        if (maxAmount <= 0) {
            return 0;
        }
        
        // Scaled to 13 pixels. For example, 500 of 1000 mB gives round(6.5) = 7, and 2000 of 8000
        // mB in a steel cell gives round(3.25) = 3.
        return Math.round((currentAmount * 13.0F) / maxAmount);
    }
    
    /**
     * Get the color of the durability bar (green -> yellow -> red)
     */
    public static int getBarColor(ItemStack stack) {
        if (!isUniversalCell(stack)) {
            return 0x00FF00; // Default green
        }
        
        int currentAmount = getFluidAmount(stack);
        int maxAmount = getMaxFluidAmount(stack);
        
        if (maxAmount <= 0) {
            return 0x00FF00; // Default green
        }
        
        // For example, 750/1000 gives red (int)(255*0.25*2) = 127, which is 0x7FFF00. 250/1000
        // gives green 127, which is 0xFF7F00. Exactly 0.5 takes the second branch and yields
        // 0xFFFF00.
        float durabilityRatio = (float) currentAmount / maxAmount;
        
        if (durabilityRatio > 0.5F) {
            // Green to yellow transition
            int green = 0xFF;
            int red = (int) (0xFF * (1.0F - durabilityRatio) * 2.0F);
            return (red << 16) | (green << 8) | 0x00;
        } else {
            // Yellow to red transition
            int red = 0xFF;
            int green = (int) (0xFF * durabilityRatio * 2.0F);
            return (red << 16) | (green << 8) | 0x00;
        }
    }
    
    /**
     * Get maximum fluid amount for the cell type
     */
    private static int getMaxFluidAmount(ItemStack stack) {
        if (!isGregTechFluidCell(stack)) {
            return 0;
        }
        
        // Get the specific cell type for its capacity
        String cellType = getCellType(stack);
        if (cellType == null) {
            return 1000; // Default capacity
        }
        
        // Capacities in mB per cell type
        switch (cellType) {
            case "universal_fluid_cell":
                return 1000;
            case "fluid_cell":
                return 1000;
            case "steel_fluid_cell":
                return 8000; // Steel: 1000 * 8
            case "aluminium_fluid_cell":
                return 32000; // Aluminium: 1000 * 32
            case "stainless_steel_fluid_cell":
                return 64000; // Stainless Steel: 1000 * 64
            case "titanium_fluid_cell":
                return 128000; // Titanium: 1000 * 128
            case "tungstensteel_fluid_cell":
                return 512000; // Tungsten Steel: 1000 * 512
            case "glass_vial":
                return 1000;
            default:
                return 1000; // Fallback to universal cell capacity
        }
    }
    
    /**
     * Get the specific cell type ID for capacity calculation
     */
    private static String getCellType(ItemStack stack) {
        for (String cellId : FLUID_CELL_IDS) {
            Item cell = ForgeRegistries.ITEMS.getValue(new ResourceLocation(GTCEU_MODID, cellId));
            if (cell != null && stack.m_41720_() == cell) {
                return cellId;
            }
        }
        return null;
    }
    

    
    /**
     * Create a filled cell from an item
     */
    public static ItemStack createFilledCell(ItemStack emptyCell, String fluidName, int amount) {
        // Only gtceu:ice passes this check. The tag written below has the layout that
        // isUniversalCellWithIce and getNBTFluidAmount read.
        if (emptyCell.m_41619_() || !(ICE_FLUID_NAME.equals(fluidName))) {
            return ItemStack.f_41583_;
        }
        
        ItemStack filledCell = emptyCell.m_41777_();
        
        // Add fluid data to NBT
        CompoundTag fluidTag = new CompoundTag();
        fluidTag.m_128359_("FluidName", fluidName);
        fluidTag.m_128405_("Amount", amount);
        
        CompoundTag itemTag = filledCell.m_41784_();
        itemTag.m_128365_("Fluid", fluidTag);
        
        return filledCell;
    }
}
