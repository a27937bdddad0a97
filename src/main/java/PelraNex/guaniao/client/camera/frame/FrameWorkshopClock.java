/*
 * Turns craft ticks that arrive in uneven steps into a steadily rising render value. observe
 * records each newly confirmed tick as a sample stamped with an internal clock, which advances
 * only while unpaused and by at most 100 ms per call. render plays the samples back 100 ms behind
 * that clock, interpolating between the two samples around that time. reset seeds the clock and
 * position.
 */
package PelraNex.guaniao.client.camera.frame;

import PelraNex.guaniao.content.camera.frame.FrameWorkbenchMenu;

import java.util.ArrayDeque;
import java.util.Iterator;

/** Buffered render clock that smooths observed workshop ticks across frames. */
final class FrameWorkshopClock {
    private static final long BUFFER_NANOS = 100_000_000L;
    private static final long MAX_FRAME_NANOS = 100_000_000L;

    private final ArrayDeque<Sample> samples = new ArrayDeque<>();
    private long lastNanos;
    private long clockNanos;
    private float position;
    private int confirmed;
    private boolean paused;

    /**
     * The tick is bounded to 0..CRAFT_DURATION_TICKS and becomes the single starting sample at
     * clock 0.
     */
    void reset(int tick, long nowNanos) {
        samples.clear();
        lastNanos = nowNanos;
        clockNanos = 0L;
        position = Math.max(0, Math.min(FrameWorkbenchMenu.CRAFT_DURATION_TICKS, tick));
        confirmed = (int) position;
        paused = false;
        samples.addLast(new Sample(0L, position));
    }

    void observe(int tick, long nowNanos, boolean shouldPause) {
        advanceTime(nowNanos, shouldPause);
        int value = Math.max(0, Math.min(FrameWorkbenchMenu.CRAFT_DURATION_TICKS, tick));
        // While paused, confirmed still rises but no sample is added; advanceTime adds it on
        // resume.
        if (value <= confirmed) {
            // Only values past the last confirmed tick are recorded.
            return;
        }
        confirmed = value;
        if (shouldPause) {
            return;
        }
        // No clock time has passed since the last sample, so that sample is replaced. If the queue
        // empties, an anchor one buffer back keeps something to interpolate from. At most 32
        // samples are kept.
        if (!samples.isEmpty() && samples.peekLast().time() == clockNanos) {
            samples.removeLast();
            if (samples.isEmpty()) {
                samples.addLast(new Sample(clockNanos - BUFFER_NANOS, position));
            }
        }
        samples.addLast(new Sample(clockNanos, value));
        while (samples.size() > 32) {
            samples.removeFirst();
        }
    }

    float render(long nowNanos, boolean shouldPause) {
        advanceTime(nowNanos, shouldPause);
        if (shouldPause || samples.isEmpty()) {
            return position;
        }
        // Example: samples (0 ms, 3) and (100 ms, 5) with renderTime at 50 ms give mix 0.5 and
        // target 4.
        long renderTime = clockNanos - BUFFER_NANOS;
        while (samples.size() > 1) {
            Iterator<Sample> iterator = samples.iterator();
            iterator.next();
            Sample next = iterator.next();
            if (next.time() > renderTime) {
                break;
            }
            samples.removeFirst();
        }
        Sample first = samples.peekFirst();
        float target = first.ticks();
        if (renderTime > first.time() && samples.size() > 1) {
            Iterator<Sample> iterator = samples.iterator();
            iterator.next();
            Sample second = iterator.next();
            float mix = Math.max(0.0F, Math.min(1.0F,
                    (float) (renderTime - first.time()) / (second.time() - first.time())));
            target = first.ticks() + (second.ticks() - first.ticks()) * mix;
        }
        // Never move backwards and never pass the last confirmed tick.
        position = Math.max(position, Math.min(confirmed, target));
        return position;
    }

    float position() {
        return position;
    }

    private void advanceTime(long nowNanos, boolean shouldPause) {
        // A backwards clock counts as no time passing. On the first unpaused call after a pause,
        // samples are rebuilt from position toward confirmed.
        long delta = Math.max(0L, nowNanos - lastNanos);
        lastNanos = nowNanos;
        if (shouldPause || paused) {
            if (!shouldPause) {
                samples.clear();
                samples.addLast(new Sample(clockNanos - BUFFER_NANOS, position));
                if (confirmed > position) {
                    samples.addLast(new Sample(clockNanos, confirmed));
                }
            }
        } else {
            clockNanos += Math.min(MAX_FRAME_NANOS, delta);
        }
        paused = shouldPause;
    }

    private record Sample(long time, float ticks) {
    }
}
