// Stand-in for Blaze3D's RenderSystem: the render state the game sets; the values are kept, nothing is drawn (no GL).
// With only the members this mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class RenderSystem {
    private static final PoseStack MODEL_VIEW = new PoseStack();
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final int[] SHADER_TEXTURES = new int[12];
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.f_276633_;
    @Nullable private static ShaderInstance shader;
    private static float fogStart;
    private static float fogEnd = 1.0F;

    public static PoseStack getModelViewStack() { return MODEL_VIEW; }

    /**
     * Empty in this stub; Minecraft copies the top model-view pose into the matrix that shaders
     * read, so changes to the stack reach drawing only after this call.
     */
    public static void applyModelViewMatrix() {
    }

    public static Matrix4f getProjectionMatrix() { return projection; }

    public static VertexSorting getVertexSorting() { return sorting; }

    public static void setProjectionMatrix(final Matrix4f matrix, final VertexSorting vertexSorting) {
        projection = new Matrix4f(matrix);
        sorting = vertexSorting;
    }

    @Nullable
    public static ShaderInstance getShader() { return shader; }

    public static void setShader(final Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static float[] getShaderColor() { return SHADER_COLOR; }

    public static void setShaderColor(final float red, final float green, final float blue, final float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static float getShaderFogStart() { return fogStart; }

    public static void setShaderFogStart(final float start) { fogStart = start; }

    public static float getShaderFogEnd() { return fogEnd; }

    public static void setShaderFogEnd(final float end) { fogEnd = end; }

    public static int getShaderTexture(final int index) { return SHADER_TEXTURES[index]; }

    /**
     * An index outside 0 to 11 throws in this stub, where Minecraft ignores it.
     */
    public static void setShaderTexture(final int index, final int texture) { SHADER_TEXTURES[index] = texture; }

    public static void setupShaderLights(final ShaderInstance instance) {
    }

    /**
     * The two light directions are dropped in this stub, where Minecraft stores them for
     * setupShaderLights to hand to the shader.
     */
    public static void setShaderLights(final Vector3f light0, final Vector3f light1) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthMask(final boolean mask) {
    }

    public static void depthFunc(final int function) {
    }

    public static void colorMask(final boolean red, final boolean green, final boolean blue, final boolean alpha) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void blendFuncSeparate(final int srcRgb, final int dstRgb, final int srcAlpha, final int dstAlpha) {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void enableScissor(final int x, final int y, final int width, final int height) {
    }

    public static void disableScissor() {
    }

    public static void viewport(final int x, final int y, final int width, final int height) {
    }

    public static void activeTexture(final int texture) {
    }

    public static void bindTexture(final int texture) {
    }

    public static void clearColor(final float red, final float green, final float blue, final float alpha) {
    }

    public static void clearDepth(final double depth) {
    }
}
