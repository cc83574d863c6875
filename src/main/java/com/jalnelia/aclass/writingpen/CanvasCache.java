/*
 * Keeps a shared pool of Canvas objects: new ones start empty, and the pool's release function
 * detaches any bitmap with setBitmap(null).
 */
package com.jalnelia.aclass.writingpen;

import android.graphics.Canvas;

import com.base.utils.ObjectPool;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class CanvasCache {
  static ObjectPool<Canvas> POOL = new ObjectPool<>(new Function0<Canvas>() {
    @Override
    public Canvas invoke() {
      return new Canvas();
    }
  }, new Function1<Canvas, Unit>() {
    @Override
    public Unit invoke(Canvas canvas) {
      canvas.setBitmap(null);
      return null;
    }
  });
}
