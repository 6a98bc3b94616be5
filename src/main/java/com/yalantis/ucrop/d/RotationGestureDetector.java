/*
 * Tracks two pointer indexes. On each move where both are set, it compares the direction of the
 * line from the first pointer to the second with that direction at the previous move. The wrapped
 * difference is stored in mAngle and the listener is called. Down events reset the angle and mark
 * the next move as first; up events clear the indexes, which stops reports until a second pointer
 * goes down again.
 */
package com.yalantis.ucrop.d;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * Reports the signed change in angle of the line between two pointers, in degrees, once per
 * qualifying move event.
 */
public class RotationGestureDetector {

    // marks a pointer index that is not set
    private static final int INVALID_POINTER_INDEX = -1;
    // previous position of the second pointer
    private float fX, fY;
    // previous position of the first pointer
    private float sX, sY;

    /**
     * May be null; angles are still computed and only the report is skipped.
     */
    private OnRotationGestureListener mListener;
    // index of the first pointer
    private int mPointerIndex1;
    // index of the second pointer
    private int mPointerIndex2;

    // last computed rotation in degrees
    private float mAngle;
    // true until the first move after a pointer went down
    private boolean mIsFirstTouch;

    public interface OnRotationGestureListener {
        /**
         * onTouchEvent ignores the returned value.
         */
        boolean onRotation(RotationGestureDetector rotationDetector);
    }

    public RotationGestureDetector(OnRotationGestureListener listener) {
        mListener = listener;
        mPointerIndex1 = INVALID_POINTER_INDEX;
        mPointerIndex2 = INVALID_POINTER_INDEX;
    }

    /**
     * Degrees since the previous qualifying move, within -180..180; it is 0 on the first move
     * after a pointer goes down.
     */
    public float getAngle() {
        return mAngle;
    }

    /**
     * Returns true for every event, whatever its action.
     */
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sX = event.getX();
                sY = event.getY();
                // The id of the pointer at index 0 maps back to index 0, so this is always 0.
                mPointerIndex1 = event.findPointerIndex(event.getPointerId(0));
                mAngle = 0f;
                mIsFirstTouch = true;

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // event.getX() reads pointer index 0, so for now these hold the first pointer; the
                // first move discards them through mIsFirstTouch.
                fX = event.getX();
                fY = event.getY();
                // The index of the pointer that just went down, for example 1 for a second finger;
                // a third finger replaces it with 2.
                mPointerIndex2 = event.findPointerIndex(event.getPointerId(event.getActionIndex()));
                mAngle = 0f;
                mIsFirstTouch = true;

                break;
            case MotionEvent.ACTION_MOVE:
                // The count check keeps getX(mPointerIndex2) in range when fewer pointers remain
                // than mPointerIndex2 expects.
                if (mPointerIndex1 != INVALID_POINTER_INDEX && mPointerIndex2 != INVALID_POINTER_INDEX && event.getPointerCount() > mPointerIndex2) {
                    float nfx, nfy, nsx, nsy;

                    nfx = event.getX(mPointerIndex1);
                    nfy = event.getY(mPointerIndex1);
                    nsx = event.getX(mPointerIndex2);
                    nsy = event.getY(mPointerIndex2);
                    // The first move after a pointer goes down reports 0, so stale positions from
                    // an earlier gesture cause no jump.
                    if (mIsFirstTouch) {
                        mIsFirstTouch = false;
                        mAngle = 0f;
                    } else {
                        // Old and new vectors both run from the first pointer to the second, so
                        // the sign stays consistent.
                        calculateAngleBetweenLines(fX, fY, sX, sY, nsx, nsy, nfx, nfy);
                    }
                    // mAngle now holds this move's change, set inside calculateAngleDelta; the
                    // listener reads it with getAngle.
                    if (mListener != null) {
                        mListener.onRotation(this);
                    }
                    // This move's positions become the old ones, so each report is the change
                    // since the previous move, not since the gesture began.
                    fX = nsx;
                    fY = nsy;
                    sX = nfx;
                    sY = nfy;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any pointer going up clears the second index, so reports stop even if two
                // pointers remain, until another pointer goes down.
                mPointerIndex2 = INVALID_POINTER_INDEX;
                break;
            case MotionEvent.ACTION_UP:
                mPointerIndex1 = INVALID_POINTER_INDEX;
                break;
        }
        return true;
    }

    /**
     * Old first (0,0) and second (10,0) give 0°, and new second (0,10) gives 90°, so the change is
     * 90. With screen y pointing down, a positive change turns clockwise.
     */
    private float calculateAngleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        float px = fX - sX;
        float py = fY - sY;
        float nx = nfX - nsX;
        float ny = nfY - nsY;
        float angleP = (float) Math.toDegrees((float) Math.atan2(py, px));
        float angleN = (float) Math.toDegrees((float) Math.atan2(ny, nx));
        return calculateAngleDelta(angleP, angleN);
    }

    /**
     * Keeps the result within -180..180: moving from 170 to -170 degrees gives -340, which wraps
     * to 20.
     */
    private float calculateAngleDelta(float pa, float a) {
        // Java's % keeps the sign, so -190 % 360 stays -190; the checks below handle negative
        // angles.
        a %= 360.f;
        pa %= 360.f;

        mAngle = a - pa;

        // Going from -170 to 170 gives 340, which wraps to -20.
        if (mAngle < -180f)
            mAngle += 360;
        else if (mAngle > 180f)
            mAngle -= 360;

        return mAngle;
    }

    /**
     * Returns false and does nothing, so a subclass overrides only what it needs.
     */
    public static class SimpleOnRotationGestureListener implements OnRotationGestureListener {
        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            return false;
        }
    }
}
