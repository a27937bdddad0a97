package PelraNex.guaniao.content.bird.scale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/** One bird's own model scale: random within its profile's range, inherited from the parents, saved with it. */
public final class BirdModelScale {
    public static final String NBT_KEY = "BirdModelScale";
    private static final float DEFAULT_SCALE = 1.0F;
    /** How far a chick may stray from its parents' mean, as a share of the profile's range. */
    private static final float INHERITED_SPREAD = 0.25F;

    private BirdModelScale() {
    }

    public static float renderScale(final BirdModelScaleProfile profile, final float individualScale) {
        return profile.baseRenderScale() * sanitize(individualScale, profile);
    }

    public static float randomIndividualScale(final RandomSource random, final BirdModelScaleProfile profile) {
        return Mth.m_14179_(random.m_188501_(), profile.minIndividualScale(), profile.maxIndividualScale());
    }

    /** The parents' mean, moved by up to a quarter of the range either way, kept within the range. */
    public static float inheritIndividualScale(final RandomSource random, final float first, final float second,
            final BirdModelScaleProfile profile) {
        final float mean = (sanitize(first, profile) + sanitize(second, profile)) / 2.0F;
        final float range = profile.maxIndividualScale() - profile.minIndividualScale();
        return sanitize(mean + (random.m_188501_() * 2.0F - 1.0F) * range * INHERITED_SPREAD, profile);
    }

    /** The scale kept within the profile's range; 1 for a value that is not a number. */
    public static float sanitize(final float scale, final BirdModelScaleProfile profile) {
        return Mth.m_14036_(Float.isFinite(scale) ? scale : DEFAULT_SCALE, profile.minIndividualScale(), profile.maxIndividualScale());
    }

    public static void save(final CompoundTag tag, final float scale, final BirdModelScaleProfile profile) {
        tag.m_128350_(NBT_KEY, sanitize(scale, profile));
    }

    /** The saved scale; 1 for a bird saved without one. */
    public static float load(final CompoundTag tag, final BirdModelScaleProfile profile) {
        return sanitize(tag.m_128425_(NBT_KEY, 99) ? tag.m_128457_(NBT_KEY) : DEFAULT_SCALE, profile);
    }
}
