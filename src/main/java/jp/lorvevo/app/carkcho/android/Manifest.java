package jp.lorvevo.app.carkcho.android;

/**
 * Permissions used by the application
 */
public final class Manifest {
    /**
     * Exact platform permission names; a misspelt value names a different permission.
     */
    public static final class permission {
        /**
         * SurfaceFlinger access permission
         */
        public static final String ACCESS_SURFACE_FLINGER = "android.permission.ACCESS_SURFACE_FLINGER";
        /**
         * Device screen orientation
         */
        public static final String SET_ORIENTATION = "android.permission.SET_ORIENTATION";
    }
}
