/*
 * Holds the cloud-to-device message permission name as a nested-class string constant.
 */
package com.welvodor.babelrising3d;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE
                = "com.welvodor.babelrising3d.permission.C2D_MESSAGE";
    }
}
