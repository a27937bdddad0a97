/*
 * Names the three cage sizes a BirdCageBlock can be built with.
 */
package PelraNex.guaniao.content.cage;

public enum BirdCageVariant {
    SMALL,
    MEDIUM,
    LARGE
}
