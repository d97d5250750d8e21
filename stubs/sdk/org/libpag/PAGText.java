// Stand-in for the libpag SDK, which can't be had here: the editable text data of a PAG text layer.
package org.libpag;

/** Plain holder; the app reads and writes [text]. */
public class PAGText {
    public String text;
}
