// Stand-in for Minecraft's ShaderInstance, with only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

public class ShaderInstance {
    /** LIGHT0_DIRECTION */
    public final Uniform f_173313_ = new Uniform();
    /** LIGHT1_DIRECTION */
    public final Uniform f_173314_ = new Uniform();
}
