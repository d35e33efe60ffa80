package dev.thomas.tfclunchbox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.thomas.tfclunchbox.item.ModItems;

import host.Host;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J9 and J2 without GregTech: the electric lunchbox refuses to open and leaves the creative tab. */
class NoGregTechTest {
    @BeforeAll
    static void load() throws Exception {
        System.setProperty("host.mods", "minecraft,forge,tfc,jei");
        Host.load();
        Host.joinWorld();
    }

    @Test
    void rightClickFailsWithTheGregTechRequiredMessage() {
        Host.serverPlayer.m_150109_().m_6836_(0, new ItemStack(ModItems.ELECTRIC_LUNCHBOX.get()));
        Host.serverPlayer.m_20260_(true);
        Host.localPlayer.m_20260_(true);
        assertEquals(InteractionResult.FAIL, Host.use(InteractionHand.MAIN_HAND).result());
        assertEquals(List.of("The Electric Lunchbox requires GregTech Modern"),
                Host.localPlayer.messages.stream().map(Component::getString).toList());
    }

    @Test
    void creativeTabLeavesTheElectricLunchboxOut() {
        assertEquals(List.of(ModItems.LUNCHBOX.get(), ModItems.COOLING_LUNCHBOX.get()),
                Host.creativeTab("tfclunchbox:tfclunchbox").getDisplayItems().stream().map(ItemStack::m_41720_).toList());
    }
}
