/*
 * Abstract document core with a static factory registry keyed by version string. registerFactory
 * stores a CoreFactory, and open builds a core from the factory registered under
 * DEFAULT_MUPDF_VERSION. Subclasses report the page count and page sizes, render a region of a
 * page to a Bitmap given a CoreHandle, and close.
 */
package com.velnovio.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public abstract class PdfCore {

    public interface CoreHandle {
        void release();

        void destroy();

        long getValue();
    }

    // True on x86 / x86_64 ABIs.
    private static boolean is64Bit() {
        if (Build.CPU_ABI.contains("86")) {
            return true;
        } else {
            return false;
        }
    }

    public static String MUPDF_V1_14_VERSION = "mupdf_v1.14.1";
    public static String MUPDF_LEGACY_VERSION = "mupdf_v1.9a";
    public static String MUPDF_LATEST_VERSION = "mupdf_v1.19.1";
    public static String PDF_ENGINE_NAME = "pdf_ium";
    /**
     * This is the key open looks up. The field is public and not final, so reassigning it changes
     * which factory open uses.
     */
    public static String DEFAULT_MUPDF_VERSION = "mupdf_v1.19.1";

    public static Map<String, CoreFactory> factories = new HashMap<>();

    public static PdfCore open(Context context, String pdfPath) {
        String version = DEFAULT_MUPDF_VERSION;
        // A factory must be registered under that key first; with none, factory is null and the
        // next line throws a NullPointerException.
        CoreFactory factory = factories.get(version);
        PdfCore core = factory.create(context, pdfPath);
        is64Bit();
        return core;
    }

    public static void registerFactory(String version, CoreFactory factory) {
        factories.put(version, factory);
    }


    public abstract CoreHandle newHandle();

    public abstract int getPageTotal();

    public abstract PointF getPageSize(int i);

    public abstract Bitmap renderPage(int page, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight, CoreHandle handle, float scale);

    public abstract void close();

    public interface CoreFactory {
        PdfCore create(Context context, String pdfPath);
    }
}
