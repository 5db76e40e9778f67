/*
 * Holds one constant: the C2D_MESSAGE permission string for this package.
 */
package com.evsarix.android.agremote;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evsarix.android.agremote.permission.C2D_MESSAGE";
    }
}
