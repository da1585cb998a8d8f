package app.crashlytics;

/**
 * Source of breadcrumb events for crash reports
 */
public interface BreadcrumbSource {
    /**
     * Registers a handler to receive this source's breadcrumb events.
     */
    void registerBreadcrumbHandler(BreadcrumbHandler handler);
}
