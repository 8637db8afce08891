// Replacement for the runtime-permission library's base activity, which no registry here serves:
// askPermission(p).withCallback(cb).request(code) answers at once when every permission is held,
// else asks the user and answers from the result.
package permissions.runtime.request.base;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

public class PermissionActivity extends AppCompatActivity {
    private final SparseArray<PermissionCallback> pending = new SparseArray<>();

    public Request askPermission(String... permissions) { return new Request(permissions); }

    public class Request {
        private final String[] permissions;
        private PermissionCallback callback;

        Request(String[] permissions) { this.permissions = permissions; }

        public Request withCallback(PermissionCallback callback) { this.callback = callback; return this; }

        public void request(int requestCode) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(PermissionActivity.this, p) != PackageManager.PERMISSION_GRANTED) {
                    pending.put(requestCode, callback);
                    ActivityCompat.requestPermissions(PermissionActivity.this, permissions, requestCode);
                    return;
                }
            }
            if (callback != null) callback.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) return;
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        if (granted) callback.onGranted(); else callback.onDenied();
    }
}
