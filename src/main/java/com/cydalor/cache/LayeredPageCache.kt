package com.cydalor.cache

import android.graphics.Bitmap

class LayeredPageCache(bitmap: Bitmap) : PageCache(bitmap) {


  var layer: Int = 0

  /**
   * The line drawn into this cache; -1 means none.
   */
  var lineId: Long = -1


  /**
   * -1 means nothing is selected.
   */
  var selectedIndex: Int = -1

}
