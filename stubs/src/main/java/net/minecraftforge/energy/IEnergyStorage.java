// Stand-in for Forge's IEnergyStorage (Forge Energy).
package net.minecraftforge.energy;

public interface IEnergyStorage {
    boolean canExtract();

    int extractEnergy(int maxExtract, boolean simulate);
}
