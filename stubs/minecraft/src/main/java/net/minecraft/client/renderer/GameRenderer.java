// Stand-in for Minecraft's GameRenderer, with only the members this mod calls.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;
import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** getMainCamera */
    public Camera m_109153_() { return this.mainCamera; }

    /** getRendertypeEntityTranslucentShader: none, shaders are never loaded here (no GL) */
    @Nullable
    public static ShaderInstance m_172667_() { return null; }
}
