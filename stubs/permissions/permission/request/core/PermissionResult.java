// Stand-in for RxPermissions' Permission (JitPack-only library): the outcome of a runtime
// permission request.
package permission.request.core;

public class PermissionResult {
    /** The permission name; for a combined request, the names joined with ", ". */
    public final String name;
    /** Whether the permission (every permission, for a combined request) is granted. */
    public final boolean granted;
    /** Denied, but the system will still ask again (for a combined request: any denied one). */
    public final boolean shouldShowRequestPermissionRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
