package app.crashlytics;

import android.util.Log;

/**
 * CrashlyticsBreadcrumbs class
 *
 */
public class CrashlyticsBreadcrumbs implements BreadcrumbSource {

    /**
     * Constructor
     */
    public CrashlyticsBreadcrumbs()
    {

    }

    /**
     * Does not register the handler, only logs that it could not be registered
     *
     * @param handler (BreadcrumbHandler) - handler
     */
    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler handler)
    {
        // Nothing is stored, so the handler passed in never receives breadcrumb events; logging
        // only happens when debug logging is enabled for the tag.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Could not register handler for breadcrumbs events.", null);
        }
    }

    private static final String TAG = "FirebaseCrashlytics";
}
