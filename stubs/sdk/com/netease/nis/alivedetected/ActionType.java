// Stand-in for the NetEase NIS liveness SDK, which can't be had here: the face actions a liveness check asks for.
package com.netease.nis.alivedetected;

public enum ActionType {
    STRAIGHT_AHEAD("Look straight at the camera"),
    TURN_HEAD_LEFT("Turn your head to the left"),
    TURN_HEAD_RIGHT("Turn your head to the right"),
    OPEN_MOUTH("Open your mouth"),
    BLINK_EYES("Blink your eyes"),
    PASSED("Passed"),
    ERROR("Detection error");

    private final String tip;

    ActionType(String tip) {
        this.tip = tip;
    }

    /** Default prompt shown for this step. */
    public String getTip() {
        return tip;
    }
}
