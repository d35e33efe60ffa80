/*
 * Answers a client-only query from code that runs on both sides: outside the client distribution
 * it returns false, and the client Screen call is kept inside a nested helper class.
 */
package dev.thomas.tfclunchbox.util;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ClientUtils {
    public static boolean isShiftDown() {
        // The helper is reached only on the client, so a dedicated server never has to load
        // Screen.
        if(FMLEnvironment.dist == Dist.CLIENT)
            return ClientHelper.isShiftDown();
        return false;
    }

    @OnlyIn(Dist.CLIENT)
    private static class ClientHelper{
        public static boolean isShiftDown() {
            return Screen.m_96638_();
        }
    }
}
