/*
 * An empty holder whose private constructor stops outside code from creating instances.
 */
package com.fendavia.im;

public final class R {
    private R() {}
}
