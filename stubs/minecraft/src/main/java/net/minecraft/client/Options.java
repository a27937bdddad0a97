// Stand-in for Minecraft's Options: the client's settings, with only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    /** keyInventory */
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 69, "key.categories.inventory");

    /** fov: the field of view in degrees */
    public OptionInstance<Integer> m_231837_() { return this.fov; }
}
