// Stand-in for RxPermissions (a JitPack-only library): requests runtime permissions for an activity
// or fragment and reports the results to a ResultConsumer instead of an RxJava Observable.
package permission.request.core;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionRequester {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequester(Fragment fragment) {
        this.activity = fragment.requireActivity();
    }

    /** One result for all the permissions together. */
    public Request request(String... permissions) {
        // A combined request gives one PermissionResult here, while RxPermissions' request emits a
        // plain Boolean and its requestEachCombined emits the joined Permission.
        return new Request(permissions, true);
    }

    /** One result per permission. */
    public Request requestEach(String... permissions) {
        return new Request(permissions, false);
    }

    public class Request {
        private final String[] permissions;
        private final boolean combined;

        Request(String[] permissions, boolean combined) {
            this.permissions = permissions;
            this.combined = combined;
        }

        /** Asks for the permissions not yet granted, then reports to consumer. */
        public void subscribe(ResultConsumer<PermissionResult> consumer) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                deliver(null, consumer);
                return;
            }
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register(
                    "permission_request_" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        launcher[0].unregister();
                        deliver(result, consumer);
                    });
            launcher[0].launch(missing.toArray(new String[0]));
        }

        private void deliver(Map<String, Boolean> asked, ResultConsumer<PermissionResult> consumer) {
            List<PermissionResult> results = new ArrayList<>();
            for (String permission : permissions) {
                boolean granted = asked == null || !asked.containsKey(permission)
                        ? ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                        : Boolean.TRUE.equals(asked.get(permission));
                boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                results.add(new PermissionResult(permission, granted, rationale));
            }
            if (!combined) {
                for (PermissionResult result : results) {
                    consumer.accept(result);
                }
                return;
            }
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (PermissionResult result : results) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(result.name);
                granted &= result.granted;
                rationale |= result.shouldShowRequestPermissionRationale;
            }
            consumer.accept(new PermissionResult(names.toString(), granted, rationale));
        }
    }
}
