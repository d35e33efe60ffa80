/*
 * Reports whether gtceu is loaded and caches only a true answer, logging once when it is found. A
 * false answer makes every call query the mod list again.
 */
package dev.thomas.tfclunchbox.integration;

import dev.thomas.tfclunchbox.TFCLunchBox;

import net.minecraftforge.fml.ModList;

public class GregTechIntegration {
    private static final String GREGTECH_MOD_ID = "gtceu";
    private static boolean isLoaded = false;
    
    public static boolean isGregTechLoaded() {
        if (!isLoaded) {
            isLoaded = ModList.get().isLoaded(GREGTECH_MOD_ID);
            if (isLoaded) {
                TFCLunchBox.LOGGER.info("GregTech Modern detected! Integration with fluid cells activated.");
            }
        }
        return isLoaded;
    }
}
