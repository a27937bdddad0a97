// Stand-in for GeckoLib's GeoBone: a named bone of a baked model with its pivot (model pixels), rotation
// (radians), parent and children, with only the members this mod calls.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import org.joml.Matrix4f;
import software.bernie.geckolib.core.state.BoneSnapshot;

/**
 * Holds a bone's pivot, rotation, position, scale, cubes and flags in plain fields that callers
 * read and write directly, and takes one bind-pose snapshot the first time it is asked.
 */
public class GeoBone {
    @Nullable private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    private float rotX;
    private float rotY;
    private float rotZ;
    @Nullable private BoneSnapshot initialSnapshot;
    private boolean trackingMatrices;
    private Matrix4f localSpaceMatrix = new Matrix4f();
    @Nullable private final Boolean mirror;
    @Nullable private final Double inflate;
    private final boolean dontRender;
    @Nullable private final Boolean reset;
    private final List<GeoCube> cubes = new ArrayList<>();
    private float posX;
    private float posY;
    private float posZ;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float scaleZ = 1.0F;

    public GeoBone(@Nullable final GeoBone parent, final String name) {
        this(parent, name, null, null, false, null);
    }

    public GeoBone(@Nullable final GeoBone parent, final String name, @Nullable final Boolean mirror, @Nullable final Double inflate,
            final boolean dontRender, @Nullable final Boolean reset) {
        this.parent = parent;
        this.name = name;
        this.mirror = mirror;
        this.inflate = inflate;
        this.dontRender = dontRender;
        this.reset = reset;
    }

    @Nullable
    public Boolean getMirror() { return this.mirror; }

    @Nullable
    public Double getInflate() { return this.inflate; }

    public boolean shouldNeverRender() { return this.dontRender; }

    @Nullable
    public Boolean getReset() { return this.reset; }

    public List<GeoCube> getCubes() { return this.cubes; }

    public float getPosX() { return this.posX; }

    public float getPosY() { return this.posY; }

    public float getPosZ() { return this.posZ; }

    public void setPosX(final float posX) { this.posX = posX; }

    public void setPosY(final float posY) { this.posY = posY; }

    public void setPosZ(final float posZ) { this.posZ = posZ; }

    public float getScaleX() { return this.scaleX; }

    public float getScaleY() { return this.scaleY; }

    public float getScaleZ() { return this.scaleZ; }

    public void setScaleX(final float scaleX) { this.scaleX = scaleX; }

    public void setScaleY(final float scaleY) { this.scaleY = scaleY; }

    public void setScaleZ(final float scaleZ) { this.scaleZ = scaleZ; }

    /** Marks the bone's changes as handled; the stand-in keeps no change flags. */
    public void resetStateChanges() {
    }

    public String getName() { return this.name; }

    @Nullable
    public GeoBone getParent() { return this.parent; }

    public List<GeoBone> getChildBones() { return this.children; }

    public float getPivotX() { return this.pivotX; }

    public float getPivotY() { return this.pivotY; }

    public float getPivotZ() { return this.pivotZ; }

    public void setPivotX(final float pivotX) { this.pivotX = pivotX; }

    public void setPivotY(final float pivotY) { this.pivotY = pivotY; }

    public void setPivotZ(final float pivotZ) { this.pivotZ = pivotZ; }

    public float getRotX() { return this.rotX; }

    public float getRotY() { return this.rotY; }

    public float getRotZ() { return this.rotZ; }

    /**
     * These rotation setters, like the position and scale ones, only store the value, unlike
     * GeckoLib, whose setters also mark the bone as changed.
     */
    public void setRotX(final float rotX) { this.rotX = rotX; }

    public void setRotY(final float rotY) { this.rotY = rotY; }

    public void setRotZ(final float rotZ) { this.rotZ = rotZ; }

    /** Whether the renderer keeps this bone's matrices while it draws it. */
    public void setTrackingMatrices(final boolean trackingMatrices) { this.trackingMatrices = trackingMatrices; }

    public boolean isTrackingMatrices() { return this.trackingMatrices; }

    /** The bone's pose relative to the entity's position, as last drawn while tracked. */
    public Matrix4f getLocalSpaceMatrix() { return this.localSpaceMatrix; }

    public void setLocalSpaceMatrix(final Matrix4f matrix) { this.localSpaceMatrix = matrix; }

    /** Keeps the current rotation as the bone's bind pose. */
    public void saveInitialSnapshot() {
        // Only the rotation goes into this snapshot, unlike GeckoLib, which also saves the
        // position and scale.
        if (this.initialSnapshot == null) this.initialSnapshot = new BoneSnapshot(this.rotX, this.rotY, this.rotZ);
    }

    /** The bind pose; null before the model is baked. */
    @Nullable
    public BoneSnapshot getInitialSnapshot() { return this.initialSnapshot; }
}
