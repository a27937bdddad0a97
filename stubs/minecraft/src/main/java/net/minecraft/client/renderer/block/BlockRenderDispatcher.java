// Stand-in for Minecraft's BlockRenderDispatcher: each block's model is a plain cube textured block/<its id> all round,
// without tinted faces, drawn solid; with only the members this mod calls.
package net.minecraft.client.renderer.block;

import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    /** getBlockModel */
    public BakedModel m_110910_(final BlockState state) {
        final ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        final TextureAtlasSprite sprite = new TextureAtlasSprite(new ResourceLocation(id.m_135827_(), "block/" + id.m_135815_()));
        return new BakedModel() {
            @Override
            public TextureAtlasSprite getParticleIcon(final ModelData data) { return sprite; }

            @Override
            public List<BakedQuad> getQuads(final BlockState blockState, final Direction side, final RandomSource random, final ModelData data,
                    final RenderType renderType) {
                // One untinted quad is returned for every side, including null, and for every
                // render type; the game's baked models return each face's own quads.
                return List.of(new BakedQuad(sprite, -1));
            }

            @Override
            public ChunkRenderTypeSet getRenderTypes(final BlockState blockState, final RandomSource random, final ModelData data) {
                return ChunkRenderTypeSet.of();
            }
        };
    }
}
