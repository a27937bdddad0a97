// Stand-in for Forge's ModLoadingContext: keeps the configs a mod registers so the host can load them.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(final ModConfig.Type type, final IConfigSpec<?> spec) {
        this.configs.add(new ModConfig(type, spec));
    }

    public List<ModConfig> getConfigs() { return this.configs; }
}
