// Stands in for Umeng share's BaseMediaObject (com.umeng.socialize.media), which no registry serves:
// what a share carries, with an optional thumbnail image (kept; a plain Android share sends none).
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    UMImage thumb;

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
