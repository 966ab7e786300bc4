// Stand-in for the Flutter engine's BinaryMessenger. Plain: method calls go across as objects, not bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or with null clears) the Android handler of channel's calls from Dart. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call toward Dart on channel. */
    void send(String channel, MethodCall call);
}
