// Stand-in for the Flutter ActivityAware plugin interface.
package lifecycle;

public interface ActivityAware {
    void onAttachedToActivity(AbstractActivityPluginBinding binding);

    void onReattachedToActivityForConfigChanges(AbstractActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onDetachedFromActivity();
}
