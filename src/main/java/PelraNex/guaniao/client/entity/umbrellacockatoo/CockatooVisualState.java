/*
 * Computes the crest pose to draw at a given time, easing toward the level last requested. Call
 * sample each frame with the wanted level and time. A change of level starts a new transition from
 * the pose being shown at that moment, and time going backwards resets the crest to fully closed.
 * Transitions either play the sampler's authored opening curve or blend with smoothstep easing.
 */
package PelraNex.guaniao.client.entity.umbrellacockatoo;

import PelraNex.guaniao.client.entity.umbrellacockatoo.CockatooExpressionSampler.Pose;

final class CockatooVisualState {
    private int target;
    private double startedAt;
    private double duration;
    private Pose from = Pose.ZERO;
    private boolean authoredOpening;
    private double lastTime = Double.NEGATIVE_INFINITY;

    CockatooVisualState() {}
    CockatooVisualState(int initial) { target = initial; }

    Pose sample(CockatooExpressionSampler curves, int level, double time) {
        // Time running backwards resets the state to a settled, fully closed crest.
        if (time < lastTime) {
            target = 0;
            startedAt = time;
            from = Pose.ZERO;
            duration = 0;
            authoredOpening = false;
        }
        if (level != target) {
            Pose current = current(curves, time);
            // Only true when the old target was 0 and its transition had already finished.
            boolean closed = target == 0 && time - startedAt >= duration;
            from = current;
            target = level;
            startedAt = time;
            // Opening from a fully closed crest plays the authored curve.
            authoredOpening = closed && target != 0;
            // Transitions other than the authored opening take 10 time units when closing and 6
            // otherwise.
            duration = authoredOpening ? curves.openingTicks(target)
                    : target == 0 ? 10 : 6;
        }
        lastTime = time;
        return current(curves, time);
    }

    private Pose current(CockatooExpressionSampler curves, double time) {
        double progress = Math.max(0, time - startedAt);
        if (authoredOpening) return curves.open(target, progress);
        if (duration == 0 || progress >= duration) return curves.hold(target);
        double t = progress / duration;
        // Smoothstep easing is flat at both ends; for example, t = 0.5 gives 0.5 * 0.5 * 2 = 0.5.
        return from.lerp(curves.hold(target), t * t * (3 - 2 * t));
    }
}
