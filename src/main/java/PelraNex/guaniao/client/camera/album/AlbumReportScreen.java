/*
 * Shows a form for typing a report reason about a public album item and sends it on a background
 * worker. Typing updates a draft string, which enables the submit button once AlbumHttpClient
 * accepts it. Submitting marks the form busy and starts a worker task stamped with a generation
 * number. The worker posts its result back to the client thread, where it is kept only if it still
 * matches the current generation. A timeout, cancel or close bumps the generation so late results
 * are dropped, then hands control back to the previous PublicAlbumScreen.
 */
package PelraNex.guaniao.client.camera.album;

import PelraNex.guaniao.GuaniaoMod;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

final class AlbumReportScreen extends Screen {
    private final PublicAlbumScreen previous;
    private final AlbumHttpClient client;
    private final String targetType;
    private final String targetId;
    private final String workTitle;
    private MultiLineEditBox reason;
    private Button submitButton;
    private String draft = "";
    private String status = "";
    private boolean busy;
    private boolean returning;
    /**
     * Incremented on each submit and cancel; a worker or completion callback whose captured value
     * no longer matches was superseded and does nothing. Volatile because the worker thread reads
     * it.
     */
    private volatile int generation;
    private Future<?> pending;
    /**
     * System.nanoTime value at which a busy request times out; 0 while idle.
     */
    private long deadline;
    private int formX;
    private int formY;
    private int formWidth;
    private int formHeight;
    private int buttonY;

    AlbumReportScreen(PublicAlbumScreen previous, AlbumHttpClient client, String targetType, String targetId, String workTitle) {
        super(tr("report"));
        this.previous = previous;
        this.client = client;
        this.targetType = targetType;
        this.targetId = targetId;
        this.workTitle = workTitle;
    }

    private static Component tr(String key, Object... arguments) {
        return Component.m_237110_("gui.guaniao.gallery." + key, arguments);
    }

    @Override
    protected void m_7856_() {
        m_7522_(null);
        m_169413_();
        // Sizes are capped and shrink on small windows; for a 854x480 window this gives a 390x244
        // form at (232, 118) with buttonY 324.
        formWidth = Math.min(390, f_96543_ - 36);
        formHeight = Math.min(244, f_96544_ - 52);
        formX = (f_96543_ - formWidth) / 2;
        formY = (f_96544_ - formHeight) / 2;
        buttonY = formY + formHeight - 38;
        // The text area fills the space between its top and the buttons: 324 - 118 - 65 = 141 tall
        // in the example, never below 24.
        reason = new AlbumTextInputs.MultiLine(f_96547_, formX + 10, formY + 55, formWidth - 28,
                Math.max(24, buttonY - formY - 65), Component.m_237119_(), tr("report_reason")) {
            // Each input override returns false while busy, so the draft cannot change during a
            // send.
            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                return !busy && super.m_6375_(mouseX, mouseY, button);
            }

            @Override
            public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
                return !busy && super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
            }

            @Override
            public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
                return !busy && super.m_7933_(keyCode, scanCode, modifiers);
            }

            @Override
            public boolean m_5534_(char character, int modifiers) {
                return !busy && super.m_5534_(character, modifiers);
            }
        };
        reason.m_239313_(2000);
        reason.m_240159_(draft);
        reason.m_239273_(value -> {
            draft = value;
            updateActions();
        });
        m_142416_(reason);
        int buttonWidth = (formWidth - 28) / 2;
        submitButton = m_142416_(AlbumGalleryTheme.button(formX + 10, buttonY,
                buttonWidth, 20, tr("report_submit"), button -> submit(), true));
        m_142416_(AlbumGalleryTheme.button(formX + 18 + buttonWidth, buttonY,
                buttonWidth, 20, tr("report_cancel"), button -> m_7379_(), false));
        updateActions();
        // Focus goes to the text box only when no request is in flight.
        if (!busy) {
            m_264313_(reason);
        }
    }

    private void updateActions() {
        if (reason != null) {
            reason.f_93623_ = !busy;
        }
        if (submitButton != null) {
            // The reason is checked after stripping, the same way submit checks it, so
            // whitespace-only text leaves the button disabled.
            submitButton.f_93623_ = !busy && AlbumHttpClient.validReportReason(draft.strip());
        }
    }

    private void submit() {
        // Does nothing while a send is running or when previous.checkContainer() fails.
        if (busy || !previous.checkContainer()) {
            return;
        }
        String safeReason = draft.strip();
        if (!AlbumHttpClient.validReportReason(safeReason)) {
            status = tr("report_reason_required").getString();
            return;
        }
        busy = true;
        status = tr("report_sending").getString();
        updateActions();
        // The captured generation ties this task and its completion to this submit only.
        int current = ++generation;
        deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(35L);
        try {
            pending = AlbumHttpClient.WORKER.submit(() -> {
                // Skips the network call if the form was cancelled before the task ran.
                if (generation != current) {
                    return;
                }
                try {
                    client.report(targetType, targetId, safeReason);
                    complete(current, null);
                } catch (Exception source) {
                    complete(current, source);
                } catch (LinkageError source) {
                    GuaniaoMod.LOGGER.error("Public album report linkage failure", source);
                    complete(current, source);
                }
            });
        } catch (RejectedExecutionException full) {
            busy = false;
            status = tr("busy").getString();
            updateActions();
        }
    }

    private void complete(int current, Throwable source) {
        Minecraft.m_91087_().execute(() -> {
            // The result is applied only if it belongs to the latest submit and this screen is
            // still the one shown.
            if (current != generation || f_96541_ == null || f_96541_.f_91080_ != this) {
                return;
            }
            busy = false;
            deadline = 0L;
            if (source == null) {
                // On success the form closes with submitted set to true.
                close(true);
            } else {
                status = AlbumHttpClient.error(source);
                updateActions();
            }
        });
    }

    @Override
    public void m_86600_() {
        if (!previous.checkContainer()) {
            return;
        }
        // Subtracting before comparing keeps the check correct even if nanoTime wraps.
        if (busy && System.nanoTime() - deadline >= 0L) {
            cancel();
            status = tr("report_timeout").getString();
            updateActions();
        }
        if (reason != null) {
            reason.m_239213_();
        }
    }

    private void cancel() {
        // Bumping the generation makes any running or queued task and its callback ignore their
        // result.
        generation++;
        if (pending != null) {
            pending.cancel(true);
        }
        pending = null;
        deadline = 0L;
        busy = false;
        // Removes the cancelled task from the worker queue if it had not started.
        AlbumHttpClient.WORKER.purge();
    }

    private void close(boolean submitted) {
        // Set before the screen is replaced so that m_7861_ does not also report the form as
        // abandoned.
        returning = true;
        cancel();
        previous.reportClosed(submitted);
    }

    @Override
    public void m_7379_() {
        close(false);
    }

    @Override
    public void m_7861_() {
        cancel();
        // Any other way of leaving the screen cancels the request and tells the previous screen
        // the report was abandoned.
        if (!returning) {
            previous.reportAbandoned();
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics context, int mouseX, int mouseY, float delta) {
        AlbumGalleryTheme.renderRoom(context, f_96543_, f_96544_);
        AlbumGalleryTheme.panel(context, formX, formY - 8, formWidth, formHeight + 16);
        context.m_280653_(f_96547_, f_96539_, f_96543_ / 2, formY + 2, 0xFFE6CC8B);
        AlbumGalleryTheme.drawText(context, f_96547_, Component.m_237113_(workTitle), formX + 10, formY + 22,
                formWidth - 20, 0xFFF0E8D4);
        context.m_280614_(f_96547_, tr("report_reason"), formX + 10, formY + 42, 0xFFF0E8D4, false);
        // The count uses code points, so a character outside the BMP counts as one, not two chars.
        String count = draft.codePointCount(0, draft.length()) + " / 1000";
        context.m_280056_(f_96547_, count, formX + formWidth - 10 - f_96547_.m_92895_(count), formY + 42, 0xFFB9BBA6, false);
        super.m_88315_(context, mouseX, mouseY, delta);
        AlbumGalleryTheme.drawText(context, f_96547_, Component.m_237113_(status), formX + 10, buttonY + 27,
                formWidth - 20, 0xFFF0E8D4);
    }

    @Override
    public boolean m_7043_() {
        // Returns false for every call.
        return false;
    }
}
