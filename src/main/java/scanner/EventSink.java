/*
 * Names a channel on a Flutter BinaryMessenger and holds a JSON method codec for encoding what is
 * sent there.
 */
package scanner;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMethodCodec;

public final class EventSink {
    public final BinaryMessenger messenger;
    public final String channelName;
    public final JSONMethodCodec codec = new JSONMethodCodec();

    public EventSink(BinaryMessenger messenger, String channelName) {
        this.messenger = messenger;
        this.channelName = channelName;
    }
}
