// Stand-in for Forge's ChunkRenderTypeSet, with only the members this mod calls.
package net.minecraftforge.client;

import java.util.Set;
import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet {
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(final Set<RenderType> types) {
        this.types = types;
    }

    public static ChunkRenderTypeSet of(final RenderType... types) { return new ChunkRenderTypeSet(Set.of(types)); }

    public boolean contains(final RenderType type) { return this.types.contains(type); }
}
