/*
 * Lays out a centered square viewfinder in GUI units and maps it onto an image whose resolution
 * may differ. layout reserves a band above and below based on line height, then caps the side
 * length. pixels scales each axis on its own and clamps the result so it stays inside the image
 * and is at least 1x1.
 */
package PelraNex.guaniao.client.camera;

/**
 * Square viewfinder frame in GUI coordinates, with conversion to pixel coordinates.
 */
record CameraViewfinderFrame(int left, int top, int size) {
    static CameraViewfinderFrame layout(int guiWidth, int guiHeight, int lineHeight) {
        // Example: lineHeight 9 reserves 36 at the top and 36 at the bottom; with guiHeight 240,
        // reservedHeight is 168.
        int reservedTop = lineHeight * 2 + 18;
        int reservedHeight = Math.max(1, guiHeight - reservedTop * 2);
        // Continuing the example with guiWidth 320: min(296, 192, 168) = 168, so left is 76 and
        // top is 36.
        int size = Math.max(1, Math.min(Math.min(guiWidth - 24, guiHeight * 80 / 100), reservedHeight));
        return new CameraViewfinderFrame((guiWidth - size) / 2, (guiHeight - size) / 2, size);
    }

    Pixels pixels(int guiWidth, int guiHeight, int imageWidth, int imageHeight) {
        double scaleX = (double) imageWidth / Math.max(1, guiWidth);
        double scaleY = (double) imageHeight / Math.max(1, guiHeight);
        int x = clamp((int) Math.round(left * scaleX), 0, imageWidth - 1);
        int y = clamp((int) Math.round(top * scaleY), 0, imageHeight - 1);
        // With guiWidth 320 and imageWidth 1280, the scale is 4, so 76 becomes 304 and 244 becomes
        // 976. The clamp keeps the width at least 1. The axes can scale differently, so the result
        // need not be square.
        int right = clamp((int) Math.round((left + size) * scaleX), x + 1, imageWidth);
        int bottom = clamp((int) Math.round((top + size) * scaleY), y + 1, imageHeight);
        return new Pixels(x, y, right - x, bottom - y);
    }

    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    record Pixels(int left, int top, int width, int height) {}
}
