// Stand-in for Forge's FMLPaths, with only the members this mod calls: the game directory is "run" under the
// working directory, as in a development run.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR("run"),
    CONFIGDIR("run", "config");

    private final Path path;

    FMLPaths(final String first, final String... more) {
        this.path = Path.of(first, more);
    }

    public Path get() { return this.path; }
}
