// Stand-in for Minecraft's ResourceLocation, with only the members this mod calls.
package net.minecraft.resources;

import javax.annotation.Nullable;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(final String namespace, final String path) {
        // Minecraft throws ResourceLocationException here; this stub throws
        // IllegalArgumentException instead, so a catch of the former misses it.
        if (!validNamespace(namespace) || !validPath(path)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(final String id) {
        this(namespaceOf(id), pathOf(id));
    }

    private static String namespaceOf(final String id) {
        final int colon = id.indexOf(':');
        return colon >= 1 ? id.substring(0, colon) : "minecraft";
    }

    private static String pathOf(final String id) {
        final int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    /** tryParse: null for an id that is not valid. */
    @Nullable
    public static ResourceLocation m_135820_(final String id) {
        if (id == null) return null;
        final String namespace = namespaceOf(id);
        final String path = pathOf(id);
        return validNamespace(namespace) && validPath(path) ? new ResourceLocation(namespace, path) : null;
    }

    private static boolean validNamespace(final String namespace) {
        return namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
    }

    private static boolean validPath(final String path) {
        return path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
    }

    /** getPath */
    public String m_135815_() { return this.path; }

    /** getNamespace */
    public String m_135827_() { return this.namespace; }

    @Override
    public String toString() { return this.namespace + ":" + this.path; }

    @Override
    public boolean equals(final Object other) {
        return other instanceof ResourceLocation location && location.namespace.equals(this.namespace) && location.path.equals(this.path);
    }

    @Override
    public int hashCode() { return 31 * this.namespace.hashCode() + this.path.hashCode(); }

    @Override
    public int compareTo(final ResourceLocation other) {
        final int byPath = this.path.compareTo(other.path);
        return byPath != 0 ? byPath : this.namespace.compareTo(other.namespace);
    }
}
