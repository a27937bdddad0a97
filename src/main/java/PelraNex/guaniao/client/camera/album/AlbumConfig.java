package PelraNex.guaniao.client.camera.album;

import PelraNex.guaniao.content.camera.album.PublicAlbumPhotoSource;

import java.io.IOException;
import java.net.URI;

/** Where the public album client connects: the official album origin unless a config names another. */
public record AlbumConfig(URI endpoint) {
    public static AlbumConfig empty() {
        return new AlbumConfig(URI.create(PublicAlbumPhotoSource.ORIGIN));
    }

    /**
     * Accepts only an HTTPS origin with a host and no path; even a lone trailing slash fails,
     * since "/" is a non-empty raw path.
     */
    public void validate() throws IOException {
        if (endpoint == null || !"https".equals(endpoint.getScheme()) || endpoint.getHost() == null
                || endpoint.getRawPath() != null && !endpoint.getRawPath().isEmpty()) {
            throw new IOException("相册地址无效，只支持 HTTPS");
        }
    }
}
