package com.velnovio.proxy;

import java.io.File;

/**
 * Builds a path from a base, a name suffix and a directory flag, or derives a name from a file.
 */
public interface PathResolver {
    String resolvePath(String path, String nameAppend, boolean dirMode);

    String resolveName(File file);
}
