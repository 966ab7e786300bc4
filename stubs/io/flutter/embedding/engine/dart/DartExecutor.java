// Stand-in for the Flutter engine's DartExecutor, the messenger between Android and Dart. Plain and in-process:
// it keeps each channel's Android handler by name, lets a test play Dart (dartCall) and logs what Android sends.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sent = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        sentToDart(channel).add(call);
    }

    /**
     * Dart calls the channel's Android handler; reply gets its one answer (now or later). A channel with no
     * handler answers notImplemented, as Dart then sees MissingPluginException.
     */
    public void dartCall(String channel, MethodCall call, final MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        handler.onMethodCall(call, new MethodChannel.Result() {
            private boolean done;

            private void submit() {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
            }

            @Override
            public void success(Object result) {
                submit();
                reply.success(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                submit();
                reply.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                submit();
                reply.notImplemented();
            }
        });
    }

    /** The calls Android invoked toward Dart on channel, in order (the live list). */
    public List<MethodCall> sentToDart(String channel) {
        List<MethodCall> calls = sent.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            sent.put(channel, calls);
        }
        return calls;
    }
}
