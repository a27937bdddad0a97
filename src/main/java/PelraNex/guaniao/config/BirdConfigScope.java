/*
 * Two configuration scopes, with sanitize mapping null to GLOBAL and returning any other value
 * unchanged.
 */
package PelraNex.guaniao.config;

public enum BirdConfigScope {
    GLOBAL,
    WORLD;

    public static BirdConfigScope sanitize(final BirdConfigScope scope) {
        return scope == null ? GLOBAL : scope;
    }
}
