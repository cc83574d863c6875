package com.velnovio.proxy;

import java.io.File;

/**
 * resolvePath names the local file of a URL (the URL's last segment, else name; without its
 * extension unless withExtension); resolveName reads a file as text.
 */
public interface PathResolver {
    String resolvePath(String url, String name, boolean withExtension);

    String resolveName(File file);

    default String getFileName(String url, String name, boolean withExtension) {
        return resolvePath(url, name, withExtension);
    }

    default String readFile(File file) {
        return resolveName(file);
    }
}
