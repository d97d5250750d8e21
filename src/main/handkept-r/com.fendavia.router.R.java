/*
 * An empty holder class; its private constructor blocks instantiation from outside the class.
 */
package com.fendavia.router;

public final class R {
    private R() {}
}
