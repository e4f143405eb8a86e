package net.jalvilio.three65days;

/**
 * Holds the app's custom permission names.
 */
public final class Manifest {
    /**
     * Inner class that defines a custom permission for C2D messaging.
     */
    public static final class permission {
        /**
         * The permission name is the app package followed by the permission suffix; anything
         * checking it must use this exact string.
         */
        public static final String C2D_MESSAGE = "net.jalvilio.three65days.permission.C2D_MESSAGE";
    }
}
