// Stand-in for Blaze3D's PoseStack: a stack of 2D translations and scales (z is kept but unused).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] pose = {1, 1, 0, 0};

    public void pushPose() {
        stack.push(pose.clone());
    }

    public void popPose() {
        pose = stack.pop();
    }

    public void translate(float x, float y, float z) {
        pose[2] += x * pose[0];
        pose[3] += y * pose[1];
    }

    public void scale(float x, float y, float z) {
        pose[0] *= x;
        pose[1] *= y;
    }

    /** Where a point drawn now lands on the screen. */
    public int[] transform(int x, int y) {
        return new int[] {Math.round(x * pose[0] + pose[2]), Math.round(y * pose[1] + pose[3])};
    }
}
