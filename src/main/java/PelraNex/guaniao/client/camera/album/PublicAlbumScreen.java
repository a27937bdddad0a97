/*
 * Shows a gallery that lists public photos and frame designs fetched through AlbumHttpClient, or
 * frame designs stored on disk, in pages of PAGE_SIZE cards. From the gallery the user can open a
 * work, like it, download or report it, apply or delete a frame, and upload a photo or frame
 * picked from the inventory. The current mode is kept in the View enum, and buildWidgets recreates
 * every widget for that mode after each state change. Slow work runs on shared executors, and
 * results come back on the client thread through ui, which drops any result whose captured
 * generation token is no longer current. Textures made for thumbnails and detail images are
 * registered under unique locations and released when the page changes or the screen is removed.
 */
package PelraNex.guaniao.client.camera.album;

import static PelraNex.guaniao.client.camera.album.AlbumHttpClient.PAGE_SIZE;

import PelraNex.guaniao.GuaniaoMod;
import PelraNex.guaniao.client.camera.PhotoClientRepository;
import PelraNex.guaniao.client.camera.PhotographTextureCache;
import PelraNex.guaniao.client.camera.frame.FrameDesignExchange;
import PelraNex.guaniao.client.camera.frame.FrameDesignLibrary;
import PelraNex.guaniao.client.camera.frame.FrameDesignRenderer;
import PelraNex.guaniao.content.camera.PhotoAuthorText;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.content.camera.frame.FrameDesign;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.opengl.GL11;

public final class PublicAlbumScreen extends Screen {
    /**
     * LIST is the page grid and PHOTO and FRAME are the detail views. UPLOAD is the submission
     * form and DELETE_LOCAL is the delete confirmation. SOURCES is a picker that serves two
     * purposes: choosing an upload source, or choosing a preview photo when choosingPreviewPhoto
     * is set.
     */
    private enum View { LIST, PHOTO, FRAME, UPLOAD, SOURCES, DELETE_LOCAL }
    /**
     * Pairs a registered texture location with the pixel size of its image, which drawPhoto needs
     * for aspect-fit scaling.
     */
    private record Thumbnail(ResourceLocation location, int width, int height) {}
    private record Card(int x, int y, int width, int height) {}
    /**
     * A single displayable item, whose kind is read from which fields are non-null. photo means a
     * public photo and remote means a public frame. saved means a library entry and exchanged
     * means an exchange-directory entry. frame holds the design for any frame kind. likeable,
     * reportable and deletable all branch on these fields.
     */
    private record Work(String title, String author, String description, AlbumHttpClient.Photo photo, FrameDesign frame,
                        AlbumHttpClient.FrameEntry remote, FrameDesignLibrary.Entry saved,
                        FrameDesignExchange.LocalEntry exchanged) {
        /**
         * Leaves saved and exchanged null; it is used for public entries, the current design and
         * upload drafts.
         */
        Work(String title, String author, String description, AlbumHttpClient.Photo photo, FrameDesign frame,
             AlbumHttpClient.FrameEntry remote) {
            this(title, author, description, photo, frame, remote, null, null);
        }
    }
    /**
     * The screen that closeGallery and restoreAndApply return to. checkContainer also inspects it
     * to decide whether the gallery must close.
     */
    private final Screen previous;
    private final ItemStack candidate;
    private final FrameDesign candidateDesign;
    /**
     * May be null; in that case the Apply button is disabled and applyFrame returns early.
     */
    private final Consumer<FrameDesign> applyDesign;
    /**
     * Keyed by photo id. Each value owns a registered texture, which is released by
     * clearThumbnails or by a failed detail load for that photo.
     */
    private final Map<String, Thumbnail> thumbnails = new HashMap<>();
    /**
     * Invisible hit buttons kept in card order, so index i matches works.get(i) in LIST and
     * uploadSources.get(sourceOffset + i) in SOURCES. The render code relies on this to detect
     * which card is hovered.
     */
    private final List<Button> photoButtons = new ArrayList<>();
    /**
     * Futures of submitted thumbnail downloads; cancelPending cancels them all and clears the
     * list.
     */
    private final List<Future<?>> pendingThumbnails = new ArrayList<>();
    /**
     * Holds one sort per tab index (0 for photos, 1 for frames), so each tab keeps its own
     * ordering across tab switches.
     */
    private final AlbumHttpClient.Sort[] sorts =
        {AlbumHttpClient.Sort.NEWEST, AlbumHttpClient.Sort.NEWEST};
    private List<AlbumHttpClient.Photo> photos = List.of();
    private List<AlbumHttpClient.FrameEntry> frames = List.of();
    private List<Work> works = List.of();
    private List<AlbumUploadSources.Source> uploadSources = List.of();
    /**
     * The item whose image submit uploads, and which the upload view draws.
     */
    private ItemStack uploadCandidate = ItemStack.f_41583_;
    /**
     * The photo drawn inside the frame preview while tryPhoto is set.
     */
    private ItemStack previewPhoto = ItemStack.f_41583_;
    private AlbumHttpClient client;
    private View view = View.LIST;
    private Work selected;
    private Thumbnail detailTexture;
    private EditBox uploadTitle;
    private MultiLineEditBox uploadDescription;
    private Button deleteCancelButton;
    /**
     * tab is 0 for photos and 1 for frames. offset and sourceOffset are the index of the first
     * item on the current gallery page and picker page. total is the item count of the whole list.
     */
    private int tab, offset, total, descriptionScroll, sourceOffset;
    /**
     * busy blocks most actions while a request runs. local switches the frames tab to designs on
     * disk. reporting keeps state alive while the report screen replaces this one.
     * sourceReturnUpload makes Back in the picker return to the upload form. pageLoaded separates
     * an empty result from a failed load.
     */
    private boolean local, busy, initialized, expanded, tryPhoto, dragging, reporting,
        pageLoaded, sourceReturnUpload, choosingPreviewPhoto;
    private boolean dragMoved;
    private double dragStartX, dragStartY;
    private float frameYaw = -12F, framePitch = 4F;
    private String status = "", notice = "", draftTitle = "", draftDescription = "";
    /**
     * Read by worker threads (in work and in the thumbnail tasks) while the client thread changes
     * it, so it is volatile. Every bump makes earlier tokens stale.
     */
    private volatile int generation;
    /**
     * Increased for each registered texture so that every location under this screen's path is
     * unique.
     */
    private int textureSerial;
    /**
     * pendingLike is tracked apart from pendingWork because a like runs without setting busy and
     * has its own deadline.
     */
    private Future<?> pendingWork, pendingLike;
    private String likingWork = "";
    /**
     * Counter that lets a like callback detect that cancelLike or a newer like superseded it, even
     * when generation is unchanged.
     */
    private int likeOperation;
    private long likeDeadlineNanos;
    /**
     * Zero means no deadline; otherwise it is a System.nanoTime value after which the tick
     * override abandons the busy request.
     */
    private long requestDeadlineNanos;
    /**
     * Both the like deadline and the request deadline are set to this value ahead of the current
     * System.nanoTime.
     */
    private static final long REQUEST_TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(35);
    public PublicAlbumScreen(Screen previous, ItemStack candidate) {
        // Reads the design from the candidate stack and passes no apply callback, so this form
        // cannot apply a frame.
        this(previous, candidate, FrameDesign.read(candidate), null);
    }
    public PublicAlbumScreen(Screen previous, ItemStack candidate, FrameDesign design,
                             Consumer<FrameDesign> applyDesign) {
        super(tr("title"));
        this.previous = previous;
        this.candidate = candidate.m_41777_();
        this.candidateDesign = design;
        this.applyDesign = applyDesign;
    }

    /**
     * Builds a component for the key under the gui.guaniao.gallery. prefix, passing args through.
     */
    private static Component tr(String key, Object... args) {
        return Component.m_237110_("gui.guaniao.gallery." + key, args);
    }

    private String message(String key) {
        return tr(key).getString();
    }

    /**
     * The local flag is checked first; it can only be true on the frames tab because changeTab
     * clears it.
     */
    private String emptyKey() {
        return local ? "empty_local" : tab == 1 ? "empty_frames" : "empty";
    }

    /**
     * Gives 30 when f_96543_ is at least 400, otherwise 18.
     */
    private int margin() {
        return f_96543_ >= 400 ? 30 : 18;
    }

    private int contentBottom() {
        return f_96544_ - 43;
    }

    private int sideWidth() {
        // Takes a third of the width between the margins, clamped to 112..202. For example,
        // f_96543_ = 640 gives (640 - 60) / 3 = 193, and f_96543_ = 900 gives 280, which is capped
        // at 202.
        return Math.min(202, Math.max(112, (f_96543_ - margin() * 2) / 3));
    }

    /**
     * Keeps the side panel flush against the right margin.
     */
    private int sideX() {
        return f_96543_ - margin() - sideWidth();
    }

    /**
     * The detail views and the upload form put their bottom button row here, 23 above
     * contentBottom, which is itself 43 above f_96544_.
     */
    private int buttonBottom() {
        return contentBottom() - 23;
    }

    @Override
    protected void m_7856_() {
        buildWidgets();
        if (initialized) return;
        initialized = true;
        try {
            client = new AlbumHttpClient(AlbumConfig.empty(), f_96541_.f_91069_.toPath());
            loadPage(offset);
        } catch (Exception exception) {
            busy = false;
            status = AlbumHttpClient.error(exception);
            buildWidgets();
        }
    }

    /**
     * Registers the button through m_142416_ and returns it, so callers can set f_93623_ from busy
     * and other state in one expression.
     */
    private Button button(int x, int y, int width, Component label, Runnable action, boolean accent) {
        return m_142416_(AlbumGalleryTheme.button(x, y, width, 20, label,
                button -> action.run(), accent));
    }

    /**
     * Clears focus and every widget, then adds only the widgets of the current view. Because the
     * widgets are rebuilt, text inputs must be re-seeded from draftTitle and draftDescription, and
     * any change to busy or to the view needs a call here to refresh the enabled flags.
     */
    private void buildWidgets() {
        m_7522_(null);
        m_169413_();
        photoButtons.clear();
        uploadTitle = null;
        uploadDescription = null;
        deleteCancelButton = null;
        int margin = margin();
        // The confirmation view has only Cancel and Confirm and returns before the header is
        // added. Focus starts on Cancel.
        if (view == View.DELETE_LOCAL) {
            int width = Math.min(286, this.f_96543_ - 36);
            int x = (this.f_96543_ - width) / 2;
            int y = f_96544_ / 2 + 26;
            int buttonWidth = (width - 28) / 2;
            Button cancel = button(x + 10, y, buttonWidth, tr("delete_cancel"),
                    this::m_7379_, false);
            deleteCancelButton = cancel;
            cancel.f_93623_ = !busy;
            button(x + 18 + buttonWidth, y, buttonWidth, tr("delete_confirm"),
                    this::confirmDeleteLocal, true).f_93623_ = !busy;
            m_264313_(cancel);
            return;
        }
        // The accent flag highlights the tab that is currently active.
        button(margin, 10, 46, tr("photos"), () -> changeTab(0), tab == 0);
        button(margin + 50, 10, 46, tr("frames"), () -> changeTab(1), tab == 1);
        button(f_96543_ - margin - 20, 10, 20, Component.m_237113_("×"), this::closeGallery, false);
        button(f_96543_ - margin - 66, 10, 42, tr("back"), this::m_7379_, false);
        Button upload = button(f_96543_ - margin - 112, 10, 42, tr("upload"),
                this::uploadCurrent, false);
        // Upload needs a client, because every path out of uploadCurrent ends in a request.
        upload.f_93623_ = !busy && client != null;

        if (view == View.LIST) {
            // Sort buttons appear on every page except local frames, whose list is built on disk
            // and ignores sorts.
            if (tab != 1 || !local) {
                sortButton(f_96543_ / 2 - 60, AlbumHttpClient.Sort.NEWEST, "sort_newest");
                sortButton(f_96543_ / 2 + 2, AlbumHttpClient.Sort.LIKES, "sort_likes");
            }
            button(margin, f_96544_ - 25, 36, tr("refresh"), () -> loadPage(offset), false)
                    .f_93623_ = !busy;
            if (tab == 1) {
                // Switching between public and local restarts at the first page, because offsets
                // do not carry over between the two lists.
                button(f_96543_ - margin - 60, f_96544_ - 25, 60,
                        tr(local ? "public" : "local"), () -> {
                            local = !local;
                            loadPage(0);
                        }, local).f_93623_ = !busy;
            }
            // The previous-page button is disabled at offset 0. The next-page button is enabled
            // only while another page exists; for example, with total = 2 * PAGE_SIZE and offset =
            // PAGE_SIZE it is disabled.
            button(f_96543_ / 2 - 43, f_96544_ - 25, 18, Component.m_237113_("‹"),
                    () -> loadPage(Math.max(0, offset - PAGE_SIZE)), false).f_93623_ = !busy && offset > 0;
            button(f_96543_ / 2 + 25, f_96544_ - 25, 18, Component.m_237113_("›"),
                    () -> loadPage(offset + PAGE_SIZE), false).f_93623_ = !busy && offset + PAGE_SIZE < total;
            for (int i = 0; i < works.size(); i++) {
                Work value = works.get(i);
                Card card = card(i);
                if (likeable(value)) {
                    addLikeButton(card.x + (card.width - likeWidth(card.width)) / 2,
                            card.y + card.height - 18, likeWidth(card.width), value);
                }
                // The overlay button's render override draws nothing; the card art is drawn in the
                // render method. For likeable works the overlay is 20 shorter, so clicks on the
                // like strip reach the like button instead of opening the work.
                Button hit =
                    new Button(card.x, card.y,
                        card.width, card.height - (likeable(value) ? 20 : 0),
                        Component.m_237113_(value.title), button -> openWork(value),
                        narration -> narration.get()) {
                    @Override
                    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
                    }
                    };
                hit.f_93623_ = !busy;
                photoButtons.add(m_142416_(hit));
            }
        } else if (view == View.SOURCES) {
            // Refresh reruns whichever picker is open, keeping the preview-photo mode if it is
            // active.
            button(margin, f_96544_ - 25, 36, tr("refresh"), () -> {
                if (choosingPreviewPhoto) choosePreviewPhoto();
                else chooseUploadSources();
            }, false).f_93623_ = !busy;
            button(f_96543_ / 2 - 43, f_96544_ - 25, 18, Component.m_237113_("‹"),
                    () -> sourcePage(sourceOffset - PAGE_SIZE), false).f_93623_ =
                !busy && sourceOffset > 0;
            button(f_96543_ / 2 + 25, f_96544_ - 25, 18, Component.m_237113_("›"),
                    () -> sourcePage(sourceOffset + PAGE_SIZE), false).f_93623_ =
                !busy && sourceOffset + PAGE_SIZE < uploadSources.size();
            // The count is min(PAGE_SIZE, size - sourceOffset). sourcePage keeps sourceOffset at
            // or below the start of the last page, so this is never negative, and it is 0 for an
            // empty list.
            for (int i = 0; i < Math.min(PAGE_SIZE, uploadSources.size() - sourceOffset); i++) {
                AlbumUploadSources.Source value = uploadSources.get(sourceOffset + i);
                Card card = card(i);
                Button hit =
                    new Button(card.x, card.y, card.width,
                        card.height, Component.m_237113_(sourceName(value)),
                        button -> selectUploadSource(value), narration -> narration.get()) {
                        @Override
                        protected void m_87963_(GuiGraphics graphics, int mouseX,
                                                    int mouseY, float delta) {
                        }
                    };
                hit.f_93623_ = !busy;
                photoButtons.add(m_142416_(hit));
            }
        } else if (view == View.UPLOAD) {
            int x = sideX() + 10;
            int width = sideWidth() - 20;
            // The field is seeded from draftTitle and its responder writes edits back, so typed
            // text survives every rebuild.
            uploadTitle = new AlbumTextInputs.SingleLine(f_96547_, x, 78, width, 20,
                tr("name"));
            uploadTitle.m_94199_(80);
            uploadTitle.m_94144_(draftTitle);
            // Reads the field back so draftTitle holds exactly what the field accepted after
            // m_94199_(80).
            draftTitle = uploadTitle.m_94155_();
            uploadTitle.m_94151_(value -> draftTitle = value);
            m_142416_(uploadTitle);
            // The overrides refuse mouse and key input while busy, so the description cannot
            // change during an upload.
            uploadDescription = new AlbumTextInputs.MultiLine(f_96547_, x, 120, width - 8,
                    Math.max(30, buttonBottom() - 128), Component.m_237119_(),
                    tr("description")) {
                @Override
                public boolean m_6375_(double mouseX, double mouseY, int button) {
                    return !busy && super.m_6375_(mouseX, mouseY, button);
                }
                @Override
                public boolean m_7979_(double mouseX, double mouseY, int button,
                                            double dragX, double dragY) {
                    return !busy && super.m_7979_(mouseX, mouseY, button, dragX, dragY);
                }
                @Override
                public boolean m_7933_(int key, int scanCode, int modifiers) {
                    return !busy && super.m_7933_(key, scanCode, modifiers);
                }
                @Override
                public boolean m_5534_(char character, int modifiers) {
                    return !busy && super.m_5534_(character, modifiers);
                }
            };
            uploadDescription.m_239313_(1000);
            uploadDescription.m_240159_(draftDescription);
            uploadDescription.m_239273_(value -> draftDescription = value);
            m_142416_(uploadDescription);
            // The title field is locked the same way through m_94186_.
            uploadTitle.m_94186_(!busy);
            uploadDescription.f_93623_ = !busy;
            button(x, buttonBottom(), width, tr("submit"), this::submit, true).f_93623_ =
                !busy && client != null;
            // The upload view's source-change button is centred under the preview area to the left
            // of the side panel.
            int previewWidth = sideX() - margin - 14;
            int changeWidth = Math.min(104, previewWidth);
            button(margin + (previewWidth - changeWidth) / 2, buttonBottom(),
                changeWidth, tr("change_source"), this::chooseUploadSources, false)
                .f_93623_ = !busy;
        } else if (selected != null && !expanded) {
            int x = sideX() + 10;
            int width = sideWidth() - 20;
            if (view == View.PHOTO) {
                // In the photo view, the like button sits one row above Download.
                addLikeButton(x, buttonBottom() - 24, width, selected);
                button(x, buttonBottom(), width, tr("download_photo"), this::download,
                        true).f_93623_ = !busy;
            } else {
                // Apply needs applyDesign; a gallery opened without an apply callback only shows
                // and downloads frames.
                button(x, buttonBottom(), width, tr("apply"), this::applyFrame, true)
                    .f_93623_ = !busy && applyDesign != null;
                button(x, buttonBottom() - 24, width, tr("download_frame"), this::download,
                    false).f_93623_ = !busy;
                // center is the middle of the preview area. Only public frames (remote set) get a
                // like button there.
                int center = (margin + sideX() - 14) / 2;
                if (selected.remote != null) {
                    int heartWidth = likeWidth(sideX() - margin - 14);
                    addLikeButton(center - heartWidth / 2, buttonBottom() - 24,
                            heartWidth, selected);
                }
                // The arrows change frameYaw by 15 degrees and need no rebuild, because the
                // preview reads the field each frame.
                button(center - 64, buttonBottom(), 20, Component.m_237113_("‹"),
                        () -> frameYaw -= 15F, false);
                // When a photo is already laid in, the button clears it. Otherwise it opens the
                // picker in preview mode.
                button(center - 40, buttonBottom(), 80, tr(tryPhoto ? "blank" : "try_photo"),
                        () -> {
                            if (tryPhoto) {
                                tryPhoto = false;
                                buildWidgets();
                            } else choosePreviewPhoto();
                        }, false).f_93623_ = !busy;
                button(center + 44, buttonBottom(), 20, Component.m_237113_("›"),
                        () -> frameYaw += 15F, false);
            }
            // Public works with an id that validReportTarget accepts can be reported. Local
            // library and exchange frames can be deleted instead. The current design gets neither.
            if (reportable(selected)) {
                button(x, f_96544_ - 25, width, tr("report"), this::reportWork, false).f_93623_ = !busy;
            } else if (deletable(selected)) {
                button(x, f_96544_ - 25, width, tr("delete_local"),
                        this::askDeleteLocal, false).f_93623_ = !busy;
            }
        }
    }

    /**
     * Clamps cardWidth - 10 into 32..74; for example, a 60-wide card gives 50.
     */
    private static int likeWidth(int cardWidth) {
        return Math.min(74, Math.max(32, cardWidth - 10));
    }

    /**
     * Clicking the sort that is already active does nothing; any other choice stores it for this
     * tab and reloads from the first page.
     */
    private void sortButton(int x, AlbumHttpClient.Sort sort, String label) {
        Button button = m_142416_(
            AlbumGalleryTheme.button(x, 34, 58, 14, tr(label),
                widget -> {
                    if (sorts[tab] == sort) return;
                    sorts[tab] = sort;
                    loadPage(0);
                }, sorts[tab] == sort));
        button.f_93623_ = client != null;
    }

    /**
     * A photo takes precedence over remote in these helpers. likeKey and liked assume likeable is
     * true, because they read remote whenever photo is null.
     */
    private static boolean likeable(Work work) {
        return work.photo != null || work.remote != null;
    }

    /**
     * The kind prefix keeps a photo and a frame with the same id from matching in withUpdatedLikes
     * or likingWork.
     */
    private static String likeKey(Work work) {
        return work.photo != null ? "photo:" + work.photo.id() : "frame:" + work.remote.id();
    }

    private static boolean liked(Work work) {
        return work.photo != null ? work.photo.liked() : work.remote.liked();
    }

    /**
     * The button shows the pending state when this work's key equals likingWork. While any like is
     * in flight, every like button is disabled.
     */
    private void addLikeButton(int x, int y, int width, Work work) {
        int count = work.photo != null ? work.photo.likeCount() : work.remote.likeCount();
        Button button = AlbumGalleryTheme.likeButton(x, y,
            width, count, liked(work), likeKey(work).equals(likingWork),
            widget -> toggleLike(work));
        button.f_93623_ = !busy && likingWork.isEmpty() && client != null;
        m_142416_(button);
    }

    /**
     * Only one like can run at a time. The request goes straight to WORKER instead of through
     * work, so busy stays false and likeDeadlineNanos sets its own timeout. token drops results
     * after navigation, and operation drops results after cancelLike, which can run without any
     * generation change.
     */
    private void toggleLike(Work work) {
        if (busy || !likingWork.isEmpty() || client == null || !likeable(work)) return;
        int token = generation;
        int operation = ++likeOperation;
        AlbumHttpClient connection = client;
        likingWork = likeKey(work);
        likeDeadlineNanos = System.nanoTime() + REQUEST_TIMEOUT_NANOS;
        status = "";
        buildWidgets();
        try {
            pendingLike = AlbumHttpClient.WORKER.submit(() -> {
                try {
                    // Sends the opposite of the liked state captured when the button was pressed.
                    AlbumHttpClient.LikeState state = work.photo != null
                        ? connection.setLiked(work.photo, !liked(work))
                        : connection.setLiked(work.remote, !liked(work));
                    ui(token, () -> {
                        if (operation != likeOperation) return;
                        final Work updated;
                        if (work.photo != null) {
                            // Replaces the matching entry in photos and rebuilds the Work as a
                            // public photo carrying the new like state.
                            AlbumHttpClient.Photo photo = work.photo.withLikes(state);
                            photos = photos.stream().map(current -> current.id().equals(photo.id())
                                ? photo : current).toList();
                            updated = new Work(work.title, work.author, work.description,
                                photo, null, null);
                        } else {
                            // For frames, the cached frames list is updated the same way, and the
                            // design in work.frame is kept on the rebuilt Work.
                            AlbumHttpClient.FrameEntry frame = work.remote.withLikes(state);
                            frames = frames.stream().map(current -> current.id().equals(frame.id())
                                ? frame : current).toList();
                            updated = new Work(work.title, work.author, work.description,
                                null, work.frame, frame);
                        }
                        // Every Work with the same like key is swapped, including selected, so the
                        // grid and the open detail view agree.
                        works = works.stream().map(current -> withUpdatedLikes(current, updated))
                            .toList();
                        if (selected != null) selected = withUpdatedLikes(selected, updated);
                        clearLikeRequest();
                        // Under the likes sort the counts change the order, so the page is fetched
                        // again; otherwise only the widgets are refreshed.
                        if (view == View.LIST && sorts[tab] == AlbumHttpClient.Sort.LIKES) {
                            loadPage(offset);
                        } else buildWidgets();
                    });
                } catch (Exception error) {
                    ui(token, () -> {
                        if (operation != likeOperation) return;
                        clearLikeRequest();
                        status = AlbumHttpClient.error(error);
                        buildWidgets();
                    });
                }
            });
        } catch (RejectedExecutionException exception) {
            // WORKER refused the task. The failure is logged, the like lock is released and the
            // busy message is shown.
            AlbumHttpClient.logFailure(work.photo != null ? "photo_like" : "frame_like",
                work.photo != null ? work.photo.id() : work.remote.id(), "queue", -1,
                -1, 0, System.nanoTime(), exception);
            clearLikeRequest();
            status = message("busy");
            buildWidgets();
        }
    }

    private static Work withUpdatedLikes(Work work, Work updated) {
        // Keeps works that are not likeable, so likeKey is never called on a work whose photo and
        // remote are both null.
        return likeable(work) && likeKey(work).equals(likeKey(updated)) ? updated : work;
    }

    private void clearLikeRequest() {
        pendingLike = null;
        likingWork = "";
        likeDeadlineNanos = 0L;
    }

    /**
     * Increasing likeOperation makes any in-flight callback return early. cancel(true) also
     * interrupts the task if it is running.
     */
    private void cancelLike() {
        likeOperation++;
        if (pendingLike != null) pendingLike.cancel(true);
        clearLikeRequest();
    }

    /**
     * Entering a tab always shows the public list first and drops any pending notice.
     */
    private void changeTab(int value) { tab = value; local = false; notice = ""; loadPage(0);
    }

    /**
     * Takes a new token, cancels all pending work, and frees the detail and thumbnail textures. It
     * then resets to an empty LIST with busy set, before loading either the local designs or a
     * remote page.
     */
    private void loadPage(int newOffset) {
        int token = ++generation;
        cancelPending();
        releaseDetail();
        clearThumbnails();
        selected = null; expanded = false; dragging = false; choosingPreviewPhoto = false; tryPhoto = false;
        previewPhoto = ItemStack.f_41583_; view = View.LIST; offset = newOffset;
        works = List.of(); uploadSources = List.of(); photos = List.of(); frames = List.of();
        total = 0; pageLoaded = false; busy = true; status = message("loading");
        buildWidgets();
        // Local frames are listed in a fixed order: the current design (when present), then
        // library entries, then exchange-directory entries. The whole list is paginated on the
        // client. The directory and the current_design label are read on the client thread before
        // the task starts.
        if (tab == 1 && local) {
            Path directory = f_96541_.f_91069_.toPath();
            String currentDesignName = message("current_design");
            work(() -> {
                try {
                    List<Work> entries = new ArrayList<>();
                    if (candidateDesign != null) {
                        entries.add(new Work(currentDesignName, "", "", null,
                                candidateDesign, null));
                    }
                    for (FrameDesignLibrary.Entry entry : new FrameDesignLibrary().entries()) {
                        entries.add(new Work(entry.name(), "", "", null, entry.design(),
                                null, entry, null));
                    }
                    for (FrameDesignExchange.LocalEntry entry : FrameDesignExchange.listLocal(directory)) {
                        entries.add(new Work(entry.title(), entry.author(), entry.description(),
                                null, entry.design(), null, null, entry));
                    }
                    ui(token, () -> {
                        total = entries.size();
                        // Clamps the offset to the start of the last page, so a deletion that
                        // empties the last page lands on the page before it. For example, with
                        // total = PAGE_SIZE + 1 and newOffset = 2 * PAGE_SIZE, offset becomes
                        // PAGE_SIZE.
                        offset = total == 0 ? 0 : Math.min(newOffset, ((total - 1) / PAGE_SIZE) * PAGE_SIZE);
                        works = List.copyOf(entries.subList(offset, Math.min(total, offset + PAGE_SIZE)));
                        loaded();
                    });
                } catch (Exception exception) {
                    fail(token, exception);
                }
            });
            return;
        }
        AlbumHttpClient connection = client;
        // Without a client only the local list can load, so the remote branch stops here with the
        // disconnected message.
        if (connection == null) {
            busy = false;
            status = message("disconnected");
            buildWidgets();
            return;
        }
        // The tab and sort are captured before the task runs, so a later change cannot alter which
        // request this task sends.
        boolean framePage = tab == 1;
        AlbumHttpClient.Sort sort = sorts[tab];
        work(() -> {
            try {
                if (framePage) {
                    AlbumHttpClient.FramePage page = connection.listFrames(newOffset, sort);
                    ui(token, () -> {
                        // If the server now reports fewer items than newOffset needs, clampPage
                        // starts a fresh load of the last valid page, and this result is
                        // discarded.
                        if (clampPage(newOffset, page.total())) return;
                        frames = page.frames();
                        works = frames.stream().map(entry -> new Work(
                                entry.title(), entry.author(), entry.description(), null,
                                entry.design(), entry)).toList();
                        total = page.total();
                        loaded();
                    });
                } else {
                    AlbumHttpClient.Page page = connection.list(newOffset, sort);
                    ui(token, () -> {
                        if (clampPage(newOffset, page.total())) return;
                        photos = page.photos();
                        works = photos.stream().map(photo -> new Work(
                                photo.title(), photo.author(), photo.description(), photo,
                                null, null)).toList();
                        total = page.total();
                        loaded();
                        // Thumbnails are requested only after the card list is shown; this runs on
                        // the client thread inside ui.
                        loadThumbnails(token, connection, page.photos());
                    });
                }
            } catch (Exception exception) { fail(token, exception); }
        });
    }

    /**
     * Submits one THUMBNAILS task per photo. Each task skips work when its token is stale or its
     * thread was interrupted. Finished images go through imageReady, which stores them in the
     * thumbnails map on the client thread. The first rejected submission stops the loop, and the
     * remaining cards keep the blank background.
     */
    private void loadThumbnails(int token, AlbumHttpClient connection,
                                List<AlbumHttpClient.Photo> page) {
        for (AlbumHttpClient.Photo photo : page) {
            if (!current(token)) return;
            try {
                pendingThumbnails.add(AlbumHttpClient.THUMBNAILS.submit(() -> {
                    // Compares the volatile field directly, because current() also reads screen
                    // state that is owned by the client thread.
                    if (generation != token || Thread.currentThread().isInterrupted()) return;
                    try {
                        imageReady(token, connection.thumbnail(photo), "photo_thumbnail",
                                photo.id(), thumbnail -> thumbnails.put(photo.id(), thumbnail));
                    } catch (Exception error) {
                        ui(token, () -> status = message("thumbnail_error"));
                    } catch (LinkageError failure) {
                        AlbumHttpClient.logFailure("photo_thumbnail", photo.id(), "linkage", -1,
                                -1, 0, System.nanoTime(), failure);
                        ui(token, () -> status = message("thumbnail_error"));
                    }
                }));
            } catch (RejectedExecutionException exception) {
                AlbumHttpClient.logFailure("photo_thumbnail", photo.id(), "queue", -1, -1, 0,
                        System.nanoTime(), exception);
                status = message("busy");
                return;
            }
        }
    }

    /**
     * lastOffset is the start of the last page. count = 0 gives 0, and count = 2 * PAGE_SIZE gives
     * PAGE_SIZE. A requested offset past it starts a reload there and returns true, so the caller
     * stops applying the result.
     */
    private boolean clampPage(int requestedOffset, int count) {
        int lastOffset = count == 0 ? 0 : ((count - 1) / PAGE_SIZE) * PAGE_SIZE;
        if (requestedOffset <= lastOffset) return false;
        loadPage(lastOffset);
        return true;
    }

    /**
     * A notice left by submit or delete is shown once in place of the empty-page text, and is then
     * cleared.
     */
    private void loaded() {
        busy = false; pageLoaded = true; requestDeadlineNanos = 0L; status = !notice.isEmpty() ? notice
                : works.isEmpty() ? message(emptyKey()) : "";
        notice = ""; buildWidgets();
    }

    /**
     * Opening a work takes a new token and cancels all pending work. Frames start tilted (-12 yaw,
     * 4 pitch) and photos start flat. A frame's design is already at hand, so nothing is fetched.
     * A photo stays busy until its full-size image arrives.
     */
    private void openWork(Work value) {
        int token = ++generation;
        cancelPending();
        selected = value; descriptionScroll = 0;
        frameYaw = value.photo == null ? -12F : 0F;
        framePitch = value.photo == null ? 4F : 0F;
        tryPhoto = false; expanded = false; dragging = false; choosingPreviewPhoto = false;
        previewPhoto = ItemStack.f_41583_; releaseDetail();
        status = ""; view = value.photo != null ? View.PHOTO : View.FRAME;
        busy = value.photo != null; buildWidgets();
        if (value.photo == null) return;
        AlbumHttpClient connection = client;
        work(() -> {
            try {
                imageReady(token, connection.detail(value.photo), "photo_image",
                        value.photo.id(), texture -> {
                    detailTexture = texture; busy = false; buildWidgets();
                });
            } catch (Exception exception) { ui(token, () -> {
                releaseDetail();
                Thumbnail stale = thumbnails.remove(value.photo.id());
                if (stale != null) f_96541_.m_91097_().m_118513_(stale.location);
                busy = false; requestDeadlineNanos = 0L;
                status = AlbumHttpClient.error(exception); buildWidgets(); }); }
        });
    }

    /**
     * In the picker or the upload form this reopens the picker. On the photo tab, a candidate that
     * has an image opens the form directly. On the frames tab the form uses the open frame, or
     * else candidateDesign. Every other case falls back to the picker.
     */
    private void uploadCurrent() {
        if (busy || client == null) return;
        if (view == View.SOURCES || view == View.UPLOAD) {
            chooseUploadSources();
        } else if (tab == 0 && PhotographData.hasImage(candidate)) {
            uploadCandidate = candidate.m_41777_();
            showUpload(new Work(PhotographData.publicTitle(candidate), "",
                    PhotographData.publicDescription(candidate), null, null, null));
        } else if (tab == 1) {
            FrameDesign design = selected != null && selected.frame != null
                    ? selected.frame : candidateDesign;
            if (design != null) showUpload(new Work("", "", "", null, design, null));
            else chooseUploadSources();
        } else chooseUploadSources();
    }

    /**
     * Copies two stacks read from f_91074_, then every slot of its inventory. The list is empty
     * when there is no player. The copies let pickers keep stacks that cannot change under them.
     */
    private List<ItemStack> inventorySnapshot() {
        List<ItemStack> items = new ArrayList<>();
        if (f_96541_.f_91074_ != null) {
            items.add(f_96541_.f_91074_.m_21205_().m_41777_());
            items.add(f_96541_.f_91074_.m_21206_().m_41777_());
            Inventory inventory = f_96541_.f_91074_.m_150109_();
            for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                items.add(inventory.m_8020_(slot).m_41777_());
            }
        }
        return List.copyOf(items);
    }

    /**
     * sourceReturnUpload is decided only when entering the picker fresh or leaving preview mode,
     * so Refresh inside the picker keeps the earlier choice. Photo sources are built
     * synchronously. For frames, an inventory-only list is shown first, then replaced once the
     * worker has also read the library and the exchange directory.
     */
    private void chooseUploadSources() {
        if (busy || client == null) return;
        if (view != View.SOURCES || choosingPreviewPhoto) sourceReturnUpload = view == View.UPLOAD;
        choosingPreviewPhoto = false;
        int token = ++generation;
        cancelPending();
        view = View.SOURCES; expanded = false; dragging = false; sourceOffset = 0;
        List<ItemStack> inventory = inventorySnapshot();
        uploadSources = tab == 0 ? AlbumUploadSources.photos(candidate, inventory)
                : AlbumUploadSources.frames(candidateDesign, inventory, List.of(), List.of());
        status = "";
        if (tab == 0) { busy = false; buildWidgets(); return; }
        Path directory = f_96541_.f_91069_.toPath();
        busy = true;
        buildWidgets();
        work(() -> {
            try {
                List<AlbumUploadSources.Source> sources = AlbumUploadSources.frames(candidateDesign, inventory,
                        new FrameDesignLibrary().entries(), FrameDesignExchange.listLocal(directory));
                ui(token, () -> {
                    uploadSources = sources; busy = false; requestDeadlineNanos = 0L;
                    buildWidgets();
                });
            } catch (Exception exception) { fail(token, exception); }
        });
    }

    /**
     * Reuses the picker to choose a photo to lay inside the open frame. No background work runs,
     * so busy stays false. sourceReturnUpload is cleared so that Back returns to the frame view.
     */
    private void choosePreviewPhoto() {
        if (busy || selected == null || selected.frame == null || !checkContainer()) return;
        generation++;
        cancelPending();
        choosingPreviewPhoto = true;
        sourceReturnUpload = false;
        view = View.SOURCES;
        expanded = false;
        dragging = false;
        sourceOffset = 0;
        uploadSources = AlbumUploadSources.photos(candidate, inventorySnapshot());
        status = "";
        buildWidgets();
    }

    /**
     * Clamps to 0..start of the last page. For an empty list, (0 - 1) / PAGE_SIZE is 0 under
     * Java's truncating division, so the offset becomes 0.
     */
    private void sourcePage(int value) {
        sourceOffset = Math.max(0, Math.min(value, Math.max(0, ((uploadSources.size() - 1) / PAGE_SIZE) * PAGE_SIZE)));
        buildWidgets();
    }

    private String sourceName(AlbumUploadSources.Source value) {
        return value.title().isBlank() ? message("source_current") : value.title();
    }

    /**
     * In preview mode, only sources with an image are accepted. The chosen stack is laid into the
     * same selected frame without taking a new token. Otherwise the source opens the upload form:
     * photos are titled by PhotographData.publicTitle, and frames by the source title.
     */
    private void selectUploadSource(AlbumUploadSources.Source value) {
        if (busy) return;
        if (choosingPreviewPhoto) {
            if (!PhotographData.hasImage(value.photo())) return;
            previewPhoto = value.photo().m_41777_();
            tryPhoto = true;
            choosingPreviewPhoto = false;
            view = View.FRAME;
            status = "";
            buildWidgets();
            return;
        }
        String name = draftTitle;
        String description = draftDescription;
        // These values are captured first because showUpload overwrites the drafts with the
        // source's title and description.
        boolean preserveDraft = sourceReturnUpload;
        uploadCandidate = value.photo().m_41777_();
        showUpload(new Work(value.frame() == null ? PhotographData.publicTitle(value.photo())
                : value.title(), "", value.description(), null, value.frame(), null));
        if (preserveDraft) {
            // Keep the text typed before switching to another source.
            draftTitle = name;
            draftDescription = description;
            buildWidgets();
            m_264313_(uploadTitle);
        }
    }

    /**
     * Takes a new token and frees the detail texture. The drafts are then seeded from the work,
     * and focus moves to the title field, which buildWidgets has just recreated.
     */
    private void showUpload(Work value) {
        generation++;
        cancelPending();
        releaseDetail();
        selected = value; view = View.UPLOAD; expanded = false; tryPhoto = false;
        busy = false; dragging = false; choosingPreviewPhoto = false;
        draftTitle = value.title; draftDescription = value.description; status = "";
        buildWidgets(); m_264313_(uploadTitle);
    }

    /**
     * The name must be non-blank and at most 40 code points, and the description at most 500, both
     * after stripping; codePointCount counts a surrogate pair as one. A photo upload needs its
     * bytes from PhotoClientRepository. If they are not yet available, the user sees photo_loading
     * and must press Submit again.
     */
    private void submit() {
        if (busy || client == null || selected == null) return;
        String name = draftTitle.strip(), description = draftDescription.strip();
        if (name.isBlank() || name.codePointCount(0, name.length()) > 40
                || description.codePointCount(0, description.length()) > 500) {
            status = message("length_error");
            return;
        }
        String author = f_96541_.f_91074_ == null ? f_96541_.m_91094_().m_92546_()
                : f_96541_.f_91074_.m_36316_().getName();
        byte[] photo = null;
        FrameDesign frame = selected.frame;
        if (frame == null) {
            String uuid = PhotographData.id(uploadCandidate);
            String expected = PhotographData.contentHash(uploadCandidate);
            photo = PhotoClientRepository.getOrRequest(uuid, expected);
            if (photo == null) { status = message("photo_loading"); return; }
        }
        // The worker gets its own clone of the byte array.
        byte[] upload = photo == null ? null : photo.clone();
        String expectedHash = PhotographData.contentHash(uploadCandidate);
        AlbumHttpClient connection = client;
        // Reuses the current token, so leaving the form discards the outcome. A result of
        // "approved" becomes the already_public notice, and anything else becomes submitted.
        // loadPage(0) then shows the notice through loaded.
        int token = generation;
        busy = true; status = message("uploading"); buildWidgets();
        work(() -> {
            try {
                String result = frame == null
                        ? connection.upload(upload, name, author, expectedHash, description)
                        : connection.uploadFrame(frame, name, author, description);
                ui(token, () -> { notice = "approved".equals(result) ? message("already_public")
                        : message("submitted"); loadPage(0); });
            } catch (Exception exception) { fail(token, exception); }
        });
    }

    private static boolean reportable(Work value) {
        return value != null && (value.photo != null
                && AlbumHttpClient.validReportTarget("photo", value.photo.id())
            || value.remote != null && AlbumHttpClient.validReportTarget("frame", value.remote.id()));
    }

    /**
     * Only frames on disk qualify: a library entry or an exchange entry. The current design has
     * neither field and cannot be deleted.
     */
    private static boolean deletable(Work value) {
        return value != null && value.frame != null && value.photo == null && value.remote == null
                && (value.saved != null || value.exchanged != null);
    }

    /**
     * Every condition is rechecked here and again in confirmDeleteLocal, because the confirmation
     * view stays open while the state around it can change.
     */
    private void askDeleteLocal() {
        if (busy || view != View.FRAME || !local || !deletable(selected) || !checkContainer()) return;
        cancelLike();
        dragging = false;
        expanded = false;
        status = "";
        view = View.DELETE_LOCAL;
        buildWidgets();
    }

    private void confirmDeleteLocal() {
        if (busy || view != View.DELETE_LOCAL || !local || !deletable(selected) || !checkContainer()) return;
        Work value = selected;
        Path directory = f_96541_.f_91069_.toPath();
        int token = generation;
        busy = true;
        status = message("deleting_local");
        buildWidgets();
        work(() -> {
            try {
                // Which store the design is deleted from follows from the field that is set. On
                // success the same offset is reloaded with a notice, and the local branch of
                // loadPage clamps it if the last page became empty. On failure the view returns to
                // the frame with an error.
                if (value.saved != null) new FrameDesignLibrary().delete(value.saved);
                else FrameDesignExchange.deleteLocal(directory, value.exchanged);
                ui(token, () -> {
                    notice = message("deleted_local");
                    loadPage(offset);
                });
            } catch (Exception exception) {
                GuaniaoMod.LOGGER.warn("Could not delete selected local frame design", exception);
                ui(token, () -> {
                    busy = false;
                    requestDeadlineNanos = 0L;
                    view = View.FRAME;
                    status = message("delete_failed");
                    buildWidgets();
                });
            }
        });
    }

    /**
     * reporting makes the removal override skip its cleanup while AlbumReportScreen replaces this
     * screen. That screen later calls reportClosed or reportAbandoned.
     */
    private void reportWork() {
        if (busy || expanded || (view != View.PHOTO && view != View.FRAME) || !checkContainer()) return;
        if (!reportable(selected) || client == null) return;
        cancelLike();
        reporting = true;
        f_96541_.m_91152_(new AlbumReportScreen(this, client,
                selected.photo != null ? "photo" : "frame",
                selected.photo != null ? selected.photo.id() : selected.remote.id(), selected.title));
    }

    /**
     * Since cleanup was skipped, initialized is still true, and showing this screen again does not
     * reload it. When the container check fails, the removal cleanup runs directly, because
     * reporting is already cleared.
     */
    void reportClosed(boolean submitted) {
        reporting = false;
        if (!checkContainer()) { m_7861_(); return; }
        f_96541_.m_91152_(this);
        status = submitted ? message("report_submitted") : "";
        buildWidgets();
    }

    void reportAbandoned() {
        reporting = false;
        m_7861_();
    }

    /**
     * Photos are imported through AlbumPhotoImportClient, whose callback is guarded by
     * current(token) and by the request deadline set here. Frames are handled on the worker:
     * public frames are downloaded by the client, and local designs are exported to the game
     * directory.
     */
    private void download() {
        if (busy || selected == null) return;
        Work value = selected;
        AlbumHttpClient connection = client;
        Path directory = f_96541_.f_91069_.toPath();
        int token = generation; busy = true; status = message("downloading"); buildWidgets();
        if (value.photo != null) {
            status = message("importing_photo");
            requestDeadlineNanos = System.nanoTime() + REQUEST_TIMEOUT_NANOS;
            boolean queued = AlbumPhotoImportClient.request(value.photo.id(), result -> {
                if (!current(token)) return;
                busy = false;
                requestDeadlineNanos = 0L;
                status = Component.m_237115_(result.messageKey()).getString();
                buildWidgets();
            });
            // If the request was not queued, no callback will arrive, so busy is cleared here.
            if (!queued) {
                busy = false;
                requestDeadlineNanos = 0L;
                status = message("import_unavailable");
                buildWidgets();
            }
            return;
        }
        work(() -> {
            try {
                if (value.remote != null) connection.downloadFrame(value.remote, directory);
                else FrameDesignExchange.exportDesign(value.frame, value.title,
                        value.author, value.description, directory);
                ui(token, () -> { busy = false; status = message("saved_frame"); buildWidgets(); });
            } catch (Exception exception) { fail(token, exception); }
        });
    }


    /**
     * A local design is applied at once. A public frame first has its full design fetched with
     * frameDesign, and busy keeps the work deadline active meanwhile.
     */
    private void applyFrame() {
        if (busy || selected == null || selected.frame == null || applyDesign == null
                || !checkContainer()) {
            return;
        }
        Work value = selected;
        if (value.remote == null) { restoreAndApply(value.frame); return; }
        int token = generation;
        AlbumHttpClient connection = client;
        busy = true;
        buildWidgets();
        work(() -> {
            try {
                FrameDesign design = connection.frameDesign(value.remote);
                ui(token, () -> restoreAndApply(design));
            } catch (Exception exception) {
                fail(token, exception);
            }
        });
    }

    /**
     * Returns to the previous screen first, then hands over the design. The container check runs
     * again because the fetch may have taken time.
     */
    private void restoreAndApply(FrameDesign design) {
        if (!checkContainer()) return;
        f_96541_.m_91152_(previous);
        applyDesign.accept(design);
    }

    /**
     * Lays cards out on a 3-column grid with index % 3 as the column and index / 3 as the row. For
     * example, with f_96543_ = 640 and f_96544_ = 360, width = (640 - 60 - 24) / 3 = 185 and
     * height = (317 - 50 - 12) / 2 = 127, so index 4 sits at (245, 189).
     */
    private Card card(int index) {
        int gap = 12, width = (this.f_96543_ - 2 * margin() - 2 * gap) / 3;
        int top = view == View.SOURCES ? 34 : 50;
        int height = (contentBottom() - top - gap) / 2;
        return new Card(margin() + index % 3 * (width + gap),
                top + index / 3 * (height + gap), width, height);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background, title and mode content are drawn first. super then draws the widgets,
        // and the status strip and tooltips come last so they appear above the widgets.
        AlbumGalleryTheme.renderRoom(graphics, f_96543_, f_96544_);
        if (f_96543_ >= 380) graphics.m_280653_(f_96547_,
                view == View.SOURCES ? tr(choosingPreviewPhoto || tab == 0
                        ? "choose_photo" : "choose_frame") : f_96539_, f_96543_ / 2, 16,
                0xFFE6CC8B);
        if (view == View.LIST || view == View.SOURCES) {
            AlbumGalleryTheme.panel(graphics, margin() - 6, f_96544_ - 31,
                    f_96543_ - margin() * 2 + 12, 28);
        }
        if (view == View.DELETE_LOCAL) {
            int width = Math.min(286, this.f_96543_ - 36);
            int x = (this.f_96543_ - width) / 2, y = f_96544_ / 2 - 58;
            AlbumGalleryTheme.panel(graphics, x, y, width, 118);
            graphics.m_280653_(f_96547_, tr("delete_title"), this.f_96543_ / 2,
                    y + 14, 0xFFE6CC8B);
            AlbumGalleryTheme.drawText(graphics, f_96547_,
                    Component.m_237113_(selected.title), x + 12, y + 39, width - 24,
                    0xFFF0E8D4);
            graphics.m_280653_(f_96547_, tr(selected.saved != null
                    ? "source_library" : "source_exchange"), this.f_96543_ / 2,
                    y + 57, 0xFFB9BBA6);
        } else if (view == View.SOURCES) {
            renderSources(graphics);
        } else if (view == View.LIST) {
            for (int i = 0; i < works.size(); i++) {
                Work value = works.get(i); Card card = card(i);
                // Hover is read from the hit button with the same index; the bounds check covers
                // frames drawn before a rebuild adds the buttons.
                boolean hovered = i < photoButtons.size() && photoButtons.get(i).m_198029_();
                // Cards under 90 high use smaller insets and drop the author line; the tooltip
                // near the end shows the title and author instead.
                boolean compact = card.height < 90;
                int inset = compact ? 5 : 8;
                // Space is reserved for the caption (13 or 24), for the like strip (20), and the
                // insets, with a floor of 12. For example, a 127-high likeable card gives 127 - 16
                // - 24 - 20 = 67.
                int imageHeight = Math.max(12, card.height - inset * 2
                    - (compact ? 13 : 24) - (likeable(value) ? 20 : 0));
                int imageX = card.x + inset;
                int imageY = card.y + inset;
                int imageWidth = Math.max(1, card.width - inset * 2);
                // The caption fits the wider of the title and the author plus 12 of padding, but
                // never exceeds the image width.
                int captionWidth = Math.min(imageWidth, Math.max(f_96547_.m_92895_(value.title),
                    compact ? 0 : f_96547_.m_92895_(value.author)) + 12);
                int captionX = card.x + (card.width - captionWidth) / 2;
                if (value.photo != null) {
                    Thumbnail thumb = thumbnails.get(value.photo.id());
                    drawPhoto(graphics, thumb, imageX, imageY, imageWidth, imageHeight);
                } else drawFrame(graphics, value.frame, ItemStack.f_41583_, imageX, imageY,
                    imageWidth, imageHeight, -8F, 0F);
                AlbumGalleryTheme.cardCaption(graphics, captionX, imageY + imageHeight + 2,
                    captionWidth, compact ? 14 : 24, hovered);
                AlbumGalleryTheme.drawText(graphics, f_96547_, Component.m_237113_(value.title),
                    captionX + 6, imageY + imageHeight + 5, captionWidth - 12, 0xFF403629);
                if (!compact) AlbumGalleryTheme.drawText(graphics, f_96547_,
                        Component.m_237113_(value.author), captionX + 6,
                        imageY + imageHeight + 15, captionWidth - 12,
                        PhotoAuthorText.color(value.author, 0xFF776850));
            }
            if (works.isEmpty()) {
                // pageLoaded separates an empty result from a failed load: busy shows loading, a
                // finished load shows the empty key, and otherwise load_failed is shown.
                List<FormattedCharSequence> lines = f_96547_.m_92923_(busy ? tr("loading")
                        : tr(pageLoaded ? emptyKey() : "load_failed"), f_96543_ - margin() * 2);
                int line = f_96547_.f_92710_ + 3;
                int textY = f_96544_ / 2 - lines.size() * (f_96547_.f_92710_ + 3) / 2;
                for (FormattedCharSequence row : lines) {
                    graphics.m_280649_(f_96547_, row,
                        (f_96543_ - f_96547_.m_92724_(row)) / 2, textY,
                        0xFFB9BBA6, false);
                    textY += line;
                }
            }
            // Shows the current page over ceil(total / PAGE_SIZE), with a floor of 1; total = 0
            // shows "1 / 1".
            graphics.m_280056_(f_96547_, offset / PAGE_SIZE + 1 + " / "
                    + Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE), f_96543_ / 2 - 15, f_96544_ - 19,
                    0xFFF0E8D4, false);
        } else if (selected != null) {
            int margin = margin(), sideX = sideX();
            // In the detail view the preview fills the area left of the side panel, or the full
            // width when expanded. A frame preview leaves 52 below it for public frames (like row
            // plus buttons) and 28 otherwise.
            int panelWidth = expanded ? f_96543_ - margin * 2 : sideX - margin - 14;
            int panelHeight = contentBottom() - 51;
            if (selected.frame != null) drawFrame(graphics, selected.frame,
                tryPhoto ? previewPhoto : ItemStack.f_41583_, margin, 51, panelWidth,
                panelHeight - (view == View.FRAME && selected.remote != null ? 52 : 28),
                frameYaw, framePitch);
            else if (view == View.UPLOAD) drawLocalPhoto(graphics, uploadCandidate,
                    margin, 51, panelWidth, panelHeight - 28);
            else drawPhotoPreview(graphics, detailTexture != null ? detailTexture
                    : thumbnails.get(selected.photo.id()), margin, 51, panelWidth,
                    panelHeight);
            if (!expanded) {
                AlbumGalleryTheme.panel(graphics, sideX, 51, sideWidth(), panelHeight);
                if (view == View.UPLOAD) {
                    graphics.m_280614_(f_96547_, tr("name"), sideX + 10, 64,
                            0xFFF0E8D4, false);
                    graphics.m_280614_(f_96547_, tr("description"), sideX + 10, 106,
                            0xFFF0E8D4, false);
                } else renderInformation(graphics);
            }
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (!status.isEmpty()) {
            int width = Math.min(f_96543_ - margin() * 2, f_96547_.m_92895_(status) + 12);
            int y = f_96544_ - 39;
            AlbumGalleryTheme.panel(graphics, (this.f_96543_ - width) / 2, y - 4,
                    width, 17);
            graphics.m_280056_(f_96547_, AlbumGalleryTheme.fit(f_96547_, status, width - 8),
                    (this.f_96543_ - width) / 2 + 4, y, 0xFFF0E8D4, false);
        }
        // Only the first hovered source gets a tooltip, and the method returns right after drawing
        // it. The button index is offset by sourceOffset to find the source.
        if (view == View.SOURCES) {
            for (int index = 0; index < photoButtons.size(); index++) {
                if (!photoButtons.get(index).m_198029_()) continue;
                var source = uploadSources.get(sourceOffset + index);
                MutableComponent tooltip = Component.m_237113_(sourceName(source)
                    + "\n" + message(source.origin()));
                if (!source.author().isBlank()) {
                    tooltip.m_130946_(" · ").m_7220_(PhotoAuthorText.component(source.author()));
                }
                AlbumGalleryTheme.tooltip(graphics, f_96547_, tooltip, mouseX, mouseY,
                    f_96543_, f_96544_);
                return;
            }
        } else if (view == View.LIST) for (int i = 0; i < photoButtons.size(); i++) {
            if (card(i).height < 90 && photoButtons.get(i).m_198029_()) {
                AlbumGalleryTheme.tooltip(graphics, f_96547_, Component.m_237113_(
                        works.get(i).title + "\n").m_7220_(
                        PhotoAuthorText.component(works.get(i).author)),
                        mouseX, mouseY, f_96543_, f_96544_);
                return;
            }
        }
    }

    /**
     * Draws picker cards the same way as list cards, but without a like strip; the second caption
     * line shows the source's origin message.
     */
    private void renderSources(GuiGraphics graphics) {
        for (int i = 0; i < Math.min(PAGE_SIZE, uploadSources.size() - sourceOffset); i++) {
            AlbumUploadSources.Source value = uploadSources.get(sourceOffset + i);
            Card card = card(i);
            boolean compact = card.height < 90;
            int inset = compact ? 5 : 8;
            int imageHeight = Math.max(12, card.height - inset * 2
                    - (compact ? 13 : 24));
            int imageX = card.x + inset;
            int imageY = card.y + inset;
            int imageWidth = Math.max(1, card.width - inset * 2);
            if (value.frame() == null) drawLocalPhoto(graphics, value.photo(), imageX,
                    imageY, imageWidth, imageHeight);
            else drawFrame(graphics, value.frame(), ItemStack.f_41583_, imageX, imageY,
                    imageWidth, imageHeight, -8F, 0F);
            String name = sourceName(value);
            String origin = message(value.origin());
            int captionWidth = Math.min(imageWidth, Math.max(f_96547_.m_92895_(name),
                    compact ? 0 : f_96547_.m_92895_(origin)) + 12);
            int captionX = card.x + (card.width - captionWidth) / 2;
            AlbumGalleryTheme.cardCaption(graphics, captionX,
                    imageY + imageHeight + 2, captionWidth, compact ? 14 : 24,
                    i < photoButtons.size() && photoButtons.get(i).m_198029_());
            AlbumGalleryTheme.drawText(graphics, f_96547_, Component.m_237113_(name),
                    captionX + 6, imageY + imageHeight + 5, captionWidth - 12, 0xFF403629);
            if (!compact) AlbumGalleryTheme.drawText(graphics, f_96547_,
                    Component.m_237113_(origin), captionX + 6, imageY + imageHeight + 15,
                    captionWidth - 12, 0xFF776850);
        }
        if (uploadSources.isEmpty()) {
            List<FormattedCharSequence> lines = f_96547_.m_92923_(tr(busy ? "loading" :
                    choosingPreviewPhoto || tab == 0 ? "no_photo_sources"
                            : "no_frame_sources"), f_96543_ - margin() * 2 - 20);
            int line = f_96547_.f_92710_ + 3;
            int textY = f_96544_ / 2 - lines.size() * line / 2;
            for (FormattedCharSequence row : lines) {
                graphics.m_280649_(f_96547_, row,
                        (f_96543_ - f_96547_.m_92724_(row)) / 2, textY, 0xFFF0E8D4, false);
                textY += line;
            }
        }
        graphics.m_280056_(f_96547_, sourceOffset / PAGE_SIZE + 1 + " / "
                + Math.max(1, (uploadSources.size() + PAGE_SIZE - 1) / PAGE_SIZE), f_96543_ / 2 - 15,
                f_96544_ - 19, 0xFFF0E8D4, false);
    }

    /**
     * Fits the stack's recorded width and height into the box. For example, 160x90 in 100x100
     * gives a scale of 0.625, a 100x56 image and a y offset of 22. Nothing is drawn when either
     * size is unknown, and the loading text replaces the image while readyTextureFor returns null.
     */
    private void drawLocalPhoto(GuiGraphics graphics, ItemStack stack,
                                int x, int y, int maxWidth, int maxHeight) {
        var texture = PhotographTextureCache.readyTextureFor(stack);
        int width = PhotographData.width(stack);
        int height = PhotographData.height(stack);
        if (width <= 0 || height <= 0) return;
        double scale = Math.min((double) maxWidth / width, (double) maxHeight / height);
        int drawWidth = Math.max(1, (int) (width * scale));
        int drawHeight = Math.max(1, (int) (height * scale));
        int drawX = x + (maxWidth - drawWidth) / 2;
        int drawY = y + (maxHeight - drawHeight) / 2;
        AlbumGalleryTheme.floatingPhotoBackground(graphics, drawX, drawY,
            drawWidth, drawHeight);
        if (texture != null) graphics.m_280411_(texture, drawX, drawY, drawWidth,
                drawHeight, 0F, 0F, 1, 1, 1, 1);
        else AlbumGalleryTheme.drawText(graphics, f_96547_, tr("loading"),
            drawX + 4, drawY + drawHeight / 2, Math.max(1, drawWidth - 8),
            0xFF776850);
    }

    /**
     * Draws the title, the author, and a scrolling description box from y 106 to
     * descriptionBottom. Below the box, 33 is left for photos (like and download) and 56 for
     * frames (the size line and two buttons).
     */
    private void renderInformation(GuiGraphics graphics) {
        int x = sideX() + 10, width = sideWidth() - 20;
        AlbumGalleryTheme.drawText(graphics, f_96547_, Component.m_237113_(selected.title),
            x, 63, width, 0xFFF0E8D4);
        AlbumGalleryTheme.drawText(graphics, f_96547_, Component.m_237113_(selected.author),
            x, 78, width, PhotoAuthorText.color(selected.author, 0xFFB9BBA6));
        int descriptionBottom = buttonBottom() - (selected.frame == null ? 33 : 56);
        List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(
            selected.description), width - 10);
        int line = f_96547_.f_92710_ + 3;
        int visible = Math.max(1, (descriptionBottom - 106) / line);
        // The upper clamp happens here each frame, because the scroll handler only stops
        // descriptionScroll from going below 0.
        descriptionScroll = Mth.m_14045_(descriptionScroll, 0,
            Math.max(0, lines.size() - visible));
        graphics.m_280588_(x, 105, x + width, Math.max(106, descriptionBottom));
        for (int i = descriptionScroll; i < Math.min(lines.size(),
                descriptionScroll + visible); i++) graphics.m_280649_(f_96547_,
            lines.get(i), x, 106 + (i - descriptionScroll) * line, 0xFFF0E8D4, false);
        graphics.m_280618_();
        if (lines.size() > visible && descriptionBottom > 106) {
            // The knob is proportional to the visible share of lines. For example, a track of 100
            // with 5 of 20 lines visible gives a 25-long knob, and at the maximum scroll of 15
            // knobY is 106 + 75 = 181.
            int track = descriptionBottom - 106,
                    knob = Math.max(4, track * visible / lines.size()),
                    knobY = 106 + (track - knob) * descriptionScroll
                            / Math.max(1, lines.size() - visible);
            AlbumGalleryTheme.scrollBar(graphics, x + width - 8, 106, track,
                knobY, knob);
        }
        if (selected.frame != null) {
            // Divides the pixel size by 16; a 24x32 design shows "1.50 × 2.00".
            String size = String.format(Locale.ROOT, "%.2f × %.2f",
                    selected.frame.widthPixels() / 16D, selected.frame.heightPixels() / 16D);
            AlbumGalleryTheme.drawText(graphics, f_96547_, tr("size", size), x,
                    buttonBottom() - 42, width, 0xFFB9BBA6);
        }
    }

    /**
     * With no texture only the backing is drawn. Otherwise the image is aspect-fitted and centred,
     * and the matrix scale lets the whole texture region be blitted at its native size. For
     * example, 200x100 into 100x100 draws 100x50 at y + 25.
     */
    private void drawPhoto(GuiGraphics graphics, Thumbnail texture, int x, int y, int width, int height) {
        if (texture == null) {
            AlbumGalleryTheme.floatingPhotoBackground(graphics, x, y, width, height);
            return;
        }
        double scale = Math.min((double) width / texture.width, (double) height / texture.height);
        int drawWidth = Math.max(1, (int) (texture.width * scale));
        int drawHeight = Math.max(1, (int) (texture.height * scale));
        x += (width - drawWidth) / 2;
        y += (height - drawHeight) / 2;
        AlbumGalleryTheme.floatingPhotoBackground(graphics, x, y, drawWidth,
            drawHeight);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0F);
        graphics.m_280168_().m_85841_((float) drawWidth / texture.width,
            (float) drawHeight / texture.height, 1);
        graphics.m_280163_(texture.location, 0, 0, 0F, 0F, texture.width, texture.height,
                texture.width, texture.height);
        graphics.m_280168_().m_85849_();
    }

    private void drawPhotoPreview(GuiGraphics graphics, Thumbnail texture, int x, int y,
                                  int width, int height) {
        if (width <= 0 || height <= 0) return;
        // Without a texture the whole box is treated as the image. imageScale fits the texture
        // inside the box.
        double imageScale = texture == null ? 1D
                : Math.min((double) width / texture.width, (double) height / texture.height);
        int imageWidth = texture == null ? width : Math.max(1, (int) (texture.width * imageScale));
        int imageHeight = texture == null ? height : Math.max(1, (int) (texture.height * imageScale));
        double yaw = Math.toRadians(frameYaw), pitch = Math.toRadians(framePitch);
        // Estimates the screen extent of the rotated image plus a 4-pixel border. fit then shrinks
        // the drawing until that extent fits and never enlarges it. For example, at zero rotation
        // an image as wide as the box w gives fit = (w - 2) / (w + 4).
        double impliedWidth = Math.abs(Math.cos(yaw)) * (imageWidth + 4);
        double impliedHeight = Math.abs(Math.sin(pitch) * Math.sin(yaw)) * (imageWidth + 4)
                + Math.abs(Math.cos(pitch)) * (imageHeight + 4);
        float fit = (float) Math.min(1D, Math.min(Math.max(1, width - 2) / Math.max(1D, impliedWidth),
                Math.max(1, height - 2) / Math.max(1D, impliedHeight)));
        // The current depth-test and cull states are read first and restored in the finally block,
        // because this method switches both off.
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        graphics.m_280262_();
        graphics.m_280588_(x, y, x + width, y + height);
        graphics.m_280168_().m_85836_();
        try {
            RenderSystem.disableDepthTest();
            RenderSystem.disableCull();
            graphics.m_280168_().m_85837_(x + width / 2D, y + height / 2D, 0);
            graphics.m_280168_().m_85841_(fit, fit, fit);
            graphics.m_280168_().m_252781_(Axis.f_252529_.m_252977_(framePitch));
            graphics.m_280168_().m_252781_(Axis.f_252436_.m_252977_(frameYaw));
            // Moves the origin back by the centre of the image that drawPhoto will centre in width
            // x height, so the rotation pivots on the image's own centre.
            graphics.m_280168_().m_85837_(-((width - imageWidth) / 2 + imageWidth / 2D),
                    -((height - imageHeight) / 2 + imageHeight / 2D), 0);
            drawPhoto(graphics, texture, 0, 0, width, height);
            graphics.m_280262_();
        } finally {
            graphics.m_280168_().m_85849_();
            graphics.m_280618_();
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
        }
    }

    /**
     * Designs with a non-positive size are skipped. visibleScale fits the design, measured in
     * units of 16 pixels, into the box, and 0.74 leaves a margin. For example, a 32x16 design in
     * 100x60 gives min(50, 60) = 50, so the scale is 37. Lighting is reset in the finally block.
     */
    private void drawFrame(GuiGraphics graphics, FrameDesign value, ItemStack preview, int x, int y,
                           int width, int height, float yaw, float pitch) {
        if (value == null || value.widthPixels() <= 0 || value.heightPixels() <= 0) {
            return;
        }
        graphics.m_280262_();
        graphics.m_280588_(x, y, x + width, y + height);
        graphics.m_280168_().m_85836_();
        try {
            graphics.m_280168_().m_85837_(x + width / 2D, y + height / 2D, 120);
            float visibleScale = Math.min(width / (value.widthPixels() / 16F),
                    height / (value.heightPixels() / 16F));
            float scale = 0.74F * visibleScale;
            FrameDesignRenderer.scaleForGui(graphics.m_280168_(), scale);
            graphics.m_280168_().m_252781_(Axis.f_252529_.m_252977_(pitch));
            graphics.m_280168_().m_252781_(Axis.f_252436_.m_252977_(yaw));
            Lighting.m_84930_();
            RenderSystem.enableDepthTest();
            FrameDesignRenderer.render(preview, value, 0, graphics.m_280168_(),
                    f_96541_.m_91269_().m_110104_(), 0xF000F0);
            graphics.m_280262_();
        } finally {
            graphics.m_280168_().m_85849_();
            graphics.m_280618_();
            Lighting.m_84931_();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first. In the confirmation view, focus is moved back to Cancel
        // whenever it lands on something that is no longer a child.
        if (super.m_6375_(mouseX, mouseY, button)) {
            if (view == View.DELETE_LOCAL && deleteCancelButton != null
                    && !m_6702_().contains(m_7222_())) {
                m_264313_(deleteCancelButton);
            }
            return true;
        }
        // A left press on the preview starts a possible drag, or a click that toggles the expanded
        // view.
        if (button == 0 && overPreview(mouseX, mouseY)) {
            dragging = true;
            dragMoved = false;
            dragStartX = mouseX;
            dragStartY = mouseY;
            return true;
        }
        return false;
    }

    private boolean overPreview(double mouseX, double mouseY) {
        // The preview spans from the margin to the side panel (or the full width when expanded),
        // and from y 51 to just above the button row.
        return (view == View.PHOTO || view == View.FRAME) && mouseX >= margin()
                && mouseX < (expanded ? f_96543_ - margin() : sideX() - 14) && mouseY >= 51D
                && mouseY < buttonBottom() - 3;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button,
                                double dragX, double dragY) {
        if (!dragging || button != 0 || view != View.PHOTO && view != View.FRAME) {
            return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        }
        // Movement of 3 or more from the press point marks a real drag. Frames rotate immediately,
        // but photos rotate only after that threshold, so a small jitter still counts as a click.
        if (Math.abs(mouseX - dragStartX) >= 3D || Math.abs(mouseY - dragStartY) >= 3D) {
            dragMoved = true;
        }
        if (view == View.FRAME || dragMoved) {
            frameYaw += (float) dragX;
            // Pitch is clamped to -45..45, while yaw is unbounded.
            framePitch = Mth.m_14036_(framePitch + (float) dragY, -45F, 45F);
        }
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (!dragging || button != 0) return super.m_6348_(mouseX, mouseY, button);
        dragging = false;
        // Only an unmoved left click that starts and ends on a photo preview toggles the
        // full-width view.
        if (view == View.PHOTO && !dragMoved
                && Math.abs(mouseX - dragStartX) < 3D
                && Math.abs(mouseY - dragStartY) < 3D && overPreview(mouseX, mouseY)) {
            expanded = !expanded;
            buildWidgets();
        }
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // In the picker, each scroll notch moves a whole page, and scrolling down goes forward.
        if (view == View.SOURCES && !busy && amount != 0D) {
            sourcePage(sourceOffset + (amount < 0D ? PAGE_SIZE : -PAGE_SIZE));
            return true;
        }
        if ((view == View.PHOTO || view == View.FRAME) && !expanded && mouseX >= sideX()) {
            // Over the side panel, each notch moves the description by 3 lines; the upper limit is
            // enforced by renderInformation.
            descriptionScroll = Math.max(0, descriptionScroll - (int) Math.signum(amount) * 3);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, amount);
    }

    @Override
    public void m_86600_() {
        // The tick stops if the container check has closed the screen.
        if (!checkContainer()) return;
        if (!likingWork.isEmpty() && likeDeadlineNanos != 0L
                && System.nanoTime() - likeDeadlineNanos >= 0L) {
            cancelLike();
            status = message("like_timeout");
            buildWidgets();
        }
        if (busy && requestDeadlineNanos != 0L
                && System.nanoTime() - requestDeadlineNanos >= 0L) {
            // Abandoning the request bumps generation, so a result that arrives late is dropped by
            // ui.
            generation++;
            cancelPending();
            busy = false;
            status = message("request_timeout");
            buildWidgets();
        }
        // The text fields are ticked only while they exist, which is in the upload view.
        if (uploadTitle != null) uploadTitle.m_94120_();
        if (uploadDescription != null) uploadDescription.m_239213_();
    }

    /**
     * Applies only when the gallery was opened over an AbstractContainerScreen. It closes the
     * screen when the player is missing or the player's f_36096_ is no longer that container's
     * menu. It calls m_6915_ on a player that fails the m_6084_ and m_213877_ checks. Callers
     * abort their action whenever this returns false.
     */
    boolean checkContainer() {
        if (!(previous instanceof AbstractContainerScreen<?> container)) return true;
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            if (f_96541_ != null) f_96541_.m_91152_(null);
            return false;
        }
        if (f_96541_.f_91074_.f_36096_ != container.m_6262_()) {
            f_96541_.m_91152_(null);
            return false;
        }
        if (!f_96541_.f_91074_.m_6084_() || f_96541_.f_91074_.m_213877_()) {
            f_96541_.f_91074_.m_6915_();
            return false;
        }
        return true;
    }

    /**
     * Runs on the client thread. A stale image is closed without being used. Otherwise the image
     * is wrapped in a DynamicTexture and registered under a location built from this screen's
     * identity hash and textureSerial. On failure, cleanup releases the location if it was
     * registered, or else closes the texture, or else closes the image.
     */
    private void imageReady(int token, NativeImage image, String kind,
                            String id, Consumer<Thumbnail> accept) {
        Minecraft.m_91087_().execute(() -> {
            if (!current(token)) { image.close(); return; }
            long started = System.nanoTime();
            DynamicTexture texture = null;
            ResourceLocation location = null;
            try {
                int width = image.m_84982_(), height = image.m_85084_();
                texture = new DynamicTexture(image);
                location = new ResourceLocation("guaniao",
                    "dynamic/album/" + Integer.toUnsignedString(System.identityHashCode(this))
                        + "/" + ++textureSerial);
                f_96541_.m_91097_().m_118495_(location, texture);
                accept.accept(new Thumbnail(location, width, height));
            } catch (RuntimeException exception) {
                AlbumHttpClient.logFailure(kind, id, "gpu", -1, -1, -1,
                        started, exception);
                if (location != null) f_96541_.m_91097_().m_118513_(location);
                else if (texture != null) texture.close(); else image.close();
                busy = false;
                status = message("thumbnail_error");
                buildWidgets();
            }
        });
    }

    /**
     * The deadline is armed only when busy is set; likes and thumbnails run elsewhere. The task
     * does nothing if its token went stale while it waited in the queue. A LinkageError is
     * reported like any other failure, and a rejected submission clears busy at once.
     */
    private void work(Runnable operation) {
        int token = generation; if (busy) requestDeadlineNanos = System.nanoTime() + REQUEST_TIMEOUT_NANOS;
        try {
            pendingWork = AlbumHttpClient.WORKER.submit(() -> {
                if (generation != token) return;
                try { operation.run(); }
                catch (LinkageError failure) {
                    AlbumHttpClient.logFailure("client", "-", "linkage", -1,
                            -1, 0, System.nanoTime(), failure);
                    fail(token, failure);
                }
            });
        } catch (RejectedExecutionException exception) {
            AlbumHttpClient.logFailure("client", "-", "queue", -1, -1, 0,
                    System.nanoTime(), exception);
            busy = false;
            status = message("busy");
            buildWidgets();
        }
    }

    /**
     * Cancelling also stops the like request and clears the request deadline. purge then drops the
     * cancelled tasks from both executors' queues.
     */
    private void cancelPending() {
        cancelLike();
        if (pendingWork != null) pendingWork.cancel(true);
        pendingWork = null;
        for (Future<?> thumbnail : pendingThumbnails) thumbnail.cancel(true);
        pendingThumbnails.clear();
        requestDeadlineNanos = 0L;
        AlbumHttpClient.WORKER.purge();
        AlbumHttpClient.THUMBNAILS.purge();
    }

    /**
     * Runs only if the token is still current, clearing busy and showing the error text from
     * AlbumHttpClient.error.
     */
    private void fail(int token, Throwable error) {
        ui(token, () -> {
            busy = false; requestDeadlineNanos = 0L;
            status = AlbumHttpClient.error(error);
            buildWidgets();
        });
    }

    private void ui(int token, Runnable action) {
        // The action is dropped unless the token is current and f_91080_ still refers to this
        // screen.
        Minecraft.m_91087_().execute(() -> { if (current(token)) action.run(); });
    }

    private boolean current(int token) {
        return generation == token && f_96541_ != null && f_96541_.f_91080_ == this;
    }

    private void releaseDetail() {
        if (detailTexture != null && f_96541_ != null) f_96541_.m_91097_().m_118513_(detailTexture.location);
        detailTexture = null;
    }

    private void clearThumbnails() {
        if (f_96541_ != null) for (Thumbnail thumbnail : thumbnails.values()) {
            f_96541_.m_91097_().m_118513_(thumbnail.location);
        }
        thumbnails.clear();
    }

    @Override
    public void m_7861_() {
        if (reporting) return;
        generation++;
        cancelPending();
        releaseDetail();
        clearThumbnails();
        initialized = false;
        busy = false;
        dragging = false;
    }

    private void closeGallery() {
        if (checkContainer()) f_96541_.m_91152_(previous);
    }

    @Override
    public void m_7379_() {
        if (!checkContainer()) return;
        if (view == View.DELETE_LOCAL) {
            if (busy) return;
            view = View.FRAME;
            status = "";
            buildWidgets();
        } else if (expanded) {
            expanded = false;
            dragging = false;
            buildWidgets();
        } else if (view == View.SOURCES && choosingPreviewPhoto) {
            generation++;
            cancelPending();
            choosingPreviewPhoto = false;
            busy = false;
            view = View.FRAME;
            status = "";
            buildWidgets();
        } else if (view == View.SOURCES && sourceReturnUpload) {
            generation++;
            cancelPending();
            busy = false;
            view = View.UPLOAD;
            status = "";
            buildWidgets();
        } else if (view != View.LIST) loadPage(offset);
        else closeGallery();
    }

    @Override
    public boolean m_7043_() { return false; }
}
