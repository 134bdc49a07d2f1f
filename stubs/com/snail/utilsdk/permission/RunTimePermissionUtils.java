// Stand-in for the snail utility SDK's RunTimePermissionUtils: checks runtime permissions and requests
// the missing ones through the calling Activity. The answer is read back when that Activity resumes
// (the system permission screen pauses it while the user decides).
package com.snail.utilsdk.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RunTimePermissionUtils {
    public static final int REQUEST_CODE = 0x5e11;

    public interface PermissionCallback {
        void onComplete();

        void onGranted(List<String> permissions);

        /** {@code denied}: still not granted; {@code neverAskAgain}: the denied ones the system no longer asks for. */
        void onDenied(List<String> denied, List<String> neverAskAgain);
    }

    public interface RationaleListener {
        interface Request {
            /** true asks the system again, false gives up (reported as denied). */
            void proceed(boolean ask);
        }

        void onRationale(Request request);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Opens this app's page in the system settings, where permissions can be switched on. */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static class Builder {
        private final Context context;
        private final List<String> permissions = new ArrayList<>();
        private PermissionCallback callback;
        private RationaleListener rationale;

        Builder(Context context) {
            this.context = context;
        }

        public Builder permission(String... names) {
            permissions.addAll(Arrays.asList(names));
            return this;
        }

        public Builder callback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder rationale(RationaleListener rationale) {
            this.rationale = rationale;
            return this;
        }

        public void start() {
            List<String> missing = missing();
            if (missing.isEmpty()) {
                report();
                return;
            }
            if (!(context instanceof Activity)) {
                // only an Activity can ask the user
                report();
                return;
            }
            final Activity activity = (Activity) context;
            boolean explain = false;
            for (String p : missing) {
                explain |= activity.shouldShowRequestPermissionRationale(p);
            }
            if (explain && rationale != null) {
                rationale.onRationale(new RationaleListener.Request() {
                    @Override
                    public void proceed(boolean ask) {
                        if (ask) {
                            request(activity);
                        } else {
                            report();
                        }
                    }
                });
            } else {
                request(activity);
            }
        }

        private void request(final Activity activity) {
            final Application app = activity.getApplication();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity a) {
                    if (a == activity) {
                        app.unregisterActivityLifecycleCallbacks(this);
                        report();
                    }
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    if (a == activity) {
                        app.unregisterActivityLifecycleCallbacks(this);
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle b) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }
            });
            List<String> missing = missing();
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        private List<String> missing() {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (!hasPermission(context, p)) {
                    missing.add(p);
                }
            }
            return missing;
        }

        /** Tells the callback the current state of every asked permission. */
        private void report() {
            if (callback == null) {
                return;
            }
            List<String> denied = missing();
            if (denied.isEmpty()) {
                callback.onGranted(new ArrayList<>(permissions));
            } else {
                List<String> never = new ArrayList<>();
                if (context instanceof Activity) {
                    for (String p : denied) {
                        if (!((Activity) context).shouldShowRequestPermissionRationale(p)) {
                            never.add(p);
                        }
                    }
                }
                callback.onDenied(denied, never);
            }
            callback.onComplete();
        }
    }
}
