// Stand-in for the YY EVA SDK, which can't be had here: an EVA animation source backed by a local file.
package com.yy.yyeva.file;

import java.io.File;

public class EvaFileContainer implements IEvaFileContainer {
    private final File file;

    public EvaFileContainer(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getEvaJson() {
        return null;
    }
}
