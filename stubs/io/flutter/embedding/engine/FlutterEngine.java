// Stand-in for the Flutter engine's FlutterEngine: holds the messenger toward Dart and the platform views;
// no Dart code runs (a test plays Dart through DartExecutor and PlatformViewsController).
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final Context applicationContext;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private Activity activity;

    public FlutterEngine(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Stands in for Flutter's activity control surface: plugins see this activity from now on. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        platformViewsController.attach(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
