/*
 * Contract a guide page fulfils: accept a callback, describe its placement and ordering, and
 * inflate its own view.
 */
package com.jalnelia.guide;

import android.view.LayoutInflater;
import android.view.View;

public interface GuidePage {

    void setConfig(GuideCallback config);

    int getTargetId();

    int getStyle();

    int getGravity();

    int getPriority();

    View createView(LayoutInflater inflater);
}
