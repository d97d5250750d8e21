// Stand-in for the Tencent IM SDK, which can't be had here: the image of an image message. The relay carries the sender's local path; the image
// list's URLs are that file as a file:// URI (readable where sender and receiver share a file system, as in tests).
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    private final String path;
    final int width;
    final int height;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path, String url, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
        if (url != null && !url.isEmpty()) {
            imageList.add(new V2TIMImage(V2TIMImage.V2TIM_IMAGE_TYPE_ORIGIN, url, width, height));
            imageList.add(new V2TIMImage(V2TIMImage.V2TIM_IMAGE_TYPE_LARGE, url, width, height));
            imageList.add(new V2TIMImage(V2TIMImage.V2TIM_IMAGE_TYPE_THUMB, url, width, height));
        }
    }

    /** An image element for a local file, measured with BitmapFactory where that works. */
    static V2TIMImageElem forFile(String path) {
        int w = 0;
        int h = 0;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            w = Math.max(0, o.outWidth);
            h = Math.max(0, o.outHeight);
        } catch (Throwable ignored) {
            // no Android graphics (plain JVM): size unknown
        }
        String url = path == null ? null : new File(path).getAbsoluteFile().toURI().toString();
        return new V2TIMImageElem(path, url, w, h);
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    /** One size of the image. */
    public static class V2TIMImage {
        public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
        public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
        public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

        private final int type;
        private final String url;
        private final int width;
        private final int height;

        V2TIMImage(int type, String url, int width, int height) {
            this.type = type;
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
