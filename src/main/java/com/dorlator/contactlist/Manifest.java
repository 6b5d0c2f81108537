/*
 * One string constant, the custom permission name, nested so it reads as
 * Manifest.permission.READWRITE.
 */
package com.dorlator.contactlist;

public final class Manifest {

    /**
     * Permissions for accessing provider
     */
    public static final class permission {
        public static final String READWRITE = "com.dorlator.contactlist.provider.READWRITE";
    }
}
