package com.cydalor.cache

import android.graphics.Bitmap

class LayeredPageCache(bitmap: Bitmap) : PageCache(bitmap) {


  var layer: Int = 0

  /**
   * -1 means never touched.
   */
  var lastTouchTime: Long = -1


  /**
   * -1 means nothing is selected.
   */
  var selectedIndex: Int = -1

}
