/*
 * An empty holder with a private constructor, so outside code cannot create instances.
 */
package com.fendavia.rtc;

public final class R {
    private R() {}
}
