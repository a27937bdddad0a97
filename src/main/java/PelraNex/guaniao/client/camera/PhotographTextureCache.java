/*
 * Turns a photograph item's id and content hash into a registered dynamic texture. readyTextureFor
 * looks up the id/hash key, asks PhotoClientRepository for the JPEG when it is unknown, decodes it
 * and registers it under photo/<id>/<hash>. textureFor substitutes a loading texture whenever that
 * returns null. Keys that failed to decode are remembered and not tried again.
 */
package PelraNex.guaniao.client.camera;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.content.camera.PhotographData;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Textures of stored photos, made once the client has the photo's JPEG. */
public final class PhotographTextureCache {
    private static final ResourceLocation LOADING = new ResourceLocation(GuaniaoMod.MOD_ID, "textures/entity/photograph_loading.png");
    private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();
    private static final Set<String> FAILED = new HashSet<>();

    private PhotographTextureCache() {}

    // The photo's texture, or a blank one while the photo loads.
    public static ResourceLocation textureFor(ItemStack stack) {
        ResourceLocation texture = readyTextureFor(stack);
        return texture == null ? LOADING : texture;
    }

    public static @Nullable ResourceLocation readyTextureFor(ItemStack stack) {
        // Items without an image, or with legacy pixel data, get no texture from here.
        if (!PhotographData.hasImage(stack) || PhotographData.hasLegacyPixels(stack)) return null;
        String id = PhotographData.id(stack);
        String hash = PhotographData.contentHash(stack);
        // Keying on id and hash together means new content under the same id gets its own texture
        // instead of the old one.
        String key = id + "/" + hash;
        ResourceLocation texture = TEXTURES.get(key);
        // A known failure returns null at once; the texture is null in that case too.
        if (texture != null || FAILED.contains(key)) return texture;
        byte[] jpeg = PhotoClientRepository.getOrRequest(id, hash);
        // Null while the JPEG is still loading, so the caller asks again on a later frame.
        if (jpeg == null) return null;
        try (var input = new ByteArrayInputStream(jpeg)) {
            NativeImage image = NativeImage.m_85058_(input);
            texture = new ResourceLocation(GuaniaoMod.MOD_ID, "photo/" + id + "/" + hash);
            // The location includes the hash, so each version of a photo registers under its own
            // name.
            Minecraft.m_91087_().m_91097_().m_118495_(texture, new DynamicTexture(image));
        } catch (IOException e) {
            // Recording the failure stops the same bad JPEG from being decoded again on every
            // frame.
            FAILED.add(key);
            GuaniaoMod.LOGGER.warn("Could not decode photograph {} ({})", id, e.getMessage());
            return null;
        }
        TEXTURES.put(key, texture);
        return texture;
    }
}
