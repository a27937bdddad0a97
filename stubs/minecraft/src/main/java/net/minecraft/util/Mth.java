// Stand-in for Minecraft's Mth, with only the members this mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** atan2 */
    public static double m_14136_(final double y, final double x) { return Math.atan2(y, x); }

    /** sqrt */
    public static float m_14116_(final float value) { return (float) Math.sqrt(value); }

    /** floor */
    public static int m_14107_(final double value) { return (int) Math.floor(value); }

    /** clamp, int */
    public static int m_14045_(final int value, final int min, final int max) { return Math.min(Math.max(value, min), max); }

    /** clamp, float */
    public static float m_14036_(final float value, final float min, final float max) { return Math.min(Math.max(value, min), max); }

    /** clamp, double */
    public static double m_14008_(final double value, final double min, final double max) { return Math.min(Math.max(value, min), max); }

    /** lerp, float */
    public static float m_14179_(final float delta, final float start, final float end) { return start + delta * (end - start); }

    /** lerp, double */
    public static double m_14139_(final double delta, final double start, final double end) { return start + delta * (end - start); }

    /** wrapDegrees: into [-180, 180) */
    public static float m_14177_(final float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    /** rotLerp: lerp along the shorter way round */
    public static float m_14189_(final float delta, final float start, final float end) { return start + delta * m_14177_(end - start); }

    /** approach: moves toward a target by at most a step */
    public static float m_14121_(final float value, final float target, final float step) {
        return value < target ? Math.min(value + step, target) : Math.max(value - step, target);
    }

    /** approachDegrees: turns toward a target angle by at most a step */
    public static float m_14148_(final float current, final float target, final float step) {
        return current + m_14036_(m_14177_(target - current), -step, step);
    }

    /** sin */
    public static float m_14031_(final float radians) { return (float) Math.sin(radians); }

    /** cos */
    public static float m_14089_(final float radians) { return (float) Math.cos(radians); }

    /** randomBetweenInclusive */
    public static int m_216271_(final RandomSource random, final int min, final int max) { return random.m_188503_(max - min + 1) + min; }
}
