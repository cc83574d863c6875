package com.jalnelia.rtc.opengl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.io.InputStream;

/**
 * Colour grading through a 512x512 lookup image (8x8 tiles of 64x64, blue picks the tile), mixed
 * with the original by the intensity 0..1.
 */
public class LutFilter {
    private final Resources resources;
    Bitmap lookupTable;
    float intensity = 1.0F;

    public LutFilter(Resources resources) {
        this.resources = resources;
    }

    /**
     * Loads the lookup image from the app's assets; without it the filter changes nothing.
     */
    public void setLookupTable(String assetPath) {
        try (InputStream stream = resources.getAssets().open(assetPath)) {
            lookupTable = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            LegacyLogger.debug("LutFilter", "lookup table " + assetPath + " not loaded: " + e.getMessage());
            lookupTable = null;
        }
    }

    public void setIntensity(float intensity) {
        this.intensity = Math.max(0.0F, Math.min(1.0F, intensity));
    }
}
