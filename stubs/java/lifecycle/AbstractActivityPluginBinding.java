// Stand-in for the Flutter activity plugin binding type (the host passes an embedding.PluginHost.ActivityBinding).
package lifecycle;

public abstract class AbstractActivityPluginBinding {
}
