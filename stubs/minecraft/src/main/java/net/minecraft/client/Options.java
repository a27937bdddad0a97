// Stand-in for Minecraft's Options: the client's settings, with only the members this mod calls.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    /** fov: the field of view in degrees */
    public OptionInstance<Integer> m_231837_() { return this.fov; }
}
