package com.yalantis.ucrop.d;

import android.view.MotionEvent;

import androidx.a.ai;

/**
 * Reports the signed change in angle of the line between two pointers, in degrees, once per
 * qualifying move event.
 */
public class i {

    // marks a pointer index that is not set
    private static final int a = -1;
    // previous position of the second pointer
    private float b, c;
    // previous position of the first pointer
    private float d, e;

    private a_2 j;
    // index of the first pointer
    private int f;
    // index of the second pointer
    private int g;

    // last computed rotation in degrees
    private float h;
    // true until the first move after a pointer went down
    private boolean i;

    public interface a_2 {
        boolean a(i rotationDetector);
    }

    public i(a_2 listener) {
        j = listener;
        f = a;
        g = a;
    }

    public float a() {
        return h;
    }

    public boolean a(@ai MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                d = event.getX();
                e = event.getY();
                f = event.findPointerIndex(event.getPointerId(0));
                h = 0f;
                i = true;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                b = event.getX();
                c = event.getY();
                g = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
                h = 0f;
                i = true;

                break;
            case MotionEvent.ACTION_MOVE:
                // The count check keeps getX(g) in range when fewer pointers remain than g
                // expects.
                if (f != a && g != a && event.getPointerCount() > g) {
                    float nfx, nfy, nsx, nsy;

                    nfx = event.getX(f);
                    nfy = event.getY(f);
                    nsx = event.getX(g);
                    nsy = event.getY(g);
                    // The first move after a pointer goes down reports 0, so stale positions from
                    // an earlier gesture cause no jump.
                    if (i) {
                        i = false;
                        h = 0f;
                    } else {
                        // Old and new vectors both run from the first pointer to the second, so
                        // the sign stays consistent.
                        a(b, c, d, e, nsx, nsy, nfx, nfy);
                    }
                    if (j != null) {
                        j.a(this);
                    }
                    b = nsx;
                    c = nsy;
                    d = nfx;
                    e = nfy;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                g = a;
                break;
            case MotionEvent.ACTION_UP:
                f = a;
                break;
        }
        return true;
    }

    private float a(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        float px = fX - sX;
        float py = fY - sY;
        float nx = nfX - nsX;
        float ny = nfY - nsY;
        float angleP = (float) Math.toDegrees((float) Math.atan2(py, px));
        float angleN = (float) Math.toDegrees((float) Math.atan2(ny, nx));
        return a(angleP, angleN);
    }

    /**
     * Keeps the result within -180..180: moving from 170 to -170 degrees gives -340, which wraps
     * to 20.
     */
    private float a(float pa, float a) {
        a %= 360.f;
        pa %= 360.f;

        h = a - pa;

        if (h < -180f)
            h += 360;
        else if (h > 180f)
            h -= 360;

        return h;
    }

    public static class b_2 implements a_2 {
        @Override
        public boolean a(i rotationDetector) {
            return false;
        }
    }
}
