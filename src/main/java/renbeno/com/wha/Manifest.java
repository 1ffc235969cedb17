/*
 * Holds one Android permission name string, C2D_MESSAGE, as a constant.
 */
package renbeno.com.wha;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "conm.issoftware.nimt.permission.C2D_MESSAGE";
    }
}
