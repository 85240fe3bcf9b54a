/*
 * Immutable pair of an image's path and display name. It keeps Object's identity equality, so a
 * selection matches only the same instance.
 */
package com.zenlanor.takephoto.model;

/**
 * A local image from the media store: its file path and display name.
 */
public class LocalMedia {
    private final String path;
    private final String name;

    public LocalMedia(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
