// Stand-in for the Flutter activity plugin binding type (the host passes a FlutterEngineConnectionRegistry.FlutterEngineActivityPluginBinding).
package io.flutter.embedding.engine.plugins.activity;

public abstract class ActivityPluginBinding {
}
