/*
 * Drives an exit animation for one observed seed, counting up to 24 ticks from render-time
 * nanoseconds. observe starts tracking a seed, complete starts the exit once for that same seed,
 * and renderExit advances and returns the progress each frame.
 */
package PelraNex.guaniao.client.camera.frame;

final class FrameObserverClock {
	static final float EXIT_TICKS = 24f;
	private static final long MAX_FRAME_NANOS = 100_000_000L;

	private long seed;
	private long lastNanos;
	private float exitTicks;
	private boolean observed;
	private boolean departing;
	private boolean paused;

	void observe(long seed) {
		// Observing the same seed again keeps its progress.
		if (observed && this.seed == seed) return;
		clear();
		this.seed = seed;
		observed = true;
	}

	void complete(long seed, long nowNanos, boolean paused) {
		if (!observed || this.seed != seed || departing) return;
		departing = true;
		lastNanos = nowNanos;
		this.paused = paused;
	}

	float renderExit(long nowNanos, boolean paused) {
		if (!departing) return 0f;
		long elapsed = Math.max(0L, nowNanos - lastNanos);
		lastNanos = nowNanos;
		// Advances only when neither this frame nor the last was paused. Each frame's time is
		// capped at 100 ms, and 50,000,000 ns counts as one tick, so a stall adds at most 2 ticks.
		if (!paused && !this.paused) exitTicks = Math.min(EXIT_TICKS,
				exitTicks + Math.min(MAX_FRAME_NANOS, elapsed) / 50_000_000f);
		this.paused = paused;
		return exitTicks;
	}

	boolean isDeparting() {
		return departing;
	}

	long seed() {
		return seed;
	}

	void clear() {
		observed = false;
		departing = false;
		exitTicks = 0f;
		lastNanos = 0L;
		paused = false;
	}
}
