// Stands in for guideview's Component (com.binioter.guideview), which no registry serves: a view
// shown next to the highlighted target of a Guide. The anchor puts it above or below the target,
// the fit aligns it with the target's start or end edge, and the offsets (px) move it from there.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Only these four placements exist here; guideview's Component also offers ANCHOR_LEFT,
 * ANCHOR_RIGHT, ANCHOR_OVER and FIT_CENTER.
 */
public interface Component {

    int ANCHOR_TOP = 2;
    int ANCHOR_BOTTOM = 4;
    int FIT_START = 16;
    int FIT_END = 48;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
