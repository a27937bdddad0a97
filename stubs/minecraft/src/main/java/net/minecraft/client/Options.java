// Stand-in for Minecraft's Options: the client's settings, with only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /** keyInventory */
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 69, "key.categories.inventory");

    /** fov: the field of view in degrees */
    public OptionInstance<Integer> m_231837_() { return this.fov; }

    /** particles */
    public OptionInstance<ParticleStatus> m_231929_() { return this.particles; }

    /** getCameraType */
    public CameraType m_92176_() { return this.cameraType; }

    /** setCameraType */
    public void m_92157_(final CameraType cameraType) { this.cameraType = cameraType; }
}
