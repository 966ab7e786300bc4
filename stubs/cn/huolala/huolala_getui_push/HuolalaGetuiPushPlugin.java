// Stand-in for the app's Getui push Flutter plugin: hands push payloads to Dart on its method channel.
package cn.huolala.huolala_getui_push;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class HuolalaGetuiPushPlugin {
    private static final String CHANNEL = "huolala_getui_push";
    private static MethodChannel channel;

    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL);
    }

    /** Invokes method on the channel with the payload map. */
    public static void transmitMessageReceive(Map<String, Object> message, String method) {
        channel.invokeMethod(method, message);
    }
}
