/*
 * Client screen for the frame workbench: it edits a FrameDesign through five tabbed pages, two
 * modal editors (a material palette and an outline editor), a 32×32 shape canvas and a rotatable
 * 3D preview, then sends the design to the server to be crafted. Everything is laid out and
 * hit-tested in a fixed 390×300 local space, which render translates to originX/originY and scales
 * by uiScale, so the mouse handlers convert screen coordinates with localX/localY first. Edits go
 * through change, apply or the live variants; these replace design, set touched and rebuild
 * previewStack, while buildWidgets recreates the widgets from the current page and modal state. A
 * per-tick poll of the menu detects the craft response, new work snapshots, size limits and slot
 * changes, and drives the workshop clocks and stage sounds that the crafting animation reads.
 */
package PelraNex.guaniao.client.camera.frame;

import PelraNex.guaniao.client.camera.album.PublicAlbumScreen;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.content.camera.PhotographFrameStyle;
import PelraNex.guaniao.content.camera.frame.FrameDesign;
import PelraNex.guaniao.content.camera.frame.FrameWorkbenchMenu;
import PelraNex.guaniao.network.CraftFramePacket;
import PelraNex.guaniao.network.GuaniaoNetwork;
import PelraNex.guaniao.registry.GuaniaoItems;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Frame workbench screen: five design pages plus the material palette and outline editor modals. */
public final class FrameWorkbenchScreen extends AbstractContainerScreen<FrameWorkbenchMenu> {
    /**
     * Panel size in local units. uiScale can shrink it to fit the window but is capped at 1, so it
     * is never enlarged.
     */
    private static final int PANEL_WIDTH = 390;
    private static final int PANEL_HEIGHT = 300;
    /**
     * The outline canvas is 32 cells of CELL units per side, 128×128 local units; inCanvas and
     * renderCanvas both hard-code that 128.
     */
    private static final int CANVAS_X = 92;
    private static final int CANVAS_Y = 52;
    private static final int CELL = 4;
    /**
     * The palette grid holds 14 × 10 = 140 items per page in 18-unit cells starting at
     * PALETTE_X/PALETTE_Y; paletteCell, renderModal, paging and scrolling all rely on these
     * values.
     */
    private static final int PALETTE_COLUMNS = 14;
    private static final int PALETTE_ROWS = 10;
    private static final int PALETTE_PAGE_SIZE = PALETTE_COLUMNS * PALETTE_ROWS;
    private static final int PALETTE_X = 108;
    private static final int PALETTE_Y = 58;
    private static final int PALETTE_STEP = 18;
    private static final int WOOD_TEXT = 0xFFF0D2;
    private static final int WOOD_ERROR = 0xFFAAAA;

    private static final String KEY = "gui.guaniao.frame_workbench.";
    private FrameDesignLibrary library = new FrameDesignLibrary();
    /**
     * workshopClock turns System.nanoTime into interpolated work ticks for the animation.
     * observerClock feeds renderObserver and progressBirdClock feeds the result-area progress
     * drawing; both are cleared on new work and on close, and both play an exit once crafting
     * stops.
     */
    private final FrameWorkshopClock workshopClock = new FrameWorkshopClock();
    private final FrameObserverClock observerClock = new FrameObserverClock();
    private final FrameObserverClock progressBirdClock = new FrameObserverClock();
    private FrameDesign design = FrameDesign.DEFAULT;
    /**
     * Copies of the photograph and the slot-1 stack as seen on the previous tick; the tick
     * compares against them so it only reacts to real changes.
     */
    private ItemStack lastSource = ItemStack.f_41583_;
    private ItemStack previewStack = ItemStack.f_41583_;
    /**
     * Photograph shown while work runs: a copy of previewStack taken at the craft click, later
     * replaced by the menu's work preview.
     */
    private ItemStack craftingPreview = ItemStack.f_41583_;
    private ItemStack lastResult = ItemStack.f_41583_;
    /**
     * Set to 20 when a non-empty result appears and decremented each tick; renderCraftingArea
     * turns it into the fading flash.
     */
    private int readyFlashTicks;
    /**
     * Records that updateCraftingWidgets disabled every widget, so the tick knows it must rebuild
     * them once crafting ends.
     */
    private boolean widgetsLocked;
    /**
     * True from the craft click until the menu's craft response differs from pendingResponse.
     */
    private boolean awaitingCraftResponse;
    /**
     * True once a work preview from the menu has been adopted for activeWorkSeed; the workshop
     * view needs it together with the menu reporting crafting.
     */
    private boolean workSnapshotReady;
    /**
     * Set by the craft click so that, when the first snapshot arrives early enough, the stage-0
     * sound plays once.
     */
    private boolean playWorkStartSound;
    private boolean openingAlbum;

    /**
     * Design of the work in progress as reported by the menu; the animation and observer calls use
     * it instead of the editable design.
     */
    private FrameDesign workDesign = FrameDesign.DEFAULT;

    private FrameDesign observerDesign = FrameDesign.DEFAULT;
    private long activeWorkSeed;
    private int currentWorkTicks;
    /**
     * -1 means no stage has been recorded for the current work; otherwise it holds the last stage
     * seen, and a sound plays only when the stage moves past it.
     */
    private int workSoundStage = -1;
    private float frameWorkTicks;
    private int page;
    private int libraryIndex;
    private int statusTicks;
    private int pendingResponse;
    private int pendingRevision = -1;
    private int selectedDecoration = -1;
    /**
     * Preview orientation in degrees and zoom factor; a drag changes yaw and pitch (pitch clamped
     * to ±75), and the wheel changes zoom within 0.60–1.30.
     */
    private float viewYaw = -15f;
    private float viewPitch = 7f;
    private float viewZoom = 1f;
    private float uiScale = 1f;
    /**
     * Screen position of the panel's top-left corner after scaling; localX/localY subtract it and
     * divide by uiScale.
     */
    private int originX;
    private int originY;
    private boolean editShape;
    private boolean eraser;
    /**
     * A press sets at most one of painting, turning and draggingDecoration, and the matching
     * release clears it.
     */
    private boolean painting;
    private boolean turning;
    private boolean touched;
    /**
     * Set when the last edit's mask was rejected by FrameDesign.fromTag; design then keeps its
     * last valid value while workingMask holds the rejected mask for repair.
     */
    private boolean invalidOutline;
    private boolean draggingDecoration;
    private ResourceLocation decorationItem = new ResourceLocation("minecraft", "feather");
    private FrameMaterialPalette.Kind paletteKind;
    private FrameMaterialPalette.Category paletteCategory = FrameMaterialPalette.Category.ALL;
    private List<FrameMaterialPalette.Category> paletteCategories = List.of();
    private List<ItemStack> paletteEntries = List.of();
    private String paletteSearch = "";
    private int palettePage;
    /**
     * Size limits seen on the previous tick. Starting at -1 makes the first tick rebuild the
     * number controls unless the menu also reports -1.
     */
    private int lastMinimum = -1;
    private int lastMaximum = -1;
    private EditBox searchBox;
    private Button palettePrevious;
    private Button paletteNext;
    private FrameOutlineEditor outlineEditor;
    private Button outlineConfirm;
    /**
     * Gap, in decoration coordinates, between the decoration's anchor and the pointer at press
     * time, so the grabbed point stays under the cursor while dragging.
     */
    private double decorationDragOffsetX;
    private double decorationDragOffsetY;
    /**
     * strokeMask is the 32-row bitmask being painted during a stroke; workingMask is a rejected
     * mask kept after an invalid edit. Each int is one row and bit x is column x.
     */
    private int[] strokeMask;
    private int[] workingMask;
    /**
     * Last canvas cell painted, the start point of the line filled in on the next drag event.
     */
    private int lastCellX, lastCellY;
    private boolean strokeErase;
    private String name = "";
    private Component status = Component.m_237119_();
    private EditBox nameBox;
    private Button craftButton;
    private Button albumButton;

    public FrameWorkbenchScreen(FrameWorkbenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The base size fields take the fixed panel size; scaling is applied separately by
        // uiScale.
        f_97726_ = PANEL_WIDTH;
        f_97727_ = PANEL_HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        library = new FrameDesignLibrary();
        // Shrink the fixed-size panel so it fits small windows.
        uiScale = Math.min(1f, Math.min((f_96543_ - 8f) / PANEL_WIDTH, (f_96544_ - 8f) / PANEL_HEIGHT));
        // Floor of 0.25. Example: a 300×250 window gives min((300−8)/390, (250−8)/300) ≈ 0.749,
        // and originX = round((300 − 390·0.749)/2) = 4.
        uiScale = Math.max(0.25f, uiScale);
        originX = Math.round((f_96543_ - PANEL_WIDTH * uiScale) / 2f);
        originY = Math.round((f_96544_ - PANEL_HEIGHT * uiScale) / 2f);
        // Zeroed because the panel is placed by translating the pose in the render method.
        f_97735_ = 0;
        f_97736_ = 0;
        // Widgets are built before the preview so the first frame already has controls in place.
        buildWidgets();
        refreshPreview();
    }

    private void buildWidgets() {
        // The name box is about to be discarded by the widget clear, so its text is saved into
        // name first.
        if (nameBox != null) name = nameBox.m_94155_();
        m_169413_();
        nameBox = null;
        searchBox = null;
        albumButton = null;
        // A palette modal takes precedence over the outline editor; either one replaces the whole
        // page layout.
        if (paletteKind != null) {
            paletteWidgets();
            return;
        }
        if (outlineEditor != null) {
            outlineWidgets();
            return;
        }
        String[] tabs = {"shape", "material", "photo", "decoration", "design"};
        // Five tab buttons 60 units apart starting at x 78; pressing one switches page and leaves
        // shape edit mode for any tab other than shape.
        for (int i = 0; i < tabs.length; i++) {
            int tab = i;
            Button button = button(78 + i * 60, 18, 59, 20, text("tab." + tabs[i]),
                    () -> { page = tab; if (tab != 0) editShape = false; buildWidgets(); });
            // The active page's tab is disabled, which both marks it and stops re-clicking it.
            button.f_93623_ = page != i;
        }
        // Any page value other than 0–3 falls through to the design page.
        if (page == 0) shapeWidgets();
        else if (page == 1) materialWidgets();
        else if (page == 2) photoWidgets();
        else if (page == 3) decorationWidgets();
        else designWidgets();

        albumButton = button(9, 83, 58, 18, text("album"), this::openAlbum);
        // Brush and eraser toggles appear only in shape edit mode; the current choice is disabled.
        if (editShape) {
            button(9, 161, 58, 18, text("brush"), () -> { eraser = false; buildWidgets(); }).f_93623_ = eraser;
            button(9, 182, 58, 18, text("eraser"), () -> { eraser = true; buildWidgets(); }).f_93623_ = !eraser;
        }

        craftButton = button(244, 278, 132, 18, text("craft"), () -> {
            // Guarded a second time because the button may still be active for a frame after the
            // state has changed.
            if (!invalidOutline && f_97732_.canCraft(design) && !isCraftingUi()) {
                refreshPreview();
                // A copy, so edits made after the click cannot change what the crafting view shows
                // before the server's snapshot arrives.
                craftingPreview = previewStack.m_41777_();
                // The revision travels in the packet; the response value is what the tick compares
                // against to see the server answer.
                pendingRevision = f_97732_.getCraftRevision();
                pendingResponse = f_97732_.getCraftResponse();
                awaitingCraftResponse = true;
                observerClock.clear();
                playWorkStartSound = true;
                workSnapshotReady = false;
                currentWorkTicks = 0;
                frameWorkTicks = 0f;
                workSoundStage = -1;
                // Every work timer and sound stage restarts from zero, and the drags are
                // cancelled, so no edit gesture carries into the locked UI.
                workshopClock.reset(0, System.nanoTime());
                turning = false;
                draggingDecoration = false;
                painting = false;
                readyFlashTicks = 0;
                statusTicks = 0;
                m_7522_(null);
                // The current design goes to the server together with the menu's container id and
                // the revision read a few lines above.
                GuaniaoNetwork.sendToServer(
                        new CraftFramePacket(f_97732_.f_38840_, pendingRevision, design));
                updateCraftingWidgets();
            }
        });
        // Enabled only with a valid outline, no craft in progress and the menu accepting this
        // design; updateCraftingWidgets applies the same rule again.
        craftButton.f_93623_ = !invalidOutline && !isCraftingUi() && f_97732_.canCraft(design);
        updateCraftingWidgets();
    }

    /** Opens the public album; an imported design is applied when the album hands it back. */
    private void openAlbum() {
        // Refuses when the player's open container is no longer this menu, while crafting, or
        // while a stack is held on the cursor.
        if (f_96541_ == null || f_96541_.f_91074_ == null || f_96541_.f_91074_.f_36096_ != f_97732_
                || isCraftingUi() || !f_97732_.m_142621_().m_41619_()) return;
        if (nameBox != null) name = nameBox.m_94155_();
        turning = false;
        draggingDecoration = false;
        painting = false;
        m_7522_(null);
        ItemStack source = f_97732_.getPhotograph();
        // Falls back to the slot-1 stack when the photograph slot holds no image.
        if (!PhotographData.hasImage(source)) source = f_97732_.m_38853_(1).m_7993_();
        // Raised only while the screen switch runs, so the close handler skips clearing the
        // clocks; the finally block lowers it even if opening throws.
        openingAlbum = true;
        try {
            f_96541_.m_91152_(new PublicAlbumScreen(this, source, design, imported -> {
                // Conditions are checked again when the album returns a design, since the menu or
                // crafting state may have changed meanwhile.
                if (f_96541_.f_91074_ == null || f_96541_.f_91074_.f_36096_ != f_97732_ || isCraftingUi()) return;
                this.apply(imported);
            }));
        } finally {
            openingAlbum = false;
        }
    }

    private void shapeWidgets() {
        // Width and height use the menu's current size limits, so the tick rebuilds these controls
        // when the limits change.
        number(44, "width", f_97732_.getMinSizePixels(), f_97732_.getMaxSizePixels(), 16,
                () -> design.widthPixels(), () -> 1, v -> intValueLive("Width", v));
        number(78, "height", f_97732_.getMinSizePixels(), f_97732_.getMaxSizePixels(), 16,
                () -> design.heightPixels(), () -> 1, v -> intValueLive("Height", v));
        number(112, "border", FrameDesign.MIN_BORDER, FrameDesign.MAX_BORDER, 1, () -> design.borderCells(), () -> 1, v -> intValueLive("Border", v));
        number(146, "depth", FrameDesign.MIN_DEPTH, FrameDesign.MAX_DEPTH, 16, () -> design.depthPixels(), () -> 1, v -> intValueLive("Depth", v));
        // Cycles through the preset templates, leaving out the last (custom) one.
        button(244, 180, 64, 16, text("template." + design.template().id()), () -> {
            FrameDesign.Template[] values = FrameDesign.Template.values();
            // Double modulo skips the last value. With four values, ordinal 2 gives 3 % 4 % 3 = 0,
            // and ordinal 3 gives 4 % 4 % 3 = 0.
            FrameDesign.Template next = values[(design.template().ordinal() + 1) % values.length % (values.length - 1)];
            change(tag -> {
                tag.m_128359_("Template", next.id());
                // The template's own mask replaces the current one, discarding any custom outline.
                tag.m_128385_("Mask", FrameDesign.templateMask(next));
            });
        });
        button(312, 180, 64, 16, text("edit_shape"), () -> {
            // Setting outlineEditor makes buildWidgets show the outline modal instead of the tabs.
            outlineEditor = new FrameOutlineEditor(design.mask());
            buildWidgets();
        });
    }

    private void number(int y, String key, int min, int max, int divisor,
            IntSupplier value, IntSupplier arrowStep, IntConsumer setter) {
        // All number rows share x 244 and width 132; only the row y, limits, divisor, step and
        // callbacks differ.
        FrameNumberControl control = new FrameNumberControl(f_96547_, 244, y, 132,
                text("number." + key), min, max, divisor, value, arrowStep, setter);
        m_142416_(control);
    }

    private void intValueLive(String key, int value) {
        // Round-trips through the tag so FrameDesign.fromTag checks the new value; a rejected or
        // unchanged result is silently dropped.
        CompoundTag tag = design.toTag();
        tag.m_128405_(key, value);
        FrameDesign updated = FrameDesign.fromTag(tag);
        // Widgets are not rebuilt here, so a number control being dragged stays alive across
        // updates.
        if (updated != null && !updated.equals(design)) {
            design = updated;
            touched = true;
            refreshPreview();
        }
    }

    private void materialWidgets() {
        materialButton(62, design.frameMaterial(), FrameMaterialPalette.Kind.FRAME);
        materialButton(110, design.trimMaterial(), FrameMaterialPalette.Kind.TRIM);
        materialButton(158, design.liningMaterial(), FrameMaterialPalette.Kind.LINING);
    }

    private void materialButton(int y, ResourceLocation material, FrameMaterialPalette.Kind kind) {
        // An empty stack for the material shows the "none" label instead of the item name.
        ItemStack stack = FrameMaterialPalette.stack(material);
        button(244, y, 132, 22, stack.m_41619_() ? text("none") : stack.m_41786_(),
                () -> openPalette(kind));
    }

    private void openPalette(FrameMaterialPalette.Kind kind) {
        // Each opening resets search, page and category to ALL, so earlier palette state does not
        // carry over.
        paletteKind = kind;
        paletteSearch = "";
        palettePage = 0;
        paletteCategory = FrameMaterialPalette.Category.ALL;
        paletteCategories = FrameMaterialPalette.categories(kind);
        paletteEntries = FrameMaterialPalette.entries(kind, paletteCategory, "");
        buildWidgets();
    }

    private void paletteWidgets() {
        searchBox = new EditBox(f_96547_, 14, 28, 310, 20, text("palette_search"));
        searchBox.m_94199_(64);
        searchBox.m_94144_(paletteSearch);
        searchBox.m_257771_(text("palette_search"));
        // Typing refilters the entries without rebuilding widgets, so the search box keeps focus.
        searchBox.m_94151_(value -> { paletteSearch = value; refreshPaletteEntries(); });
        m_142416_(searchBox);
        button(330, 28, 46, 20, text("cancel"), this::closeModal);

        // Category buttons stack 18 units apart below PALETTE_Y; the selected category's button is
        // disabled.
        for (int index = 0; index < paletteCategories.size(); index++) {
            FrameMaterialPalette.Category category = paletteCategories.get(index);
            button(14, PALETTE_Y + index * 18, 82, 17,
                    text("palette_category." + category.name().toLowerCase(Locale.ROOT)), () -> {
                        paletteCategory = category;
                        refreshPaletteEntries();
                        m_7522_(null);
                        buildWidgets();
                    }).f_93623_ = category != paletteCategory;
        }
        palettePrevious = button(14, 264, 64, 20, text("previous_page"),
                () -> { if (palettePage > 0) palettePage--; updatePaletteButtons(); });
        paletteNext = button(312, 264, 64, 20, text("next_page"),
                () -> { if ((palettePage + 1) * PALETTE_PAGE_SIZE < paletteEntries.size()) palettePage++; updatePaletteButtons(); });
        updatePaletteButtons();
        // Only trim offers a "none" choice, which stores the air id as the material.
        if (paletteKind == FrameMaterialPalette.Kind.TRIM) {
            button(144, 264, 100, 20, text("none"),
                    () -> choosePalette(new ResourceLocation("minecraft", "air")));
        }
    }

    private void refreshPaletteEntries() {
        // Page resets to 0 because the filtered list may be shorter than the old page.
        palettePage = 0;
        paletteEntries = FrameMaterialPalette.entries(paletteKind, paletteCategory, paletteSearch);
        updatePaletteButtons();
    }

    private void updatePaletteButtons() {
        if (palettePrevious != null) palettePrevious.f_93623_ = palettePage > 0;
        if (paletteNext != null) paletteNext.f_93623_ = (palettePage + 1) * PALETTE_PAGE_SIZE < paletteEntries.size();
    }

    private void choosePalette(ResourceLocation id) {
        FrameMaterialPalette.Kind kind = paletteKind;
        // The modal is closed before apply so that apply's rebuild shows the main page again.
        paletteKind = null;
        if (kind == FrameMaterialPalette.Kind.FRAME) apply(design.withFrameMaterial(id));
        else if (kind == FrameMaterialPalette.Kind.TRIM) apply(design.withTrimMaterial(id));
        else if (kind == FrameMaterialPalette.Kind.LINING) apply(design.withLiningMaterial(id));
        else {
            decorationItem = id;
            FrameDesign.Decoration selection = selectedDecoration();
            if (selection != null) editDecoration(new FrameDesign.Decoration(id, selection.x(), selection.y(),
                    selection.size(), selection.rotation(), selection.locked()));
            else buildWidgets();
        }
    }

    private void outlineWidgets() {
        FrameOutlineEditor.Tool[] tools = FrameOutlineEditor.Tool.values();
        for (int index = 0; index < tools.length; index++) {
            FrameOutlineEditor.Tool tool = tools[index];
            // Two columns of tool buttons: index 0 at (276,34), 1 at (327,34), 2 at (276,56).
            button(276 + (index % 2) * 51, 34 + (index / 2) * 22, 49, 20,
                    text("tool." + tool.name().toLowerCase(Locale.ROOT)), () -> {
                        outlineEditor.tool = tool;
                        buildWidgets();
                    }).f_93623_ = outlineEditor.tool != tool;
        }
        // Brush size runs from 1 to 8 and is written straight into the editor.
        m_142416_(new FrameNumberControl(f_96547_, 276, 104, 100, text("brush_size"),
                1, 8, 1, () -> outlineEditor.brushSize, () -> 1, value -> outlineEditor.brushSize = value));
        button(276, 143, 49, 20, text("clear"), () -> outlineEditor.replace(false));
        button(327, 143, 49, 20, text("fill"), () -> outlineEditor.replace(true));
        button(276, 166, 100, 20, text("grid"), () -> outlineEditor.grid = !outlineEditor.grid);
        outlineConfirm = button(276, 266, 49, 20, text("confirm"), () -> {
            // Confirm does nothing while the editor's mask is invalid; renderModal also disables
            // the button each frame.
            if (!outlineEditor.valid()) return;
            m_7522_(null);
            int[] mask = outlineEditor.mask();
            // The editor is dropped before change, whose rebuild then returns to the normal page
            // layout.
            outlineEditor = null;
            change(tag -> {
                // An accepted outline always becomes the custom template.
                tag.m_128359_("Template", "custom");
                tag.m_128385_("Mask", mask);
            });
        });
        button(327, 266, 49, 20, text("cancel"), this::closeModal);
    }

    private void closeModal() {
        // Palette and outline state are both dropped and the widgets rebuilt.
        m_7522_(null);
        paletteKind = null;
        outlineEditor = null;
        searchBox = null;
        outlineConfirm = null;
        buildWidgets();
    }

    private void decorationWidgets() {
        // While the outline is invalid the decoration page has no controls.
        if (invalidOutline) return;
        FrameDesign.Decoration selected = selectedDecoration();
        ResourceLocation material = selected == null ? decorationItem : selected.itemId();
        button(244, 48, 132, 22, FrameMaterialPalette.stack(material).m_41786_(),
                () -> openPalette(FrameMaterialPalette.Kind.STICKER));
        Button add = button(244, 74, 64, 20, text("add_decoration"), this::addDecoration);
        // Adding is allowed only below FrameDesign.MAX_DECORATIONS; addDecoration checks the same
        // limit.
        add.f_93623_ = design.decorations().size() < FrameDesign.MAX_DECORATIONS;
        Button delete = button(312, 74, 64, 20, text("delete"), this::deleteDecoration);
        delete.f_93623_ = selected != null;
        // Shows 20 when nothing is selected and steps by 2 with the arrows; values go through
        // editDecorationLive, so dragging does not rebuild the widgets.
        FrameNumberControl decorationSize = new FrameNumberControl(f_96547_, 244, 101, 132,
                text("number.decoration_size"), FrameDesign.MIN_DECORATION_SIZE, FrameDesign.MAX_DECORATION_SIZE, 1,
                () -> { FrameDesign.Decoration current = selectedDecoration(); return current == null ? 20 : current.size(); },
                () -> 2, value -> {
                    FrameDesign.Decoration current = selectedDecoration();
                    if (current != null) editDecorationLive(new FrameDesign.Decoration(current.itemId(),
                            current.x(), current.y(), value, current.rotation(), current.locked()));
                });
        decorationSize.f_93623_ = selected != null;
        m_142416_(decorationSize);
        // The label shows the selected rotation in degrees; a rotation of 3 reads 270°.
        Button rotate = button(244, 137, 132, 20, text("rotate_decoration")
                .m_130946_(selected == null ? "" : " " + (selected.rotation() * 90) + "°"), () -> {
            FrameDesign.Decoration current = selectedDecoration();
            // The rotation steps through 0–3 with & 3, so 3 wraps to 0.
            if (current != null) editDecoration(new FrameDesign.Decoration(
                    current.itemId(), current.x(), current.y(), current.size(),
                    (current.rotation() + 1) & 3, current.locked()));
        });
        rotate.f_93623_ = selected != null;
        button(244, 160, 132, 18, text(selected != null && selected.locked() ? "unlock" : "lock"), () -> {
            // Toggles the lock; locked decorations can be selected but not dragged.
            FrameDesign.Decoration current = selectedDecoration();
            if (current != null) editDecoration(new FrameDesign.Decoration(current.itemId(),
                    current.x(), current.y(), current.size(), current.rotation(), !current.locked()));
        }).f_93623_ = selected != null;
        // Selection arrows are enabled whenever at least one decoration exists.
        button(244, 181, 64, 16, text("select_previous"),
                () -> selectDecoration(-1)).f_93623_ = !design.decorations().isEmpty();
        button(312, 181, 64, 16, text("select_next"),
                () -> selectDecoration(1)).f_93623_ = !design.decorations().isEmpty();
    }

    private void photoWidgets() {
        // Fit advances to the next PhotoFit value and wraps after the last one.
        button(244, 46, 132, 20, label("fit", text("fit." + design.fit().id())),
                () -> change(tag -> tag.m_128359_("Fit", next(FrameDesign.PhotoFit.values(),
                        design.fit()).id())));
        // Zoom steps by 10 with the arrows; offsets range −100 to 100 and step by 5.
        number(71, "zoom", FrameDesign.MIN_ZOOM, FrameDesign.MAX_ZOOM, 1, () -> design.zoomPercent(), () -> 10,
                value -> intValueLive("Zoom", value));
        number(105, "offset_x", -100, 100, 1, () -> design.offsetX(), () -> 5, value -> intValueLive("OffsetX", value));
        number(139, "offset_y", -100, 100, 1, () -> design.offsetY(), () -> 5, value -> intValueLive("OffsetY", value));
        // Rotation 0–3 wraps through & 3; the label shows it as multiples of 90°.
        button(244, 178, 64, 18, text("rotate").m_130946_(" " + (design.rotation() * 90) + "°"),
                () -> intValue("Rotation", (design.rotation() + 1) & 3));
        // All five photo fields return to their starting values in a single change, so only one
        // preview rebuild happens.
        button(312, 178, 64, 18, text("reset_photo"), () -> change(tag -> {
            tag.m_128359_("Fit", "contain"); tag.m_128405_("Zoom", 100); tag.m_128405_("OffsetX", 0);
            tag.m_128405_("OffsetY", 0); tag.m_128405_("Rotation", 0);
        }));
    }

    private void designWidgets() {
        // The name box holds at most 32 characters and is refilled from name on every rebuild.
        nameBox = new EditBox(f_96547_, 244, 60, 132, 20, text("name"));
        nameBox.m_94199_(32);
        nameBox.m_94144_(name);
        m_142416_(nameBox);
        List<FrameDesignLibrary.Entry> entries = library.entries();
        // The clamp keeps the index valid after deletions; with an empty library it becomes 0.
        libraryIndex = Mth.m_14045_(libraryIndex, 0, Math.max(0, entries.size() - 1));
        Component current = entries.isEmpty() ? text("empty_library") : Component.m_237113_(entries.get(libraryIndex).name());
        button(244, 98, 132, 20, current, () -> {
            // Cycles through saved designs, wrapping to the first after the last.
            if (!library.entries().isEmpty()) libraryIndex = (libraryIndex + 1) % library.entries().size();
            buildWidgets();
        }).f_93623_ = !entries.isEmpty();
        button(244, 125, 64, 20, text("save"), this::saveDesign).f_93623_ = !invalidOutline;
        button(312, 125, 64, 20, text("load"), this::loadDesign).f_93623_ = !entries.isEmpty();
        button(244, 151, 132, 20, text("delete"), this::deleteDesign).f_93623_ = !entries.isEmpty();
    }

    private static <E extends Enum<E>> E next(E[] values, E current) {
        // Wraps to the first value after the last.
        return values[(current.ordinal() + 1) % values.length];
    }

    /** Cycles an enum value by a signed step. */
    private static <E extends Enum<E>> E cycle(E[] values, E current, int step) {
        int index = Arrays.asList(values).indexOf(current);
        return values[Math.floorMod(index + step, values.length)];
    }

    /** Formats a pixel count as blocks (16 pixels per block). */
    private static String blocks(int pixels) {
        return String.format(Locale.ROOT, "%.2f", pixels / 16f);
    }

    private static MutableComponent text(String key, Object... args) {
        return Component.m_237110_(KEY + key, args);
    }

    private static Component label(String key, Object value) {
        return text(key, value);
    }

    private Button button(int x, int y, int width, int height, Component message, Runnable action) {
        // The anonymous subclass only changes how the label is drawn; sizing and clicks are
        // unchanged.
        Button button = new Button(x, y, width, height, message, ignored -> action.run(),
                source -> source.get()) {
            @Override
            public void m_280139_(GuiGraphics graphics, Font font, int color) {
                String label = m_6035_().getString();
                int available = Math.max(0, m_5711_() - 4);
                // Labels wider than the button are cut and end in an ellipsis.
                if (font.m_92895_(label) > available) {
                    String suffix = "…";
                    label = font.m_92834_(label, Math.max(0, available - font.m_92895_(suffix))) + suffix;
                }
                // Centred horizontally, and vertically by assuming 8-unit-high text.
                graphics.m_280137_(font, label, m_252754_() + m_5711_() / 2, m_252907_() + (m_93694_() - 8) / 2, color);
            }
        };
        // Registered as both a child and a renderable, so the caller can change the returned
        // button after it is added.
        return m_142416_(button);
    }

    private void stepper(int y, String key, String value,
            Runnable minus, Runnable plus, boolean canMinus, boolean canPlus) {
        button(336, y, 18, 20, Component.m_237113_("−"), minus).f_93623_ = canMinus;
        button(358, y, 18, 20, Component.m_237113_("+"), plus).f_93623_ = canPlus;
    }

    private void intValue(String key, int value) { change(tag -> tag.m_128405_(key, value)); }

    /** Applies a tag edit, keeping an invalid working mask so the outline can be repaired. */
    private void change(Consumer<CompoundTag> editor) {
        // A kept invalid mask is put back first, so edits made during repair apply on top of the
        // rejected outline instead of the last valid one.
        CompoundTag tag = design.toTag();
        if (workingMask != null) {
            tag.m_128385_("Mask", workingMask);
            tag.m_128359_("Template", "custom");
        }
        editor.accept(tag);
        FrameDesign updated = FrameDesign.fromTag(tag);
        // On rejection the edited mask is kept, shape editing is forced on page 0 and a status is
        // shown, so the user can paint the outline valid again.
        if (updated == null) {
            workingMask = tag.m_128465_("Mask");
            invalidOutline = true;
            editShape = true;
            page = 0;
            showStatus("invalid_shape");
            buildWidgets();
            return;
        }
        // Reaching here means the tag was accepted, so the repair state is cleared even when
        // nothing changed.
        workingMask = null;
        invalidOutline = false;
        // An unchanged design still rebuilds, so the widgets leave the invalid layout.
        if (updated.equals(design)) {
            buildWidgets();
            return;
        }
        apply(updated);
    }

    private void apply(FrameDesign updated) {
        // Applying any design also ends outline repair, even when it equals the current one.
        workingMask = null;
        invalidOutline = false;
        if (updated.equals(design)) {
            buildWidgets();
            return;
        }
        design = updated;
        // Keeps the selection within the new list. Example: with index 4 selected and the list
        // shrunk to 3, it becomes 2; with an empty list, -1.
        selectedDecoration = Mth.m_14045_(selectedDecoration, -1, design.decorations().size() - 1);
        touched = true;
        refreshPreview();
        buildWidgets();
    }

    private FrameDesign.Decoration selectedDecoration() {
        // Returns null for -1 or an out-of-range index, so callers only need a null check.
        return selectedDecoration >= 0 && selectedDecoration < design.decorations().size()
                ? design.decorations().get(selectedDecoration) : null;
    }

    private void addDecoration() {
        if (invalidOutline || design.decorations().size() >= FrameDesign.MAX_DECORATIONS) return;
        List<FrameDesign.Decoration> decorations = new ArrayList<>(design.decorations());
        int index = decorations.size();
        // New decorations are laid out in rows of five: index 7 gets x 150 + 2·150 = 450 and y 150
        // + 1·180 = 330.
        decorations.add(new FrameDesign.Decoration(decorationItem, 150 + (index % 5) * 150,
                150 + (index / 5) * 180, 20, 0, false));
        apply(design.withDecorations(decorations));
        // Set after apply, because apply only clamps the old selection; a second rebuild then
        // shows the new decoration's controls.
        selectedDecoration = index;
        buildWidgets();
    }

    private void editDecoration(FrameDesign.Decoration decoration) {
        // Replaces the selected entry and goes through apply, which rebuilds the widgets.
        if (invalidOutline || selectedDecoration() == null) return;
        List<FrameDesign.Decoration> decorations = new ArrayList<>(design.decorations());
        decorations.set(selectedDecoration, decoration);
        apply(design.withDecorations(decorations));
    }

    /** Live slider update: refreshes the preview without rebuilding the widgets. */
    private void editDecorationLive(FrameDesign.Decoration decoration) {
        // Unlike editDecoration, there is no invalid-outline check and no rebuild, so the size
        // control keeps working mid-drag.
        if (selectedDecoration() == null) return;
        List<FrameDesign.Decoration> decorations = new ArrayList<>(design.decorations());
        decorations.set(selectedDecoration, decoration);
        FrameDesign updated = design.withDecorations(decorations);
        if (updated.equals(design)) return;
        design = updated;
        touched = true;
        refreshPreview();
    }

    private void resizeDecoration(int delta) {
        FrameDesign.Decoration selected = selectedDecoration();
        if (selected != null) editDecoration(new FrameDesign.Decoration(selected.itemId(), selected.x(),
                selected.y(), Mth.m_14045_(selected.size() + delta, FrameDesign.MIN_DECORATION_SIZE, FrameDesign.MAX_DECORATION_SIZE), selected.rotation(), selected.locked()));
    }

    private void deleteDecoration() {
        // Removing shifts later indices down; apply's clamp then keeps the selection in range.
        if (invalidOutline || selectedDecoration() == null) return;
        List<FrameDesign.Decoration> decorations = new ArrayList<>(design.decorations());
        decorations.remove(selectedDecoration);
        apply(design.withDecorations(decorations));
    }

    private void selectDecoration(int delta) {
        if (design.decorations().isEmpty()) return;
        // With nothing selected, backward picks the last and forward picks the first; otherwise it
        // wraps, so 3 decorations at 0 going back select 2.
        selectedDecoration = selectedDecoration < 0
                ? (delta < 0 ? design.decorations().size() - 1 : 0)
                : Math.floorMod(selectedDecoration + delta, design.decorations().size());
        // The new selection's item becomes the default for the next added decoration.
        decorationItem = selectedDecoration().itemId();
        buildWidgets();
    }

    /** Loads the frame style carried by the inserted photograph. */
    private void loadSourceStyle() {
        // Order: a design stored on the photograph, then the default for film, then a design built
        // from the photograph's frame style.
        ItemStack source = f_97732_.getPhotograph();
        if (source.m_41619_()) return;
        FrameDesign saved = FrameDesignRenderer.designFor(source);
        FrameDesign loaded = saved != null ? saved : source.m_150930_(GuaniaoItems.FILM.get())
                ? FrameDesign.DEFAULT : FrameDesign.fromStyle(PhotographFrameStyle.read(source));
        apply(loaded);
    }

    /** Builds the preview photograph from the input, the result or the last work snapshot. */
    private void refreshPreview() {
        // While crafting, the snapshot wins, so edits cannot change the displayed work.
        if (isCraftingUi() && !craftingPreview.m_41619_()) {
            previewStack = craftingPreview.m_41777_();
            return;
        }
        ItemStack source = f_97732_.getPhotograph();
        // Falls back to slot 1 and then to the last work snapshot, in that order.
        if (source.m_41619_()) source = f_97732_.m_38853_(1).m_7993_();
        if (source.m_41619_() && workSnapshotReady) source = craftingPreview;
        previewStack = new ItemStack(GuaniaoItems.PHOTOGRAPH.get());
        // A fresh photograph item receives a copy of the source's tag, and the current design is
        // written over it, so the preview never touches a real slot stack.
        if (source.m_41782_()) previewStack.m_41751_(source.m_41783_().m_6426_());
        FrameDesign.write(previewStack, design);
    }

    private void saveDesign() {
        try {
            // Uses the box text when it exists, otherwise the name kept since the last rebuild.
            name = nameBox == null ? name : nameBox.m_94155_();
            library.save(name, design);
            // The stripped name is matched, and the last matching entry wins.
            for (int i = 0; i < library.entries().size(); i++)
                if (library.entries().get(i).name().equals(name.strip())) libraryIndex = i;
            showStatus("saved");
            buildWidgets();
        } catch (IOException exception) {
            // Save failures only show a status; the design and the library index are left as they
            // were.
            showStatus("save_failed");
        }
    }

    private void loadDesign() {
        List<FrameDesignLibrary.Entry> entries = library.entries();
        if (entries.isEmpty()) return;
        // Clamped again because the library may have changed since the widgets were built.
        FrameDesignLibrary.Entry entry = entries.get(Mth.m_14045_(libraryIndex, 0, entries.size() - 1));
        name = entry.name();
        // The box is updated directly so the loaded name is visible before apply rebuilds.
        if (nameBox != null) nameBox.m_94144_(name);
        FrameDesign loaded = entry.design();
        apply(loaded);
        showStatus("loaded");
    }

    private void deleteDesign() {
        try {
            // Deletes the entry at the current index; the next rebuild clamps libraryIndex to the
            // shorter list.
            library.delete(libraryIndex);
            showStatus("deleted");
            buildWidgets();
        } catch (IOException exception) {
            showStatus("save_failed");
        }
    }

    /**
     * Status text stays for 100 ticks unless an invalid outline message replaces it.
     */
    private void showStatus(String key) { status = text(key); statusTicks = 100; }

    /**
     * Locked both while awaiting the server reply and while the menu reports crafting.
     */
    private boolean isCraftingUi() { return awaitingCraftResponse || f_97732_.isCrafting(); }

    private boolean isWorkshopVisible() {
        // The workshop view needs the reply received, crafting under way and a snapshot adopted.
        return !awaitingCraftResponse && f_97732_.isCrafting() && workSnapshotReady;
    }

    private void updateCraftingWidgets() {
        boolean crafting = isCraftingUi();
        // Disables every widget; nothing here re-enables them, which is why widgetsLocked triggers
        // a rebuild in the tick once crafting ends.
        if (crafting) {
            widgetsLocked = true;
            for (GuiEventListener child : m_6702_()) {
                if (child instanceof AbstractWidget widget) widget.f_93623_ = false;
            }
        }
        if (craftButton != null) {
            // Label reads crafting while the workshop shows, waiting while locked without a
            // snapshot, and craft otherwise.
            craftButton.m_93666_(text(isWorkshopVisible() ? "crafting" : crafting ? "waiting" : "craft"));
            craftButton.f_93623_ = !crafting && !invalidOutline && f_97732_.canCraft(design);
        }
        // The album button stays off while crafting or while something is held on the cursor,
        // matching openAlbum's guard.
        if (albumButton != null) albumButton.f_93623_ = !crafting && f_97732_.m_142621_().m_41619_();
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (statusTicks > 0) statusTicks--;
        if (readyFlashTicks > 0) readyFlashTicks--;
        // Any change in the response counter ends the wait, whatever the reply was.
        if (awaitingCraftResponse && pendingResponse != f_97732_.getCraftResponse()) awaitingCraftResponse = false;
        updateWorkshop();
        boolean crafting = isCraftingUi();
        // Size limits from the menu changed, so the width and height controls are rebuilt, but not
        // while a modal is open.
        if (lastMinimum != f_97732_.getMinSizePixels() || lastMaximum != f_97732_.getMaxSizePixels()) {
            lastMinimum = f_97732_.getMinSizePixels();
            lastMaximum = f_97732_.getMaxSizePixels();
            if (paletteKind == null && outlineEditor == null) buildWidgets();
        }
        ItemStack source = f_97732_.getPhotograph();
        if (!ItemStack.m_41728_(source, lastSource)) {
            lastSource = source.m_41777_();
            // A new photograph loads its style only when the user has made no edits and no craft
            // is running; the preview is refreshed in every case.
            if (!crafting && !touched && !source.m_41619_()) loadSourceStyle();
            refreshPreview();
        }
        ItemStack result = f_97732_.m_38853_(1).m_7993_();
        if (!ItemStack.m_41728_(result, lastResult)) {
            // Only a non-empty new result starts the flash; emptying the slot just records the
            // change.
            if (!result.m_41619_()) readyFlashTicks = 20;
            lastResult = result.m_41777_();
            refreshPreview();
        }
        // First tick after crafting ends: drop an unused snapshot, clear the start-sound request
        // and restore the widgets.
        if (!crafting && widgetsLocked) {
            widgetsLocked = false;
            if (!workSnapshotReady) craftingPreview = ItemStack.f_41583_;
            playWorkStartSound = false;
            refreshPreview();
            buildWidgets();
        }
        updateCraftingWidgets();
    }

    private void updateWorkshop() {
        // While waiting for the server's craft response, the workshop state stays unchanged.
        if (awaitingCraftResponse) return;
        // An empty work preview means there is nothing to show; once crafting has also stopped,
        // the snapshot and sound stage are reset.
        ItemStack preview = f_97732_.getWorkPreview();
        if (preview.m_41619_()) {
            if (!f_97732_.isCrafting() && !awaitingCraftResponse) {
                workSnapshotReady = false;
                workSoundStage = -1;
            }
            return;
        }
        FrameDesign actualDesign = f_97732_.getWorkDesign();
        if (actualDesign == null) return;
        long seed = f_97732_.getWorkSeed();
        // Work counts as new when no snapshot is held yet or the menu's seed differs from the one
        // being shown.
        boolean newWork = !workSnapshotReady || activeWorkSeed != seed;
        // A changed preview stack for the same seed refreshes the snapshot without restarting the
        // clocks.
        if (newWork || !ItemStack.m_41728_(preview, craftingPreview)) {
            craftingPreview = preview.m_41777_();
            workDesign = actualDesign;
        }
        if (newWork) {
            observerClock.clear();
            progressBirdClock.clear();
            activeWorkSeed = seed;
            workSnapshotReady = true;
            // On new work the editor takes the server's design and drops every modal, drag and
            // selection, so the screen matches what is being crafted.
            design = actualDesign;
            touched = true;
            workingMask = null;
            invalidOutline = false;
            editShape = false;
            painting = false;
            turning = false;
            draggingDecoration = false;
            paletteKind = null;
            outlineEditor = null;
            m_7522_(null);
            selectedDecoration = -1;
            refreshPreview();
            buildWidgets();
        }
        // Elapsed ticks of the 300-tick work cycle.
        int elapsed = Mth.m_14045_(FrameWorkbenchMenu.CRAFT_DURATION_TICKS - f_97732_.getCraftTicksRemaining(), 0, FrameWorkbenchMenu.CRAFT_DURATION_TICKS);

        // The clock snaps to the full length if slot 1 reports an item, otherwise to 0, and stage
        // tracking resets for the next work.
        if (!f_97732_.isCrafting()) {
            // Crafting has ended: the observer only plays its exit.
            observerClock.complete(seed, System.nanoTime(), f_96541_.m_91104_());
            currentWorkTicks = f_97732_.m_38853_(1).m_6657_() ? FrameWorkbenchMenu.CRAFT_DURATION_TICKS : 0;
            workSoundStage = -1;
            return;
        }

        if (!newWork && workSoundStage >= 0) {
            // Max keeps the tick count from running backwards if the menu's remaining time jumps.
            currentWorkTicks = Math.max(currentWorkTicks, elapsed);
            workshopClock.observe(currentWorkTicks, System.nanoTime(), f_96541_.m_91104_());
            int stage = workshopStage((int)workshopClock.position());
            // A sound plays only when the interpolated clock enters a higher stage, so each stage
            // sounds at most once.
            if (stage > workSoundStage) {
                if (workSoundStage >= 0) playWorkshopSound(stage);
                workSoundStage = stage;
            }
        } else {
            // Join mid-work at the current clock position.
            currentWorkTicks = elapsed;
            // The clock restarts at the menu's elapsed time and the stage is recorded without
            // playing it, so joining late plays nothing for stages already passed.
            workshopClock.reset(elapsed, System.nanoTime());
            workSoundStage = workshopStage(elapsed);
            // A delayed snapshot can already be several stages in. Never replay the first tap for it.
            if (playWorkStartSound && elapsed < 40) playWorkshopSound(0);
            playWorkStartSound = false;
        }
    }

    private static int workshopStage(int tick) {
        // Stage boundaries in ticks: 40, 120, 180, 240 and 280. Example: tick 150 is stage 2, and
        // tick 280 or more is stage 5.
        return tick < 40 ? 0 : tick < 120 ? 1 : tick < 180 ? 2 : tick < 240 ? 3 : tick < 280 ? 4 : 5;
    }

    private void playWorkshopSound(int stage) {
        // Stages share sounds in pairs (0 and 2, 1 and 3); stage 4 has its own, and 5 or more uses
        // the default.
        SoundEvent sound = switch(stage) {
            case 0, 2 -> SoundEvents.f_11713_;
            case 1, 3 -> SoundEvents.f_12635_;
            case 4 -> SoundEvents.f_12490_.m_203334_();
            default -> SoundEvents.f_12013_;
        };
        // Played as a UI sound, stage 4 with 1.25 as the first float and the rest with 1.05, all
        // with 0.22 as the second.
        f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, stage == 4 ? 1.25F : 1.05F, 0.22F));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (isWorkshopVisible()) {
            // The interpolated work tick is computed once per frame so the background, delivery
            // and observer drawings all use the same value.
            frameWorkTicks = workshopClock.render(System.nanoTime(), f_96541_.m_91104_());
        }
        m_280273_(graphics);
        // Widgets and background are drawn in local space, so the local mouse position is passed
        // down while tooltips later use screen coordinates.
        int localMouseX = (int) localX(mouseX), localMouseY = (int) localY(mouseY);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(originX, originY, 0f);
        graphics.m_280168_().m_85841_(uiScale, uiScale, 1f);
        // A modal replaces the normal layout; the pose is popped before tooltips because those are
        // drawn in screen coordinates.
        if (paletteKind != null || outlineEditor != null) {
            renderModal(graphics, localMouseX, localMouseY, partialTick);
            graphics.m_280168_().m_85849_();
            renderModalTooltip(graphics, mouseX, mouseY, localMouseX, localMouseY);
            renderObserver(graphics);
            return;
        }
        super.m_88315_(graphics, localMouseX, localMouseY, partialTick);
        if (isWorkshopVisible()) {
            // The delivery is drawn inside the scaled pose, after the container contents and
            // before the pop.
            FrameCraftingAnimation.renderDelivery(graphics, craftingPreview, workDesign,
                    workshopProgressTicks(partialTick), activeWorkSeed);
        }
        graphics.m_280168_().m_85849_();
        m_280072_(graphics, mouseX, mouseY);
        // Show the full label of a hovered widget whose text is cut off.
        if (f_97734_ == null && f_97732_.m_142621_().m_41619_()) {
            for (GuiEventListener child : m_6702_()) {
                if (child instanceof AbstractWidget widget
                        && widget.m_5953_(localMouseX, localMouseY)
                        && f_96547_.m_92852_(widget.m_6035_()) > widget.m_5711_() - 8) {
                    graphics.m_280557_(f_96547_, widget.m_6035_(), mouseX, mouseY);
                    break;
                }
            }
        }
        renderObserver(graphics);
    }

    /** Draws the observer across the screen; it is clipped to the preview while inside it. */
    private void renderObserver(GuiGraphics graphics) {
        float ticks;
        float exitTicks;
        if (isWorkshopVisible()) {
            // During work the observer follows the active seed and uses workDesign with the shared
            // tick value.
            observerClock.observe(activeWorkSeed);
            observerDesign = workDesign;
            ticks = frameWorkTicks;
            exitTicks = 0f;
        } else {
            // After crafting, the clock is told to finish with the menu's seed; if it is not
            // departing, nothing is drawn.
            if (!awaitingCraftResponse && !f_97732_.isCrafting()) {
                observerClock.complete(f_97732_.getWorkSeed(), System.nanoTime(), f_96541_.m_91104_());
            }
            if (!observerClock.isDeparting()) return;
            exitTicks = observerClock.renderExit(System.nanoTime(), f_96541_.m_91104_());
            // Once the exit has run its full length the clock is cleared, so later frames return
            // early.
            if (exitTicks >= FrameObserverClock.EXIT_TICKS) { observerClock.clear(); return; }
            ticks = 300f;
        }

        graphics.m_280262_();
        graphics.m_280168_().m_85836_();
        // Clipping applies only between tick 28 and the 300-tick end; before and after, including
        // the exit, the observer may cross the whole screen.
        boolean bounded = ticks >= 28f && ticks < 300f;
        try {
            graphics.m_280168_().m_252880_(originX, originY, 0f);
            graphics.m_280168_().m_85841_(uiScale, uiScale, 1f);
            if (bounded) {
                // Same rectangle as inPreview and the preview recess, converted to screen pixels.
                graphics.m_280588_(Math.round(originX + 79f * uiScale), Math.round(originY + 41f * uiScale),
                        Math.round(originX + 231f * uiScale), Math.round(originY + 191f * uiScale));
            }
            // The last four arguments are the window edges expressed in local units, so the
            // observer can be placed relative to the full screen.
            FrameCraftingAnimation.renderObserver(graphics, observerDesign, ticks,
                    observerClock.seed(), exitTicks, -originX / uiScale, -originY / uiScale,
                    (f_96543_ - originX) / uiScale, (f_96544_ - originY) / uiScale);
            graphics.m_280262_();
        } finally {
            // The scissor is popped only if one was pushed, and the pose always, even if drawing
            // throws.
            if (bounded) graphics.m_280618_();
            graphics.m_280168_().m_85849_();
        }
    }

    @Override
    public void m_7861_() {
        // Switching to the album must not clear the clocks, because this screen is expected back.
        if (openingAlbum) return;
        observerClock.clear();
        progressBirdClock.clear();
        super.m_7861_();
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Drawn in local space: panel, side and preview recesses, the photograph slot and the
        // result area, then 27 inventory slots and 9 hotbar slots at y 212 and 270.
        panel(g, 0, 0, PANEL_WIDTH, PANEL_HEIGHT);
        recess(g, 7, 36, 65, 163, 0xFFB8B8B8);
        FrameWorkbenchBackdrop.render(g, 8, 37, 63, 161);
        recess(g, 78, 40, 154, 152, 0xFF565656);
        FrameWorkbenchBackdrop.render(g);
        recess(g, 240, 40, 140, 155, 0xFFB8B8B8);
        recess(g, 240, 202, 140, 73, 0xFFB8B8B8);
        FrameWorkbenchBackdrop.render(g, 241, 203, 138, 71);
        slot(g, 18, 54);
        renderCraftingArea(g, partialTick);
        for (int row = 0; row < 3; row++) for (int column = 0; column < 9; column++)
            slot(g, 18 + column * 18, 212 + row * 18);
        for (int column = 0; column < 9; column++) slot(g, 18 + column * 18, 270);
        // The centre shows the workshop, then the shape canvas when editing or repairing the
        // outline, and otherwise the 3D preview.
        if (isWorkshopVisible()) renderWorkshop(g, partialTick);
        else if (editShape || invalidOutline) renderCanvas(g, mouseX, mouseY);
        else renderPreview(g, partialTick);
    }

    private float workshopProgressTicks(float partialTick) {
        // frameWorkTicks is already interpolated by the workshop clock.
        return frameWorkTicks;
    }

    private void renderWorkshop(GuiGraphics graphics, float partialTick) {
        graphics.m_280262_();
        // Clipped to the preview recess in screen pixels, matching renderPreview and the
        // observer's bounded case.
        graphics.m_280588_(Math.round(originX + 79f * uiScale), Math.round(originY + 41f * uiScale),
                Math.round(originX + 231f * uiScale), Math.round(originY + 191f * uiScale));
        FrameCraftingAnimation.renderPreview(graphics, craftingPreview, workDesign,
                workshopProgressTicks(partialTick), activeWorkSeed);
        graphics.m_280262_();
        graphics.m_280618_();
        // Lighting is reset after the 3D drawing so later flat GUI items are lit normally.
        Lighting.m_84931_();
    }

    /** Result slot with the work stage, countdown, progress bird and ready flash. */
    private void renderCraftingArea(GuiGraphics graphics, float partialTick) {
        // Small panel and slot for the result, drawn every frame before the state-dependent text.
        panel(graphics, 331, 230, 30, 30);
        slot(graphics, 338, 237);
        if (isWorkshopVisible()) {
            progressBirdClock.observe(activeWorkSeed);
            int stage = workshopStage((int)frameWorkTicks);
            // Stage 2 uses its own text when the work photograph carries no image.
            String key = stage == 2 && !PhotographData.hasImage(craftingPreview)
                    ? "work_stage.lining_only" : "work_stage." + stage;
            graphics.m_280614_(f_96547_, text(key), 247, 211, WOOD_TEXT, false);
            Component remainingSeconds = text("seconds_remaining",
                    (Math.max(0, f_97732_.getCraftTicksRemaining()) + 19) / 20);
            graphics.m_280614_(f_96547_, remainingSeconds,
                    285 - f_96547_.m_92852_(remainingSeconds) / 2, 224, WOOD_TEXT, false);
            FrameCraftingProgress.render(graphics, workshopProgressTicks(partialTick), -1f, activeWorkSeed);
        } else if (isCraftingUi()) {
            graphics.m_280614_(f_96547_, text("waiting"), 247, 237, WOOD_TEXT, false);
        } else {
            // Outside crafting, the progress figure plays its exit with the menu's seed and is
            // cleared once the exit is finished.
            progressBirdClock.complete(f_97732_.getWorkSeed(), System.nanoTime(), f_96541_.m_91104_());
            if (progressBirdClock.isDeparting()) {
                float exitTicks = progressBirdClock.renderExit(System.nanoTime(), f_96541_.m_91104_());
                if (exitTicks < FrameObserverClock.EXIT_TICKS) FrameCraftingProgress.render(graphics, 300f, exitTicks, progressBirdClock.seed());
                else progressBirdClock.clear();
            }
        }
        if (readyFlashTicks > 0) {
            // Full opacity for the first 10 of the 20 ticks, then fading: 5 ticks gives
            // round(255·0.5) = 128.
            int alpha = Math.round(255f * Math.min(1f, readyFlashTicks / 10f));
            graphics.m_280637_(331, 230, 30, 30, alpha << 24 | 0xFFF0B8);
            graphics.m_280637_(332, 231, 28, 28, alpha << 24 | 0xFFFFFF);
        }
    }

    private void renderModal(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        panel(graphics, 0, 0, PANEL_WIDTH, PANEL_HEIGHT);
        if (paletteKind != null) {
            graphics.m_280614_(f_96547_, text("palette." + paletteKind.name().toLowerCase(Locale.ROOT)), 14, 10, 0x404040, false);
            recess(graphics, PALETTE_X - 4, PALETTE_Y - 4, PALETTE_COLUMNS * PALETTE_STEP + 8,
                    PALETTE_ROWS * PALETTE_STEP + 8, 0xFF8B8B8B);
            // Index of the first entry on this page; all 140 slots are drawn, and only those
            // backed by an entry get an item.
            int start = palettePage * PALETTE_PAGE_SIZE;
            for (int cell = 0; cell < PALETTE_PAGE_SIZE; cell++) {
                int x = PALETTE_X + (cell % PALETTE_COLUMNS) * PALETTE_STEP;
                int y = PALETTE_Y + (cell / PALETTE_COLUMNS) * PALETTE_STEP;
                slot(graphics, x, y);
                if (start + cell < paletteEntries.size()) {
                    graphics.m_280480_(paletteEntries.get(start + cell), x, y);
                    if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18) {
                        graphics.m_280168_().m_85836_();
                        // The hover highlight is raised to z 200 so it sits over the item drawn in
                        // the slot.
                        graphics.m_280168_().m_252880_(0f, 0f, 200f);
                        graphics.m_280509_(x, y, x + 16, y + 16, 0x80FFFFFF);
                        graphics.m_280168_().m_85849_();
                    }
                }
            }
            // Ceiling division with at least one page: 141 entries gives 2 pages, 0 entries gives
            // 1.
            int pages = Math.max(1, (paletteEntries.size() + PALETTE_PAGE_SIZE - 1) / PALETTE_PAGE_SIZE);
            Component count = text("palette_page", palettePage + 1, pages, paletteEntries.size());
            graphics.m_280614_(f_96547_, count, 195 - f_96547_.m_92852_(count) / 2, 248, 0x404040, false);
        } else if (outlineEditor != null) {
            graphics.m_280614_(f_96547_, text("edit_shape"), 14, 10, 0x404040, false);
            graphics.m_280614_(f_96547_, Component.m_237113_(outlineEditor.zoomPercent() + "%"),
                    228, 10, 0x404040, false);
            outlineEditor.render(graphics, mouseX, mouseY);
            graphics.m_280554_(f_96547_, text("outline_help"), 276, 216, 100, 0x404040);
            if (!outlineEditor.valid()) graphics.m_280614_(f_96547_, text("invalid_shape"), 276, 252, 0x9B3030, false);
            // Confirm is enabled or disabled every frame from the editor's current validity.
            if (outlineConfirm != null) outlineConfirm.f_93623_ = outlineEditor.valid();
        }
        // The modal draws its own widgets because the container rendering is skipped on this path.
        for (Renderable renderable : f_169369_) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderModalTooltip(GuiGraphics graphics, int mouseX, int mouseY, int localMouseX, int localMouseY) {
        if (paletteKind == null) return;
        // A cell of -1 is rejected by the check below before the absolute index is used.
        int cell = paletteCell(localMouseX, localMouseY), absolute = palettePage * PALETTE_PAGE_SIZE + cell;
        if (cell >= 0 && absolute < paletteEntries.size()) {
            graphics.m_280153_(f_96547_, paletteEntries.get(absolute), mouseX, mouseY);
        }
    }

    private int paletteCell(double mouseX, double mouseY) {
        // Outside the 252×180 grid no cell is hit.
        if (mouseX < PALETTE_X || mouseY < PALETTE_Y
                || mouseX >= PALETTE_X + PALETTE_COLUMNS * PALETTE_STEP
                || mouseY >= PALETTE_Y + PALETTE_ROWS * PALETTE_STEP) return -1;
        // Row times 14 plus column. Example: local (130, 80) gives row (80−58)/18 = 1 and column
        // (130−108)/18 = 1, so cell 15.
        return (int)((mouseY - PALETTE_Y) / PALETTE_STEP) * PALETTE_COLUMNS
                + (int)((mouseX - PALETTE_X) / PALETTE_STEP);
    }

    private boolean modalClick(double mouseX, double mouseY, int button) {
        if (paletteKind != null && button == 0) {
            // A left click on any grid cell is consumed, even an empty one past the last entry.
            int cell = paletteCell(mouseX, mouseY), absolute = palettePage * PALETTE_PAGE_SIZE + cell;
            if (cell >= 0) {
                if (absolute < paletteEntries.size()) {
                    choosePalette(BuiltInRegistries.f_257033_.m_7981_(paletteEntries.get(absolute).m_41720_()));
                }
                return true;
            }
        }
        // The outline editor gets the click before the buttons.
        if (outlineEditor != null && outlineEditor.click(mouseX, mouseY, button)) return true;
        for (GuiEventListener child : m_6702_()) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                // Left clicks on a widget also mark a drag, so later drags reach the focused
                // widget.
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        // Clicks on empty modal space clear focus and are still consumed, so they never reach the
        // slots behind.
        m_7522_(null);
        return true;
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Title and inventory labels, then the photograph label on the side panel.
        g.m_280614_(f_96547_, f_96539_, 12, 7, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, 18, 202, 0x404040, false);
        g.m_280614_(f_96547_, text("photo"), 12, 42, WOOD_TEXT, false);
        // The material page labels sit 14 units above each of the three material buttons.
        if (page == 1) {
            g.m_280614_(f_96547_, label("wood", ""), 244, 48, 0x404040, false);
            g.m_280614_(f_96547_, label("trim", ""), 244, 96, 0x404040, false);
            g.m_280614_(f_96547_, label("mat", ""), 244, 144, 0x404040, false);
        } else if (page == 3 && !isCraftingUi()) {
            g.m_280614_(f_96547_, text("decoration_count", design.decorations().size()), 245, 207, WOOD_TEXT, false);
        } else if (page == 4) {
            g.m_280614_(f_96547_, text("name"), 245, 46, 0x404040, false);
            g.m_280614_(f_96547_, text("library_count", library.entries().size()), 245, 181, 0x404040, false);
        }
        // An invalid outline message takes priority over a timed status, and either one hides the
        // craft requirement text.
        if (invalidOutline || statusTicks > 0) {
            Component info = invalidOutline ? text("invalid_shape") : status;
            g.m_280056_(f_96547_, f_96547_.m_92834_(info.getString(), 132), 244, 264,
                    invalidOutline ? WOOD_ERROR : WOOD_TEXT, false);
            return;
        }
        // Reason the design cannot be crafted: zero size, then outside the menu's size limits,
        // otherwise a migrating notice unless slot 1's check passes.
        if (!isCraftingUi() && !f_97732_.canCraft(design)) {
            String requirement = design.widthPixels() == 0 || design.heightPixels() == 0
                    ? "zero_size"
                    : design.widthPixels() < f_97732_.getMinSizePixels()
                            || design.heightPixels() < f_97732_.getMinSizePixels()
                            || design.widthPixels() > f_97732_.getMaxSizePixels()
                            || design.heightPixels() > f_97732_.getMaxSizePixels()
                            ? "size_limit"
                            : (f_97732_.m_38853_(1).m_6657_() ? null : "migrating");
            if (requirement != null) g.m_280056_(f_96547_, f_96547_.m_92834_(text(requirement).getString(), 132),
                    244, 264, WOOD_ERROR, false);
        }
    }

    private void rowLabel(GuiGraphics g, int y, String key, String value) {
        g.m_280056_(f_96547_, f_96547_.m_92834_(label(key, value).getString(), 88), 244, y + 6, 0x404040, false);
    }

    private void renderPreview(GuiGraphics g, float partialTick) {
        g.m_280262_();
        g.m_280588_(Math.round(originX + 79f * uiScale), Math.round(originY + 41f * uiScale),
                Math.round(originX + 231f * uiScale), Math.round(originY + 191f * uiScale));
        g.m_280168_().m_85836_();
        // (155,116) is the centre of the preview recess, whose x runs 78–232 and y 40–192.
        g.m_280168_().m_252880_(155f, 116f, 120f);
        float scale = previewScale();
        FrameDesignRenderer.scaleForGui(g.m_280168_(), scale);
        // The decoration page shows the frame face-on so clicks map onto it.
        if (page != 3) { g.m_280168_().m_252781_(Axis.f_252529_.m_252977_(viewPitch)); g.m_280168_().m_252781_(Axis.f_252436_.m_252977_(viewYaw)); }
        Lighting.m_84930_();
        RenderSystem.enableDepthTest();
        FrameDesignRenderer.render(previewStack, design, 0, g.m_280168_(), f_96541_.m_91269_().m_110104_(), 0x00F000F0);
        g.m_280262_();
        g.m_280168_().m_85849_();
        // The selection box is drawn after the 3D pop, on the same unrotated centre as the
        // decoration page view.
        if (page == 3 && !isCraftingUi()) renderDecorationSelection(g);
        g.m_280618_();
        Lighting.m_84931_();
    }

    private float previewScale() {
        // Fits the longest side in blocks to 100 units on the decoration page, or 120 × viewZoom
        // elsewhere. Example: 32×48 pixels at zoom 1 gives 120 / 3 = 40.
        float fit = page == 3 ? 100f : 120f * viewZoom;
        float maxSide = Math.max(design.widthPixels() / 16f, design.heightPixels() / 16f);
        // The 1/16 floor avoids dividing by zero when both sides are 0.
        return fit / Math.max(1f / 16f, maxSide);
    }

    private void renderDecorationSelection(GuiGraphics g) {
        if (design.widthPixels() == 0 || design.heightPixels() == 0) return;
        FrameDesign.Decoration selected = selectedDecoration();
        if (selected == null) return;
        float scale = previewScale();
        FrameDesignRenderer.DecorationBounds bounds = FrameDesignRenderer.decorationBounds(design, selected);
        // Bounds are in preview units with y growing upward, so top is 116 − y1·scale; the box is
        // padded by one unit on each side.
        int x = Math.round(155 + bounds.x0() * scale) - 1;
        int y = Math.round(116 - bounds.y1() * scale) - 1;
        int width = Math.round((bounds.x1() - bounds.x0()) * scale) + 2;
        int height = Math.round((bounds.y1() - bounds.y0()) * scale) + 2;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0f, 0f, 180f);
        // Gold outline for a locked decoration, white otherwise, drawn at z 180 above the frame.
        g.m_280637_(x, y, width, height, selected.locked() ? 0xFFFFCE61 : 0xFFFFFFFF);
        g.m_280168_().m_85849_();
    }

    private void renderCanvas(GuiGraphics g, int mouseX, int mouseY) {
        // During a stroke the live strokeMask is shown, otherwise a rejected workingMask,
        // otherwise the design's mask.
        int[] mask = painting ? strokeMask : workingMask == null ? design.mask() : workingMask;
        // Cells inside the border are the window opening.
        int[] window = FrameDesign.erode(mask, design.borderCells());
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) {
            // Frame cells are brown, cells of the window opening light, and empty cells a grey
            // checkerboard.
            boolean filled = (mask[y] & 1 << x) != 0;
            boolean hole = (window[y] & 1 << x) != 0;
            int color = filled ? (hole ? 0xFFC9C0A6 : 0xFF86613D) : ((x + y) % 2 == 0 ? 0xFF686868 : 0xFF777777);
            g.m_280509_(CANVAS_X + x * CELL, CANVAS_Y + y * CELL, CANVAS_X + (x + 1) * CELL,
                    CANVAS_Y + (y + 1) * CELL, color);
        }
        // A faint grid line every 4 cells, 16 local units apart, nine lines per axis.
        for (int i = 0; i <= 32; i += 4) {
            g.m_280509_(CANVAS_X + i * CELL, CANVAS_Y, CANVAS_X + i * CELL + 1, CANVAS_Y + 128, 0x44666666);
            g.m_280509_(CANVAS_X, CANVAS_Y + i * CELL, CANVAS_X + 128, CANVAS_Y + i * CELL + 1, 0x44666666);
        }
        if (inCanvas(mouseX, mouseY)) {
            // The hovered cell is outlined red for the eraser and white for the brush.
            int x = (mouseX - CANVAS_X) / CELL, y = (mouseY - CANVAS_Y) / CELL;
            g.m_280637_(CANVAS_X + x * CELL, CANVAS_Y + y * CELL, CELL, CELL, eraser ? 0xFFFF7777 : 0xFFFFFFFF);
        }
    }

    private static void panel(GuiGraphics g, int x, int y, int width, int height) {
        // Raised bevel: dark border, grey fill, white top and left edges, dark grey bottom and
        // right edges.
        g.m_280509_(x, y, x + width, y + height, 0xFF161616);
        g.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFFC6C6C6);
        g.m_280509_(x + 2, y + 2, x + width - 2, y + 4, 0xFFFFFFFF);
        g.m_280509_(x + 2, y + 2, x + 4, y + height - 2, 0xFFFFFFFF);
        g.m_280509_(x + 4, y + height - 4, x + width - 2, y + height - 2, 0xFF555555);
        g.m_280509_(x + width - 4, y + 4, x + width - 2, y + height - 2, 0xFF555555);
    }

    private static void recess(GuiGraphics g, int x, int y, int width, int height, int fill) {
        // Sunken inset: dark top-left line, white bottom-right line, then the fill inside.
        g.m_280509_(x, y, x + width, y + height, 0xFF373737);
        g.m_280509_(x + 1, y + 1, x + width, y + height, 0xFFFFFFFF);
        g.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, fill);
    }

    private static void slot(GuiGraphics g, int x, int y) {
        // An 18×18 inset drawn one unit up and left, so a 16×16 item at (x, y) sits inside it.
        recess(g, x - 1, y - 1, 18, 18, 0xFF8B8B8B);
    }

    /**
     * Example: with originX 4 and uiScale 0.5, screen x 104 maps to local (104−4)/0.5 = 200.
     */
    private double localX(double value) { return (value - originX) / uiScale; }
    private double localY(double value) { return (value - originY) / uiScale; }
    private static boolean inCanvas(double x, double y) { return x >= CANVAS_X && x < CANVAS_X + 128 && y >= CANVAS_Y && y < CANVAS_Y + 128; }
    private static boolean inPreview(double x, double y) {
        // Same rectangle as the preview scissor.
        return x >= 79 && x < 231 && y >= 41 && y < 191;
    }

    /** Returns the topmost decoration under a preview point, or -1; preview Y grows upward. */
    private int decorationAt(double x, double y) {
        // Collapsed frames have no decoration bounds to hit.
        if (design.widthPixels() == 0 || design.heightPixels() == 0) return -1;
        float scale = previewScale();
        float mx = (float)(x - 155) / scale, my = (float)(116 - y) / scale;
        // Searched from the end because later decorations are drawn on top.
        for (int index = design.decorations().size() - 1; index >= 0; index--) {
            FrameDesignRenderer.DecorationBounds bounds = FrameDesignRenderer.decorationBounds(
                    design, design.decorations().get(index));
            if (mx >= bounds.x0() && mx <= bounds.x1() && my >= bounds.y0() && my <= bounds.y1()) return index;
        }
        return -1;
    }

    private double decorationX(double mouseX) {
        // Maps a local x to 0–1000 across the frame width with the centre 155 at 500. Example:
        // scale 40 and width 32 gives 80 units of frame, so x 195 maps to 1000.
        return 500 + ((mouseX - 155) / (previewScale() * Math.max(1, design.widthPixels()) / 16.0)) * 1000;
    }

    private double decorationY(double mouseY) {
        return 500 + ((mouseY - 116) / (previewScale() * Math.max(1, design.heightPixels()) / 16.0)) * 1000;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Everything below works in local coordinates.
        double x = localX(mouseX), y = localY(mouseY);
        // While crafting, clicks above local y 212 are swallowed, leaving only the inventory rows
        // usable.
        if (isCraftingUi() && y < 212) return true;
        // A number control loses focus when the click lands outside it.
        if (m_7222_() instanceof FrameNumberControl control && !control.m_5953_(x, y)) m_7522_(null);
        if (paletteKind != null || outlineEditor != null) return modalClick(x, y, button);
        // Starts a stroke: the right button always erases, the left follows the eraser toggle, and
        // a rejected mask is cloned so it is not changed mid-stroke.
        if (editShape && inCanvas(x, y) && (button == 0 || button == 1)) {
            painting = true;
            strokeErase = eraser || button == 1;
            strokeMask = workingMask == null ? design.mask() : workingMask.clone();
            lastCellX = (int)(x - CANVAS_X) / CELL;
            lastCellY = (int)(y - CANVAS_Y) / CELL;
            paintCell(lastCellX, lastCellY);
            return true;
        }
        if (page == 3 && inPreview(x, y) && button == 0) {
            // An invalid outline blocks decoration picking but still consumes the click.
            if (invalidOutline) return true;
            // Clicking empty preview space clears the selection, since decorationAt returns -1.
            selectedDecoration = decorationAt(x, y);
            FrameDesign.Decoration selected = selectedDecoration();
            if (selected != null) {
                decorationItem = selected.itemId();
                if (!selected.locked()) {
                    draggingDecoration = true;
                    // Stores the grab offset so the drag does not snap the decoration's anchor to
                    // the pointer.
                    decorationDragOffsetX = selected.x() - decorationX(x);
                    decorationDragOffsetY = selected.y() - decorationY(y);
                }
            }
            buildWidgets();
            return true;
        }
        // Any other left press in the preview starts turning the view, except in shape edit mode.
        if (!editShape && inPreview(x, y) && button == 0) { turning = true; return true; }
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button,
                                double deltaX, double deltaY) {
        // While crafting, drags go only to the default handling, so slots still work but no edit
        // gesture can start.
        if (isCraftingUi()) return super.m_7979_(localX(mouseX), localY(mouseY),
                button, deltaX / uiScale, deltaY / uiScale);
        if (paletteKind != null || outlineEditor != null) {
            if (outlineEditor != null && outlineEditor.drag(localX(mouseX), localY(mouseY), deltaX / uiScale, deltaY / uiScale)) return true;
            // In a modal the editor takes drags first, then the focused widget.
            return m_7222_() != null && m_7222_().m_7979_(localX(mouseX), localY(mouseY), button, deltaX / uiScale, deltaY / uiScale);
        }
        // A sliding number control keeps the drag even if the pointer leaves it.
        if (m_7222_() instanceof FrameNumberControl control && control.isSliding()) {
            return control.m_7979_(localX(mouseX), localY(mouseY),
                    button, deltaX / uiScale, deltaY / uiScale);
        }
        if (draggingDecoration) {
            FrameDesign.Decoration selected = selectedDecoration();
            // A drag stops moving anything once the outline is invalid or the decoration became
            // locked or was removed.
            if (invalidOutline || selected == null || selected.locked()) return true;
            // Pointer plus grab offset, rounded and clamped to 0–1000 on each axis.
            int nextX = Mth.m_14045_((int)Math.round(decorationX(localX(mouseX)) + decorationDragOffsetX), 0, 1000);
            int nextY = Mth.m_14045_((int)Math.round(decorationY(localY(mouseY)) + decorationDragOffsetY), 0, 1000);
            if (nextX != selected.x() || nextY != selected.y()) {
                List<FrameDesign.Decoration> decorations = new ArrayList<>(design.decorations());
                decorations.set(selectedDecoration, new FrameDesign.Decoration(selected.itemId(),
                        nextX, nextY, selected.size(), selected.rotation(), false));
                // design is set directly with no rebuild; the release rebuilds the widgets once.
                design = design.withDecorations(decorations);
                touched = true;
                refreshPreview();
            }
            return true;
        }
        if (painting) {
            // Cells are clamped to 0–31, so dragging off the canvas paints along its edge.
            int x = Mth.m_14045_((int)(localX(mouseX) - CANVAS_X) / CELL, 0, 31),
                    y = Mth.m_14045_((int)(localY(mouseY) - CANVAS_Y) / CELL, 0, 31);
            // Paint every cell on the line from the last cell so fast drags leave no gaps.
            int distance = Math.max(Math.abs(x - lastCellX), Math.abs(y - lastCellY));
            // Interpolates from the last cell: (2,3) to (6,3) gives distance 4 and paints columns
            // 2 through 6 on row 3.
            for (int i = 0; i <= distance; i++) {
                float t = distance == 0 ? 0 : i / (float)distance;
                paintCell(Math.round(Mth.m_14179_(t, lastCellX, x)),
                        Math.round(Mth.m_14179_(t, lastCellY, y)));
            }
            lastCellX = x;
            lastCellY = y;
            return true;
        }
        if (turning) {
            // Pointer deltas are divided by uiScale so rotation speed does not depend on the panel
            // scale.
            viewYaw = (viewYaw + (float)(deltaX / uiScale)) % 360f;
            viewPitch = Mth.m_14036_(viewPitch + (float)(deltaY / uiScale), -75f, 75f);
            return true;
        }
        return super.m_7979_(localX(mouseX), localY(mouseY),
                button, deltaX / uiScale, deltaY / uiScale);
    }

    private void paintCell(int x, int y) {
        // Clears or sets bit x of row y; x and y must already be within 0–31.
        if (strokeErase) strokeMask[y] &= ~(1 << x);
        else strokeMask[y] |= 1 << x;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (paletteKind != null || outlineEditor != null) {
            // In a modal the release goes to the outline editor and the focused widget, and the
            // drag mark is cleared.
            if (outlineEditor != null) outlineEditor.release();
            if (m_7222_() != null) m_7222_().m_6348_(localX(mouseX), localY(mouseY), button);
            m_7897_(false);
            return true;
        }
        if (m_7222_() instanceof FrameNumberControl control && control.isSliding()) {
            control.m_6348_(localX(mouseX), localY(mouseY), button);
            m_7897_(false);
            return true;
        }
        // Ending a decoration drag rebuilds the widgets that were skipped while dragging.
        if (draggingDecoration) { draggingDecoration = false; buildWidgets(); return true; }
        if (painting) {
            painting = false;
            // The finished stroke is committed through change, so an invalid outline switches into
            // repair mode instead of being lost.
            change(tag -> { tag.m_128359_("Template", "custom"); tag.m_128385_("Mask", strokeMask); });
            strokeMask = null;
            return true;
        }
        if (turning) { turning = false; return true; }
        return super.m_6348_(localX(mouseX), localY(mouseY), button);
    }

    @Override
    public void m_94757_(double mouseX, double mouseY) {
        // Only converts to local coordinates before the default handling.
        super.m_94757_(localX(mouseX), localY(mouseY));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling is ignored while crafting.
        if (isCraftingUi()) return true;
        double x = localX(mouseX), y = localY(mouseY);
        if (paletteKind != null) {
            // Scrolling up moves back a page, clamped to 0 through (entries − 1) / 140.
            palettePage = Mth.m_14045_(palettePage - (int)Math.signum(delta), 0, Math.max(0, (paletteEntries.size() - 1) / PALETTE_PAGE_SIZE));
            updatePaletteButtons();
            return true;
        }
        if (outlineEditor != null) return outlineEditor.scroll(x, y, delta);
        if (!editShape && inPreview(x, y)) {
            // The decoration page keeps a fixed zoom, so the wheel does nothing there.
            if (page == 3) return true;
            // Each wheel notch changes zoom by 0.10, within 0.60–1.30.
            viewZoom = Mth.m_14036_(viewZoom + (float)delta * 0.10f, 0.60f, 1.30f);
            return true;
        }
        return super.m_6050_(x, y, delta);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // While crafting, only key 256 or a key matching the f_92092_ mapping reaches the default
        // handling; all other keys are swallowed.
        if (isCraftingUi()) return key == 256 || f_96541_.f_91066_.f_92092_.m_90832_(key, scan)
                ? super.m_7933_(key, scan, modifiers) : true;
        if (paletteKind != null || outlineEditor != null) {
            // In a modal, key 256 closes it; other keys go to the focused widget and are consumed
            // either way.
            if (key == 256) { closeModal(); return true; }
            if (m_7222_() != null && m_7222_().m_7933_(key, scan, modifiers)) return true;
            return true;
        }
        // A number control in text entry gets every key except 256 first.
        if (m_7222_() instanceof FrameNumberControl control && control.isEditing() && key != 256) {
            return control.m_7933_(key, scan, modifiers);
        }
        if (nameBox != null && nameBox.m_93696_() && key != 256) {
            // Keys sent to a focused name box are not passed on to the default handling unless
            // both calls return false.
            return nameBox.m_7933_(key, scan, modifiers) || nameBox.m_94204_();
        }
        // Key 261 deletes the selected decoration on the decoration page.
        if (page == 3 && key == 261 && selectedDecoration() != null) { deleteDecoration(); return true; }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override public boolean m_5534_(char character, int modifiers) {
        // Typed characters are swallowed while crafting so no text field can change.
        return isCraftingUi() || super.m_5534_(character, modifiers);
    }
}
