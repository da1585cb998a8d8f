// Stand-in for Play Core's pending broadcast: a receiver with the context to deliver an intent in.
package assetpacks;

import android.content.BroadcastReceiver;
import android.content.Context;

public class PendingBroadcast {
    public final BroadcastReceiver receiver;
    public final Context context;

    public PendingBroadcast(Context context, BroadcastReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }
}
