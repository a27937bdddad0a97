// Stand-in for Minecraft's InteractionResultHolder: a result and the stack it leaves, with only the members this mod calls.
package net.minecraft.world;

public record InteractionResultHolder<T>(InteractionResult result, T object) {
    /** pass */
    public static <T> InteractionResultHolder<T> m_19098_(final T object) { return new InteractionResultHolder<>(InteractionResult.PASS, object); }

    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(final T object, final boolean clientSide) {
        return new InteractionResultHolder<>(InteractionResult.m_19078_(clientSide), object);
    }
}
