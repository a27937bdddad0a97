// Stand-in for Minecraft's LevelResource: a folder inside the world folder, with only the members this mod calls.
package net.minecraft.world.level.storage;

public final class LevelResource {
    /** ROOT */
    public static final LevelResource f_78182_ = new LevelResource(".");
    private final String path;

    private LevelResource(final String path) {
        this.path = path;
    }

    public String path() { return this.path; }
}
