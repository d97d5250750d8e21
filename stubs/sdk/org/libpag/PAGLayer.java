// Stand-in for the libpag SDK, which can't be had here: a layer of a PAG animation, known by its name.
package org.libpag;

/** A named layer; the stand-in never parses real layer trees. */
public class PAGLayer {
    private final String name;

    public PAGLayer(String name) {
        this.name = name == null ? "" : name;
    }

    public String layerName() {
        return name;
    }
}
