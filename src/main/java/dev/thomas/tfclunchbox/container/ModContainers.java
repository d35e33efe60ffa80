/*
 * Registers three lunchbox menu types in the "tfclunchbox" namespace through a deferred register.
 * Each factory builds its container from a window id, the player inventory and a network buffer.
 * The registry objects can only be resolved with get() once Forge has processed this register.
 */
package dev.thomas.tfclunchbox.container;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModContainers {
    public static final DeferredRegister<MenuType<?>> CONTAINERS =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, "tfclunchbox");

    public static final RegistryObject<MenuType<CoolingLunchboxContainer>> COOLING_LUNCHBOX_CONTAINER =
        CONTAINERS.register("cooling_lunchbox", () -> IForgeMenuType.create((windowId, playerInventory, buf) ->
            new CoolingLunchboxContainer(windowId, playerInventory, buf)));

    /**
     * The simple variant is registered as plain "lunchbox", not "simple_lunchbox", so any lookup
     * by id must use that name.
     */
    public static final RegistryObject<MenuType<SimpleLunchboxContainer>> SIMPLE_LUNCHBOX_CONTAINER =
        CONTAINERS.register("lunchbox", () -> IForgeMenuType.create((windowId, playerInventory, buf) ->
            new SimpleLunchboxContainer(windowId, playerInventory, buf)));

    public static final RegistryObject<MenuType<ElectricLunchboxContainer>> ELECTRIC_LUNCHBOX_CONTAINER =
        CONTAINERS.register("electric_lunchbox", () -> IForgeMenuType.create((windowId, playerInventory, buf) ->
            new ElectricLunchboxContainer(windowId, playerInventory, buf)));

}
