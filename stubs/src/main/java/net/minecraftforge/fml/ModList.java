// Stand-in for Forge's ModList: the mods present are named by the setting host.mods (comma separated;
// all of minecraft, forge, tfc, jei and gtceu when unset). Also keeps the classes the loader scanned.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final List<Class<?>> scannedClasses = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return Arrays.asList(System.getProperty("host.mods", "minecraft,forge,tfc,jei,gtceu").split(",")).contains(modId);
    }

    public List<Class<?>> getScannedClasses() {
        return scannedClasses;
    }
}
