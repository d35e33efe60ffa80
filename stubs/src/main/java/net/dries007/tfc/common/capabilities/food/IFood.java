// Stand-in for TerraFirmaCraft's IFood capability type.
package net.dries007.tfc.common.capabilities.food;

public interface IFood {
}
