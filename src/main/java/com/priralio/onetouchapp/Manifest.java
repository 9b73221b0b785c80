package com.priralio.onetouchapp;

/**
 * Simple class to hold the declared permission.
 */
public final class Manifest {
    /**
     * Custom permission name, kept as a constant so code need not repeat the literal.
     */
    public static final class permission {
        public static final String ONE_TOUCH =
                "com.priralio.permission.ONE_TOUCH";
    }
}
