/*
 * Creates Handlers for a Looper, asynchronous when asked, and keeps one shared main-thread
 * dispatcher built from an asynchronous main-looper handler; which async route is used depends on
 * the API level and on reflection.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

abstract class MainThreadHandler {
    companion object {
        @JvmField
        val mainDispatcher: MainDispatcher? = try {
            // Any failure while building the handler or its context leaves the dispatcher null
            // instead of failing class initialisation.
            HandlerContext(createHandler(Looper.getMainLooper(), true))
        } catch (t: Throwable) {
            null
        }

        @Volatile
        private var choreographer: Choreographer? = null

        @JvmStatic
        fun createHandler(looper: Looper, async: Boolean): Handler {

            return if (!async) {
                Handler(looper)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The factory is static and looked up reflectively, so invoke takes a null
                // receiver.
                Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else {
                try {
                    // The three-argument constructor is hidden, and its true argument marks the
                    // handler asynchronous.
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)
                } catch (ignored: NoSuchMethodException) {
                    // Hidden constructor absent. Fall back to non-async constructor.
                    Handler(looper)
                }
            }
        }
    }



}
