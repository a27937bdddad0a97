// Stand-in for Minecraft's GameRenderer, with only the members this mod calls.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

public class GameRenderer {
    /** getRendertypeEntityTranslucentShader: none, shaders are never loaded here (no GL) */
    @Nullable
    public static ShaderInstance m_172667_() { return null; }
}
