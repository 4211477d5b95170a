/*
 * Keeps the camera refocusing in a loop. start schedules an autofocus call 1.5 seconds later, and
 * each onAutoFocus callback schedules the next, so focusing repeats until stop clears mIsRepeat.
 * The camera passed to start is also kept so setLight can switch the torch on or off.
 */
package jp.lorvevo.app.carkcho.android.util;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;

import java.util.Timer;
import java.util.TimerTask;

public class CameraManager implements AutoFocusCallback {

    private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

    /**
     * mIsRepeat gates each scheduled call. mIsRepeatAutoFocus only records whether start or stop
     * ran last, so start(camera, false) sets it true though no focus call is made.
     */
    private boolean mIsRepeat, mIsRepeatAutoFocus;
    private Camera mCamera;

    public boolean isRepeatAutoFocus() {
        return mIsRepeatAutoFocus;
    }

    @Override
    public void onAutoFocus(boolean success, final Camera camera) {
        if (camera != null) {
            // Each callback starts a new Timer, which ends its thread once its task has run. The
            // chain ends when mIsRepeat is false at the moment the task runs.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    try {
                        if (mIsRepeat) {
                            camera.autoFocus(CameraManager.this);
                        }
                    } catch (Exception e) {
                    }
                }
            }, AUTOFOCUS_INTERVAL_MS);
        }
    }

    public void start(final Camera camera, boolean isRepeat) {
        mIsRepeatAutoFocus = true;
        mIsRepeat = isRepeat;
        if (camera != null) {
            mCamera = camera;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    // An exception from autoFocus is swallowed; since no callback then arrives,
                    // the loop ends.
                    try {
                        if (mIsRepeat) {
                            camera.autoFocus(CameraManager.this);
                        }
                    } catch (Exception e) {
                    }
                }
            }, AUTOFOCUS_INTERVAL_MS);
        }
    }

    public void stop() {
        mIsRepeat = false;
        mIsRepeatAutoFocus = false;
    }

    public void setLight(boolean isLightOn) {
        // Does nothing until start has been given a non-null camera.
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(isLightOn ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
        }
    }

}
