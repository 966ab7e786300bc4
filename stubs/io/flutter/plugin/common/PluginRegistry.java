// Stand-in for the Flutter engine's PluginRegistry and its v1 Registrar, the handle a plugin registers with.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        /** The activity the engine is attached to. */
        Activity activity();

        /** The application context. */
        Context context();

        BinaryMessenger messenger();

        PlatformViewRegistry platformViewRegistry();
    }
}
