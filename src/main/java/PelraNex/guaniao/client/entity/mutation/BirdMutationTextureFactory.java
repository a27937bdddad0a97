/*
 * Works out the texture for a bird's colour mutation from the bird's base texture, keeping the
 * namespace and folder and changing only the file name.
 */
package PelraNex.guaniao.client.entity.mutation;

import PelraNex.guaniao.content.bird.mutation.BirdMutation;
import PelraNex.guaniao.content.bird.mutation.BirdMutationHolder;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** The texture of a bird's colour mutation, beside its base texture ("cockatoo.png" -> "cockatoo_albino.png"). */
public final class BirdMutationTextureFactory {
    private BirdMutationTextureFactory() {
    }

    public static ResourceLocation textureFor(ResourceLocation base, Entity entity) {
        // Entities that are not BirdMutationHolder, and holders whose mutation is NONE, get the
        // base location unchanged.
        if (!(entity instanceof BirdMutationHolder holder) || holder.getBirdMutation() == BirdMutation.NONE) {
            return base;
        }
        String path = base.m_135815_();
        int dot = path.lastIndexOf('.');
        // Locale.ROOT keeps the lower-casing of the constant's name the same on every system
        // locale.
        String suffix = "_" + holder.getBirdMutation().name().toLowerCase(Locale.ROOT);
        return new ResourceLocation(base.m_135827_(),
                dot < 0 ? path + suffix : path.substring(0, dot) + suffix + path.substring(dot));
    }
}
