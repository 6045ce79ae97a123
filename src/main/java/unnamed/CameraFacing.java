/*
 * Lens directions; CameraOpener indexes values() by the platform's facing integer, so constant
 * order matters.
 */
package unnamed;

public enum  CameraFacing {
    BACK,
    FRONT
}
