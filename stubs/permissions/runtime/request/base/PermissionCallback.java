// Stand-in for the runtime-permission library's callback, which no registry here serves.
package permissions.runtime.request.base;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
