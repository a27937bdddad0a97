// Stand-in for Forge's IConfigSpec: a config the host loads.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void load();

    boolean isLoaded();
}
