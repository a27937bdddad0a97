package PelraNex.guaniao.client.camera;

/** Tracks mouse-button state so a shutter press only captures when the shutter is armed. */
final class CameraShutterInput {
    private boolean armed;
    private boolean resumeClickRequired;
    private boolean leftHeld;
    private boolean rightHeld;

    void reset() {
        armed = false;
        resumeClickRequired = false;
        leftHeld = false;
        rightHeld = false;
    }

    void suspend(boolean requireResumeClick) {
        armed = false;
        resumeClickRequired |= requireResumeClick;
    }

    /** Re-arm only after every mouse button is released; an already-held resume click cannot fire. */
    void observe(boolean eligible, boolean leftDown, boolean rightDown) {
        if (!eligible) {
            armed = false;
            return;
        }
        if (!leftDown && !rightDown) {
            leftHeld = false; rightHeld = false;
            armed = !resumeClickRequired;
        }
    }

    boolean press(int button) {
        if (button == 0 ? leftHeld : rightHeld) return false;
        if (button == 0) leftHeld = true; else rightHeld = true;
        boolean capture = armed && !resumeClickRequired;
        armed = false;
        resumeClickRequired = false;
        return capture;
    }

    void release(int button) {
        if (button == 0) leftHeld = false;
        else if (button == 1) rightHeld = false;
    }

    /** A recapture clears any pending resume-click requirement and disarms the shutter. */
    void recaptured() { resumeClickRequired = false; armed = false; }
    boolean isArmed() { return armed; }
}
