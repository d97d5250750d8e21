// Stand-in for the YY EVA SDK, which can't be had here: an EVA animation source backed by an app asset.
package com.yy.yyeva.file;

import android.content.res.AssetManager;
import java.io.IOException;
import java.io.InputStream;

/** Opens the asset once on construction, so a missing asset throws here as the app expects. */
public class EvaAssetsEvaFileContainer implements IEvaFileContainer {
    private final AssetManager assets;
    private final String assetPath;

    public EvaAssetsEvaFileContainer(AssetManager assets, String assetPath) throws IOException {
        this.assets = assets;
        this.assetPath = assetPath;
        try (InputStream ignored = assets.open(assetPath)) {
            // existence check only
        }
    }

    public AssetManager getAssets() {
        return assets;
    }

    public String getAssetPath() {
        return assetPath;
    }

    @Override
    public String getEvaJson() {
        return null;
    }
}
