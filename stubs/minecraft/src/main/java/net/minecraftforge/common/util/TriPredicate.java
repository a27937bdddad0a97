// Stand-in for Forge's TriPredicate.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface TriPredicate<A, B, C> {
    boolean test(A a, B b, C c);
}
