package app.crashlytics;

/**
 * Receives breadcrumb events from a BreadcrumbSource
 */
public interface BreadcrumbHandler {
}
