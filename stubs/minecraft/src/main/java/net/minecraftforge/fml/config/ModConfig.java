// Stand-in for Forge's ModConfig, with only the members this mod and the host call.
package net.minecraftforge.fml.config;

public record ModConfig(Type type, IConfigSpec<?> spec) {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
