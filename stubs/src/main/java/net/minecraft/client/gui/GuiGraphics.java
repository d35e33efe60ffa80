// Stand-in for Minecraft's GuiGraphics: a renderer that records what is drawn as readable lines, at the
// positions the pose gives. Blitting a texture that is not on the classpath fails.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GuiGraphics {
    public final List<String> lines = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        m_280163_(texture, x, y, u, v, width, height, 256, 256);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        if (GuiGraphics.class.getClassLoader().getResource(path) == null) throw new IllegalStateException("Missing texture " + texture);
        lines.add("blit " + texture + " at " + pose.x(x) + "," + pose.y(y) + " uv " + (int) u + "," + (int) v + " size " + width + "x" + height);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        // Corners are recorded as given, while Minecraft swaps them so that the first is the
        // smaller.
        lines.add("fill " + pose.x(x1) + "," + pose.y(y1) + " to " + pose.x(x2) + "," + pose.y(y2) + " color " + String.format("%08X", color));
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) lines.add("item " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " at " + pose.x(x) + "," + pose.y(y));
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        if (stack.m_41613_() != 1) lines.add("count " + stack.m_41613_() + " at " + pose.x(x) + "," + pose.y(y));
        if (stack.m_41720_().m_142522_(stack)) lines.add("bar " + stack.m_41720_().m_142158_(stack) + " at " + pose.x(x) + "," + pose.y(y));
    }

    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        lines.add("text \"" + text + "\" at " + pose.x(x) + "," + pose.y(y) + " color " + String.format("%06X", color));
    }

    public void m_280430_(Font font, Component text, int x, int y, int color) {
        m_280056_(font, text.getString(), x, y, color, true);
    }

    public void m_280666_(Font font, List<Component> tooltip, int x, int y) {
        // The position skips the pose here, and Minecraft's offset from the mouse and clamping to
        // the screen are not applied.
        lines.add("tooltip at " + x + "," + y + ": " + tooltip.stream().map(Component::getString).collect(Collectors.joining(" | ")));
    }
}
