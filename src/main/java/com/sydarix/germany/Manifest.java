package com.sydarix.germany;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Package-scoped permission name used to receive push messages for this application.
     */
    public static final class permission {
        /**
         * Permission to register to receive messages from the C2DM cloud servers for the given application.
         */
        public static final String C2D_MESSAGE = "com.sydarix.germany.permission.C2D_MESSAGE";
    }
}
