package com.base.whiteboard

import com.velnovio.data_module.config.component.ComponentGroup

/**
 * The whiteboard's drawing state: the active tool, the pen color and the tool groups on offer.
 */
class DrawingConfig(
    var applianceType: WhiteboardApplianceType = WhiteboardApplianceType.Clicker,
    var color: Int = 0,
    var componentGroup: ComponentGroup = ComponentGroup()
)
