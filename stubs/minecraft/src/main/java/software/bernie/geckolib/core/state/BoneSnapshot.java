// Stand-in for GeckoLib's BoneSnapshot: a bone's rotation at one moment, with only the members this mod calls.
package software.bernie.geckolib.core.state;

public class BoneSnapshot {
    private final float rotX;
    private final float rotY;
    private final float rotZ;

    public BoneSnapshot(final float rotX, final float rotY, final float rotZ) {
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
    }

    public float getRotX() { return this.rotX; }

    public float getRotY() { return this.rotY; }

    public float getRotZ() { return this.rotZ; }

    /** The bind pose has no offset (bones sit at their pivots) and unit scale. */
    public float getOffsetX() { return 0.0F; }

    public float getOffsetY() { return 0.0F; }

    public float getOffsetZ() { return 0.0F; }

    public float getScaleX() { return 1.0F; }

    public float getScaleY() { return 1.0F; }

    public float getScaleZ() { return 1.0F; }
}
