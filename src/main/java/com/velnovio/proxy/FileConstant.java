package com.velnovio.proxy;

/**
 * File-system names of the app: dirName is the app's folder in external storage.
 */
public class FileConstant {
    private final String dirName;

    public FileConstant(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }
}
