/*
 * Edits a 32x32 outline mask held as one int per row, where bit x of mask[y] marks cell (x, y) as
 * closed. Mouse input arrives through click, drag, release and scroll. A click copies the mask
 * into strokeBase and starts a stroke. A drag either paints along the pointer path or, for shape
 * tools, rebuilds the shape from that copy, and release ends the stroke. Zoom and pan only change
 * how screen points map to cells, and render draws the visible cells plus a brush outline under
 * the cursor.
 */
package PelraNex.guaniao.client.camera.frame;

import java.util.ArrayDeque;
import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/** Pixel tools over a 32x32 outline mask, one int of bits per row, with zoom and pan. */
final class FrameOutlineEditor {
    /**
     * Screen origin of the canvas; SIZE is its width and height in pixels, which at zoom 1 holds
     * 32 cells of 8 pixels each.
     */
    static final int X = 12;
    static final int Y = 32;
    static final int SIZE = 256;

    enum Tool { BRUSH, ERASER, LINE, RECTANGLE, ELLIPSE, FILL }

    private int[] mask;
    /**
     * Mask as it was when the current stroke began; shape tools restore it on every drag, and
     * release sets it back to null.
     */
    private int[] strokeBase;
    /**
     * Pan offsets are screen pixels; clampPan keeps each one between SIZE - 32 * cell() and 0.
     */
    private float zoom = 1.0F, panX, panY;
    private boolean drawing, erasing, panning;
    private int startX, startY, lastX, lastY;

    Tool tool = Tool.BRUSH;
    int brushSize = 1;
    boolean grid = true;

    /**
     * The array is cloned here and in mask(), so the caller's array and this editor never share
     * rows.
     */
    FrameOutlineEditor(int[] mask) { this.mask = mask.clone(); }

    int[] mask() { return mask.clone(); }
    /**
     * A mask with no closed cell at all counts as invalid.
     */
    boolean valid() { return Arrays.stream(mask).anyMatch(row -> row != 0); }
    int zoomPercent() { return Math.round(zoom * 100.0F); }
    /**
     * -1 has all 32 bits set, which closes every cell of the row.
     */
    void replace(boolean closed) { Arrays.fill(mask, closed ? -1 : 0); }

    private float cell() { return 8.0F * zoom; }
    /**
     * Maps a screen point to a cell index, bounded to 0..31: at zoom 2 with no pan, x = 52 gives
     * floor(40 / 16) = 2.
     */
    private int cellX(double x) { return Mth.m_14045_((int) Math.floor((x - X - panX) / cell()), 0, 31); }
    private int cellY(double y) { return Mth.m_14045_((int) Math.floor((y - Y - panY) / cell()), 0, 31); }
    boolean inside(double x, double y) { return x >= X && y >= Y && x < X + SIZE && y < Y + SIZE; }

    void render(GuiGraphics graphics, int mx, int my) {
        float cell = cell();
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) {
            int x0 = Math.max(X, Math.round(X + panX + x * cell));
            int y0 = Math.max(Y, Math.round(Y + panY + y * cell));
            int x1 = Math.min(X + SIZE, Math.round(X + panX + (x + 1) * cell));
            int y1 = Math.min(Y + SIZE, Math.round(Y + panY + (y + 1) * cell));
            // Skips cells panned completely outside the canvas; partly visible cells were clipped
            // to its edges above.
            if (x1 <= x0 || y1 <= y0) continue;
            boolean closed = (mask[y] & (1 << x)) != 0;
            // Closed cells are drawn in one solid colour, and open cells as a two-tone
            // checkerboard.
            graphics.m_280509_(x0, y0, x1, y1, closed ? 0xFFC7B895 : ((x + y) % 2 == 0 ? 0xFF777777 : 0xFF999999));
            if (grid) {
                graphics.m_280509_(x0, y0, x1, Math.min(y1, y0 + 1), 0x44404040);
                graphics.m_280509_(x0, y0, Math.min(x1, x0 + 1), y1, 0x44404040);
            }
        }
        graphics.m_280637_(X - 1, Y - 1, SIZE + 2, SIZE + 2, 0xFF373737);
        if (inside(mx, my)) {
            // c centres the brush on the cursor cell: size 3 gives c = 1 and covers x-1..x+1,
            // while size 2 gives c = 0 and covers x..x+1.
            int x = cellX(mx), y = cellY(my), c = (brushSize - 1) / 2;
            int x0 = Math.max(X, Math.round(X + panX + (x - c) * cell));
            int y0 = Math.max(Y, Math.round(Y + panY + (y - c) * cell));
            int x1 = Math.min(X + SIZE, Math.round(X + panX + (x - c + brushSize) * cell));
            int y1 = Math.min(Y + SIZE, Math.round(Y + panY + (y - c + brushSize) * cell));
            graphics.m_280637_(x0, y0, x1 - x0, y1 - y0, tool == Tool.ERASER ? 0xFFFF7777 : 0xFFFFFFFF);
        }
    }

    boolean click(double x, double y, int button) {
        if (!inside(x, y)) return false;
        // The middle button only pans and never changes the mask.
        if (button == 2) { panning = true; return true; }
        if (button != 0 && button != 1) return false;
        strokeBase = mask.clone();
        drawing = true;
        // The right button always erases, whatever tool is selected.
        erasing = button == 1 || tool == Tool.ERASER;
        startX = lastX = cellX(x); startY = lastY = cellY(y);
        // Fill acts once at the click, and clearing drawing makes later drags do nothing.
        if (tool == Tool.FILL && button == 0) { flood(startX, startY); drawing = false; }
        else paint(startX, startY);
        return true;
    }

    boolean drag(double x, double y, double dx, double dy) {
        if (panning) { panX += (float) dx; panY += (float) dy; clampPan(); return true; }
        if (!drawing) return false;
        int cx = cellX(x), cy = cellY(y);
        // Freehand tools and any erasing stroke join the previous cell to the current one, so fast
        // moves leave no gaps.
        if (erasing || tool == Tool.BRUSH || tool == Tool.ERASER) line(lastX, lastY, cx, cy);
        else {
            // Shape tools redraw from the mask as it was when the stroke began
            mask = strokeBase.clone();
            if (tool == Tool.LINE) line(startX, startY, cx, cy);
            else if (tool == Tool.RECTANGLE || tool == Tool.ELLIPSE) {
                int minX = Math.min(cx, startX), maxX = Math.max(cx, startX), minY = Math.min(cy, startY), maxY = Math.max(cy, startY);
                // Adding 1 to each span gives a one-cell extent radius 0.5, so its own cell is
                // included. For a drag from (0,0) to (3,1), the centre is (1.5, 0.5) and the radii
                // are 2 and 1. Cell (0,0) then scores 0.5625 + 0.25 = 0.8125, which is at most 1,
                // so it is set.
                double centerX = (minX + maxX) / 2.0, centerY = (minY + maxY) / 2.0, radiusX = (maxX - minX + 1) / 2.0, radiusY = (maxY - minY + 1) / 2.0;
                for (int py = minY; py <= maxY; py++) for (int px = minX; px <= maxX; px++)
                    if (tool == Tool.RECTANGLE || Math.pow((px - centerX) / radiusX, 2) + Math.pow((py - centerY) / radiusY, 2) <= 1) set(px, py, true);
            }
        }
        lastX = cx; lastY = cy;
        return true;
    }

    /**
     * Reports whether a stroke or pan was in progress, which tells the caller whether this release
     * belonged to the editor.
     */
    boolean release() { boolean used = drawing || panning; drawing = false; panning = false; strokeBase = null; return used; }

    boolean scroll(double x, double y, double amount) {
        if (!inside(x, y)) return false;
        float old = cell();
        // Keeps the cell under the cursor fixed while zooming; each scroll unit changes zoom by
        // 0.5, within 1 to 4.
        double cellX = (x - X - panX) / old, cellY = (y - Y - panY) / old;
        zoom = Mth.m_14036_(zoom + (float) amount * 0.5F, 1.0F, 4.0F);
        panX = (float) (x - X - cellX * cell());
        panY = (float) (y - Y - cellY * cell()); clampPan();
        return true;
    }

    /**
     * At zoom 1 min is 0, so pan is forced to 0. At zoom 2 the grid is 512 pixels, so pan ranges
     * from -256 to 0.
     */
    private void clampPan() { float min = SIZE - 32.0F * cell(); panX = Mth.m_14036_(panX, min, 0); panY = Mth.m_14036_(panY, min, 0); }

    private void paint(int x, int y) {
        int c = (brushSize - 1) / 2;
        // Sets cells when drawing and clears them when erasing, depending on the mode chosen at
        // click.
        for (int py = y - c; py < y - c + brushSize; py++) for (int px = x - c; px < x - c + brushSize; px++) set(px, py, !erasing);
    }

    private void set(int x, int y, boolean value) {
        // Cells outside the grid are ignored, so brushes at the edge are clipped instead of
        // failing.
        if (x < 0 || y < 0 || x > 31 || y > 31) return;
        if (value) mask[y] |= 1 << x; else mask[y] &= ~(1 << x);
    }

    private void line(int x0, int y0, int x1, int y1) {
        // The step count is the larger axis distance, so consecutive interpolated points fall in
        // adjacent cells.
        int n = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= n; i++) { float t = n == 0 ? 0 : i / (float) n; paint(Math.round(Mth.m_14179_(t, x0, x1)), Math.round(Mth.m_14179_(t, y0, y1))); }
    }

    private void flood(int startX, int startY) {
        // Inverts the 4-connected region of cells sharing the start cell's state, so fill works on
        // open and closed areas alike.
        boolean target = (mask[startY] & (1 << startX)) != 0;
        boolean[] visited = new boolean[1024];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(startY * 32 + startX);
        while (!queue.isEmpty()) {
            int i = queue.removeFirst(), x = i % 32, y = i / 32;
            // A cell can be queued several times from different neighbours, and the visited flag
            // skips the repeats.
            if (visited[i]) continue; visited[i] = true;
            if (((mask[y] & (1 << x)) != 0) != target) continue;
            set(x, y, !target);
            if (x > 0) queue.add(i - 1); if (x < 31) queue.add(i + 1);
            if (y > 0) queue.add(i - 32); if (y < 31) queue.add(i + 32);
        }
    }
}
