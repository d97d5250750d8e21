// Stand-in for the libpag SDK, which can't be had here: a composition (container of layers) that a PAGView renders.
package org.libpag;

import java.util.ArrayList;
import java.util.List;

/** Keeps the layers it is given; removeAllLayers empties it. */
public class PAGComposition extends PAGLayer {
    private final List<PAGLayer> layers = new ArrayList<>();

    public PAGComposition(String name) {
        super(name);
    }

    public int numChildren() {
        return layers.size();
    }

    public void addLayer(PAGLayer layer) {
        if (layer != null) layers.add(layer);
    }

    public void removeAllLayers() {
        layers.clear();
    }
}
