/*
 * Registers the mod's creative tab through a deferred register that is bound to the mod event bus
 * in register. The tab gets a translation key, a lunchbox stack supplier and a display list of the
 * lunchbox and cooling lunchbox, plus the electric lunchbox only when GregTech is loaded.
 */
package dev.thomas.tfclunchbox.common;

import dev.thomas.tfclunchbox.integration.GregTechIntegration;
import dev.thomas.tfclunchbox.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    protected static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = 
            DeferredRegister.create(Registries.f_279569_, "tfclunchbox");

    /**
     * The ModItems lookups sit inside lambdas, so they run only when the tab is built or filled,
     * not when this field is initialised.
     */
    public static final RegistryObject<CreativeModeTab> TFCLUNCHBOX_TAB = CREATIVE_TABS.register("tfclunchbox",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.tfclunchbox"))
                    .m_257737_(() -> new ItemStack(ModItems.LUNCHBOX.get()))
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(ModItems.LUNCHBOX.get());
                        output.m_246326_(ModItems.COOLING_LUNCHBOX.get());
                        
                        // Add electric lunchbox only if GregTech is loaded
                        if (GregTechIntegration.isGregTechLoaded()) {
                            output.m_246326_(ModItems.ELECTRIC_LUNCHBOX.get());
                        }
                    })
                    .m_257652_());

    /**
     * Must be called with the mod event bus during setup; without it the deferred register never
     * registers the tab, and TFCLUNCHBOX_TAB.get() fails.
     */
    public static void register(IEventBus modEventBus) {
        CREATIVE_TABS.register(modEventBus);
    }
}
