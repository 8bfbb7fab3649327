/* Replacement for RxGalleryFinal (not served): written from the app's callers. */
package cn.finalteam.rxgalleryfinal.bean;

/**
 * One image from the device's media store. An empty bean (no path) is what the app uses as a
 * placeholder.
 */
public class MediaBean {

    private long id;
    private String originalPath;

    public MediaBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    @Override
    public String toString() {
        return "MediaBean{id=" + id + ", originalPath='" + originalPath + "'}";
    }
}
