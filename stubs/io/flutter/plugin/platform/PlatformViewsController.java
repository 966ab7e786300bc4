// Stand-in for the Flutter engine's PlatformViewsController: creates platform views when Dart asks
// (createView, what Dart's AndroidView does) with the factory registered for the view type.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.ViewGroup;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    private Activity activity;
    private int nextViewId;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /** Decodes args with the factory's codec, creates the view in the activity and adds it to its content. */
    public PlatformView createView(String viewType, Object args) {
        PlatformViewFactory factory = registry.getFactory(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        Object createArgs = args == null ? null : factory.getCreateArgsCodec().transfer(args);
        PlatformView platformView = factory.create(activity, nextViewId++, createArgs);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(platformView.getView());
        return platformView;
    }
}
