/*
 * Builds view-info and guide records through ShowRecordUtils.createRecord and fills them with
 * fixed values, apart from the zoom, the variable-zoom flag, the mode and the guide arguments.
 */
package com.tf.show.filter.binary.export;

import com.tf.show.filter.binary.record.GScalingAtom;
import com.tf.show.filter.binary.record.GuideAtom;
import com.tf.show.filter.binary.record.PointAtom;
import com.tf.show.filter.binary.record.ViewInfoAtom;
import com.tf.show.filter.binary.util.ShowRecordUtils;

public final class ShowAtomFactory {
    /**
     * Mode codes that createViewInfo compares its mode argument against; they are instance fields,
     * so each factory has its own copy.
     */
    int modeNormal = 0;
    int modeDraft = 1;

    public final ViewInfoAtom createViewInfo(int mode, int zoom, boolean varZoom) {
        ViewInfoAtom vi = (ViewInfoAtom) ShowRecordUtils.createRecord(1021);
        vi.CurScale = new GScalingAtom();
        vi.PrevScale = new GScalingAtom();
        vi.ViewSize = new PointAtom();
        vi.Origin = new PointAtom();

        // Zoom is stored as the ratio zoom/100 on both axes; for example, zoom 75 gives x1=75,
        // x2=100, y1=75 and y2=100.
        vi.CurScale.x1 = zoom; // current zoom display
        vi.CurScale.x2 = 100;
        vi.CurScale.y1 = zoom;
        vi.CurScale.y2 = 100;
        vi.PrevScale.x1 = 805806316;
        vi.PrevScale.x2 = 8;
        vi.PrevScale.y1 = 0x00000000;
        vi.PrevScale.y2 = 1301136;
        vi.ViewSize.x = 0;
        vi.ViewSize.y = 0;
        vi.Origin.x = -84;
        vi.Origin.y = -408;

        vi.varScale = varZoom ? 0x00000001 : 0x00000000; // BOOL
        // A mode matching neither code leaves draftMode and padding as the created record had
        // them.
        if (mode == modeNormal) {
            vi.draftMode = 0x00000000;
            vi.padding = 0x00000000;
        } else if (mode == modeDraft) {
            vi.draftMode = 0x00000001;
            vi.padding = 0x00000013;
        }

        return vi;
    }

    static GuideAtom createGuide(int type, int position) {
        GuideAtom guide = (GuideAtom) ShowRecordUtils.createRecord(1019);
        guide.type = type;
        guide.position = position;
        return guide;
    }
}
