/*
 * Declares the mod's items for deferred Forge registration; each supplier builds its item only
 * when the item registry fires, and each name becomes an id under the "tfclunchbox" namespace.
 */
package dev.thomas.tfclunchbox.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    /**
     * Entries exist only once ITEMS is registered on an event bus; reading a RegistryObject's
     * value earlier fails.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tfclunchbox");

    public static final RegistryObject<Item> COOLING_LUNCHBOX = ITEMS.register("cooling_lunchbox",
            () -> new CoolingLunchboxItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> LUNCHBOX = ITEMS.register("lunchbox",
            () -> new SimpleLunchboxItem(new Item.Properties().m_41487_(1)));
    
    /**
     * Each item here gets the same Properties call.
     */
    public static final RegistryObject<Item> ELECTRIC_LUNCHBOX = ITEMS.register("electric_lunchbox",
            () -> new ElectricLunchboxItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> UNIVERSAL_CAPSULE = ITEMS.register("universal_capsule",
            () -> new UniversalCapsuleItem(new Item.Properties().m_41487_(1)));
}
