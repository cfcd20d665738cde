/*
 * Unbindable service whose onBind returns null; each start only logs the intent's action and then
 * uses the default Service start handling.
 */
package crazy.pradeep.multismssender.inbox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class HeadlessSmsSendService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is allowed here and logs "null" as the action.
        Log.d("HeadlessSmsSendService", "onStartCommand: " + (intent != null ? intent.getAction() : null));
        return super.onStartCommand(intent, flags, startId);
    }
}
