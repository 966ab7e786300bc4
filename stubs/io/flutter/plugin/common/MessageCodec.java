// Stand-in for the Flutter engine's MessageCodec. Plain: no bytes; a message crosses as the value the
// receiving side would decode.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
    /** The value the other side receives for message; IllegalArgumentException if the codec can't carry it. */
    T transfer(T message);
}
