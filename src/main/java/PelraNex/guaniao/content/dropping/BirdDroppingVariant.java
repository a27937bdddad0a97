/*
 * Four dropping looks; projectiles sync the ordinal, so order matters.
 */
package PelraNex.guaniao.content.dropping;

public enum BirdDroppingVariant {
    ONE,
    TWO,
    THREE,
    FOUR
}
