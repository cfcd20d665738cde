/*
 * Passes each result this ResultReceiver gets on to the Listener set with setListener, unchanged;
 * results that arrive while no listener is set are dropped.
 */
package dorlano;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class MessageSendResultReceiver extends ResultReceiver {
    private Listener listener;

    public MessageSendResultReceiver(@Nullable Handler handler) {
        super(handler);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A null resultData throws here before the listener is reached.
        Intrinsics.checkNotNullParameter(resultData, "resultData");
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }


    public interface Listener {
         void onResult(int resultCode, Bundle resultData);
    }
}
