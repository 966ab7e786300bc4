// Stand-in for the app's native Flutter plugin: hands scheme links to Dart on its method channel.
package me.elrodex.hll_native_plugin;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class HLLNativePlugin {
    private static final String CHANNEL = "hll_native_plugin";
    private static final HLLNativePlugin INSTANCE = new HLLNativePlugin();
    private MethodChannel channel;

    public static HLLNativePlugin getInstance() {
        return INSTANCE;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        INSTANCE.channel = new MethodChannel(registrar.messenger(), CHANNEL);
    }

    /** Invokes "schemeJump" on the channel with the link. */
    public void schemeJump(String link) {
        channel.invokeMethod("schemeJump", link);
    }
}
