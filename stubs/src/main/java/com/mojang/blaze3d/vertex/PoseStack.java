// Stand-in for Mojang's PoseStack: the translation and scale applied to what GuiGraphics records.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new double[]{0, 0, 1, 1});
    }

    public void m_85836_() {
        poses.push(poses.peek().clone());
    }

    public void m_85849_() {
        poses.pop();
    }

    public void m_252880_(float x, float y, float z) {
        m_85837_(x, y, z);
    }

    public void m_85837_(double x, double y, double z) {
        double[] pose = poses.peek();
        pose[0] += x * pose[2];
        pose[1] += y * pose[3];
    }

    /**
     * The z factor is ignored here, unlike Mojang's PoseStack, which scales all three axes.
     */
    public void m_85841_(float x, float y, float z) {
        double[] pose = poses.peek();
        pose[2] *= x;
        pose[3] *= y;
    }

    public int x(double x) {
        return (int) Math.round(poses.peek()[0] + x * poses.peek()[2]);
    }

    public int y(double y) {
        return (int) Math.round(poses.peek()[1] + y * poses.peek()[3]);
    }
}
