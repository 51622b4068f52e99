// Stand-in for Flutter's BinaryMessenger: the host's side of a channel, which the host hands in.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);
}
