/*
 * One adapter class implements many callback interfaces at once. The constructor's kind picks
 * which behaviour a shared method performs, and target holds the object it acts on, cast back to
 * the type each role expects. The roles are: wiring completers into futures in s, handling frames
 * in onImageAvailable, barcode analysis in analyze (with listeners built from more instances of
 * this class), giving a surface to a texture producer, and serving the Flutter method channel for
 * the tunnel activity. Instances can nest: kind 1 and the key-event callback n reach through a
 * target that is itself a BridgeHandler. A kind paired with a target of the wrong type fails with
 * ClassCastException at the first cast.
 */
package app.bridge

import B.B0_2
import B.E_2
import B.F0_2
import B.s0_2
import D1.w4
import D1.z4
import android.app.StatusBarManager
import android.app.UiModeManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureMetaData.AfState
import androidx.camera.core.impl.ImageReaderProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.common.InputImage
import com.tunnel.tunnel.MainActivity
import com.tunnel.tunnel.R
import com.tunnel.tunnel.TunnelService
import com.tunnel.tunnel.VpnTile
import core.Core
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject
import app.tunnel.tasks.NetworkProbeTask
import app.tunnel.tasks.MultiModeTask
import app.tunnel.tasks.IntegerConsumer
import app.tunnel.tasks.PairTask
import app.tunnel.tasks.ApkInstallTask

/**
 * kind never changes after construction, so one instance serves one role. Methods without a kind
 * switch (apply, onSurfaceRequested, onMethodCall, n, setZoom and others) ignore kind and depend
 * only on target's type.
 */
class BridgeHandler(val kind: Int, val target: Any) : Z.j_2, ImageReaderProxy.OnImageAvailableListener,
    MethodChannel.MethodCallHandler, Preview.SurfaceProvider, I1.g_2, I1.f_2, I1.e_2,
    ZoomSuggestionOptions.ZoomCallback, M.a_2, k.a_2, l2.c_2 {

    /**
     * Builds the surface-provider role: kind 9 with the producer as target, which is the type
     * onSurfaceRequested casts target back to.
     */
    constructor(scanner: W1.s_2, producer: TextureRegistry.SurfaceProducer) : this(9, producer)

    /**
     * Each branch hands the completer to target in some way and returns a fixed text label for the
     * operation. Kinds other than 5, 20, 6, 7, 4 and 0 all fall to the last branch, which treats
     * target as m.H_2.
     */
    override fun s(completer: Z.i_2): Any? = when (kind) {
        5 -> {
            val future = target as L1.a_2
            M.f_2.e(false, future, completer, D1.e0_2.a())
            "nonCancellationPropagating[${future}]"
        }

        20 -> {
            (target as P2.n0_2).q(W1.i_2(3, completer))
            "Job.asListenableFuture"
        }

        6 -> {
            val future = target as R.k_2
            // The completer is only stored in field o here; resolving it is left to whatever later
            // reads o.
            future.o = completer
            "SettableFuture hashCode: ${future.hashCode()}"
        }

        7 -> {
            (target as R.m_2).d0 = completer
            "SurfaceOutputImpl close future complete"
        }

        4 -> {
            val repository = target as H.Q_2
            // Writing e under the monitor a matches the locking on the same monitor in the kind-0
            // branch, which creates this kind-4 handler for the repository's deinit future.
            synchronized(repository.a) { repository.e = completer }
            "CameraRepository-deinit"
        }

        0 -> {
            val cameraX = target as E_2
            cameraX.n.f()
            // Rotation state is reset only when o reports a value: b is disabled, c is cleared and
            // d returns to -1. All of this happens under the lock on a, so code locking a sees
            // either the old state or the fully reset one.
            if (cameraX.o.a()) {
                val rotationState = cameraX.o.value as B0_2
                synchronized(rotationState.a) {
                    rotationState.b.disable()
                    rotationState.c.clear()
                    rotationState.d = -1
                }
            }
            val repository = cameraX.a
            // Picks the future to wait on while holding repository.a. With no cameras in b, an
            // existing d is reused, or else M.h_2.U. With cameras present, each one is copied to c
            // and released with a PairTask(8) callback, and b is emptied. Example: b holds two
            // cameras, so c gains two entries, two release calls are made and b ends empty; a
            // repeat call then takes the empty-b path and returns the same d.
            val deinitFuture: L1.a_2 = synchronized(repository.a) {
                if (repository.b.isEmpty()) {
                    repository.d ?: M.h_2.U
                } else {
                    // d is created at most once; a later call reuses it instead of building
                    // another kind-4 handler.
                    val future = repository.d ?: z4.a(BridgeHandler(4, repository)).also { repository.d = it }
                    repository.c.addAll(repository.b.values)
                    for (camera in repository.b.values) {
                        camera.release().a(PairTask(8, repository, camera), D1.e0_2.a())
                    }
                    repository.b.clear()
                    future
                }
            }
            // The shutdown completer is tied to the deinit future through PairTask(1), which runs
            // on executor cameraX.d.
            deinitFuture.a(PairTask(1, cameraX, completer), cameraX.d)
            "CameraX shutdownInternal"
        }

        else -> {
            val cameraPresence = target as m.H_2
            // Fallback for every remaining kind: launches m.B_2 with the target and completer
            // through P2.A_2.r, passing 3 as the last argument.
            P2.A_2.r(cameraPresence.g, null, m.B_2(cameraPresence, completer, null), 3)
            "FetchData for PipeCameraPresence0"
        }
    }

    /**
     * Delegates to a W1.i_2 target; a result that is neither an L1.a_2 nor null throws
     * ClassCastException.
     */
    override fun apply(input: Any?): L1.a_2? = (target as W1.i_2).invoke(input) as L1.a_2?

    override fun apply_2(input: Any?): Any? = (target as X.c_2).h(input) as Void?

    override fun a(value: Any?) {
        // Kind 10 is the success listener built in analyze around a W1.k_2; every other kind
        // treats target as W1.j_2.
        when (kind) {
            10 -> (target as W1.k_2).h(value)
            else -> (target as W1.j_2).h(value)
        }
    }

    override fun onImageAvailable(reader: ImageReaderProxy) {
        when (kind) {
            2 -> {
                val imageReader = target as s0_2
                // The counter U is raised under the lock S before f reads from the reader.
                synchronized(imageReader.S) { imageReader.U++ }
                imageReader.f(reader)
            }

            3 -> {
                try {
                    // This path only drains: any image acquired is logged and closed at once, so
                    // it is not left open.
                    val image = reader.acquireLatestImage()
                    D1.D_2.a(
                        "CaptureNode",
                        "OnImageAvailableListener: mCurrentRequest ID = null, image.isNull = ${image == null}"
                    )
                    if (image != null) {
                        D1.b0_2.a()
                        D1.D_2.f("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: $image")
                        image.close()
                    }
                } catch (_: IllegalStateException) {
                    // the reader is no longer usable; nothing to discard
                }
            }

            else -> {
                val owner = target as m.V_2
                try {
                    // acquireLatestImage can return null when no new frame is ready; then nothing
                    // happens.
                    val image = reader.acquireLatestImage()
                    if (image != null) {
                        val ringBuffer = owner.c
                        val info = image.imageInfo
                        // Only image info of type N.b_2 carries a capture result. Any other info
                        // makes captureResult null, and the image is closed below.
                        val captureResult = if (info is N.b_2) info.a else null
                        // only frames with settled focus and converged capture state are kept
                        if (captureResult == null ||
                            (captureResult.h() != AfState.LOCKED_FOCUSED && captureResult.h() != AfState.PASSIVE_FOCUSED ||
                                    (captureResult.e() != H.t_2.CONVERGED || captureResult.f() != H.v_2.CONVERGED))
                        ) {
                            // Example: AF PASSIVE_FOCUSED with e() CONVERGED but f() not CONVERGED
                            // closes the frame; LOCKED_FOCUSED with both CONVERGED keeps it.
                            image.close()
                        } else {
                            var removed: ImageProxy? = null
                            synchronized(ringBuffer.U_3) {
                                val queue = ringBuffer.T as ArrayDeque<ImageProxy>
                                // at most three images are queued; the oldest one makes room
                                if (queue.size >= 3) {
                                    removed = ringBuffer.C() as ImageProxy?
                                }
                                // addFirst puts the newest frame at the head of the deque.
                                queue.addFirst(image)
                            }
                            // The displaced image is closed after the lock on U_3 is released.
                            if (ringBuffer.V != null) {
                                removed?.close()
                            }
                        }
                    }
                } catch (_: IllegalStateException) {
                    // The error is logged only when D1.D_2.e accepts the ERROR level for this tag.
                    if (D1.D_2.e(Log.ERROR, "CXCP")) {
                        Log.e("CXCP", "Failed to acquire latest image")
                    }
                }
            }
        }
    }

    override fun onSurfaceRequested(request: SurfaceRequest) {
        val producer = target as TextureRegistry.SurfaceProducer
        // Registers W1.q_2, built around this request, as the producer's callback before any
        // surface is handed out.
        producer.setCallback(W1.q_2(0, request))
        val resolution = request.resolution
        // Sizing the producer to the requested resolution first makes the surface read next match
        // what the request asked for.
        producer.setSize(resolution.width, resolution.height)
        val surface = producer.surface
        // The result callback only releases the surface, so it runs on the direct executor.
        request.provideSurface(surface, D1.e0_2.a(), G.c_2(3, surface))
    }

    fun analyze(imageProxy: F0_2) {
        when (kind) {
            // Kind 1 only forwards to the wrapped handler, so the real work runs in that
            // instance's else branch.
            1 -> (target as BridgeHandler).analyze(imageProxy)
            else -> {
                val imageInfo = imageProxy.W
                val scanner = target as W1.s_2
                val mediaImage = imageProxy.T.t()
                // Without a backing media image there is nothing to scan, so the proxy is closed
                // and the frame is dropped.
                if (mediaImage == null) {
                    imageProxy.close()
                } else {
                    val speed = scanner.s
                    val errorCallback = scanner.d
                    // Throttle for NORMAL speed: while n is true, every frame is closed unscanned.
                    // Example with t = 500: frames arrive at 0, 100 and 600 ms. The first is
                    // scanned and sets n, the second is dropped, and the third is scanned once the
                    // delayed reset has run. Other speeds never check or set n.
                    if (speed == X1.c_2.NORMAL && scanner.n) {
                        imageProxy.close()
                    } else {
                        if (speed == X1.c_2.NORMAL) {
                            scanner.n = true
                            // allow the next scan once the detection timeout has passed
                            Handler(Looper.getMainLooper()).postDelayed({ scanner.n = false }, scanner.t)
                        }
                        // invertedBitmap and closed are shared by every cleanup call below and by
                        // the task listeners, so all exits for this frame work on the same holder
                        // and flag.
                        val invertedBitmap = Ref.ObjectRef<android.graphics.Bitmap>()
                        val closed = AtomicBoolean(false)
                        val inputImage: InputImage = try {
                            if (scanner.r) {
                                // When r is set, the frame is copied to a bitmap and passed
                                // through w4.a. The intermediate bitmap is recycled in finally,
                                // even if w4.a throws.
                                val bitmap = D1.p0_2.a(imageProxy)
                                try {
                                    invertedBitmap.element = w4.a(bitmap)
                                } finally {
                                    bitmap.recycle()
                                }
                                InputImage.fromBitmap(invertedBitmap.element, imageInfo.rotationDegrees)
                            } else {
                                scanner.g.g(mediaImage, imageInfo.rotationDegrees) as InputImage
                            }
                        } catch (e: Exception) {
                            // A conversion failure releases the frame and reports the message,
                            // falling back to toString when there is no localized message, and
                            // returns before any scan.
                            W1.s_2.a(closed, invertedBitmap, imageProxy)
                            errorCallback.invoke(e.localizedMessage ?: e.toString())
                            return
                        }
                        val barcodeScanner: BarcodeScanner? = scanner.l
                        // With no BarcodeScanner in l, the frame is released without scanning and
                        // without reporting an error.
                        if (barcodeScanner == null) {
                            W1.s_2.a(closed, invertedBitmap, imageProxy)
                        } else {
                            try {
                                val task = barcodeScanner.process(inputImage)
                                val successHandler = BridgeHandler(
                                    10,
                                    W1.k_2(scanner, imageProxy, inputImage, closed, invertedBitmap)
                                )
                                // The task is cast to I1.o_2 to register three listeners on
                                // executor I1.l_2.a. Success goes through a kind-10 handler that
                                // forwards to W1.k_2, failure goes through W1.l_2, and a
                                // completion callback releases the frame.
                                val taskImpl = task as I1.o_2
                                val executor = I1.l_2.a
                                taskImpl.d(executor, successHandler)
                                taskImpl.c(executor, W1.l_2(scanner, closed, invertedBitmap, imageProxy))
                                taskImpl.a(executor) { W1.s_2.a(closed, invertedBitmap, imageProxy) }
                            } catch (e: Exception) {
                                // If process or listener registration throws synchronously, the
                                // frame takes the same release-and-report path as a conversion
                                // failure.
                                W1.s_2.a(closed, invertedBitmap, imageProxy)
                                errorCallback.invoke(e.localizedMessage ?: e.toString())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each branch either answers result once on this thread or hands result to a task started on a
     * new thread, which then owns the reply.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val activity = target as MainActivity
        when (call.method) {
            "apps" -> Thread(PairTask(17, activity, result)).start()
            "network" -> {
                // Finds the underlying transport. VPN networks and networks without internet
                // capability are skipped, each other network overwrites type, and Wi-Fi stops the
                // loop. Example: Ethernet then cellular gives the cellular label, and cellular
                // then Wi-Fi gives Wi-Fi. If nothing qualifies, the initial fallback label stays.
                val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
                val networks = connectivity.allNetworks
                var type = "\u043d\u0435\u0442 \u0441\u0435\u0442\u0438"
                for (network in networks) {
                    val capabilities = connectivity.getNetworkCapabilities(network)
                    if (capabilities != null && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    ) {
                        type = if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            "Wi-Fi"
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            "\u043c\u043e\u0431\u0438\u043b\u044c\u043d\u044b\u0439 \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442"
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            "\u043a\u0430\u0431\u0435\u043b\u044c"
                        } else {
                            "\u0434\u0440\u0443\u0433\u0430\u044f"
                        }
                        // Wi-Fi wins over any other connected network
                        if (type == "Wi-Fi") {
                            break
                        }
                    }
                }
                var telephony = activity.getSystemService(TelephonyManager::class.java)
                // The operator name is read for the default data subscription when one is set;
                // otherwise the default TelephonyManager is used.
                val dataSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId()
                if (telephony != null && dataSubscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    telephony = telephony.createForSubscriptionId(dataSubscriptionId)
                }
                // operator stays empty when telephony is unavailable or the name is null.
                var operator = ""
                if (telephony != null) {
                    val operatorName: String? = telephony.networkOperatorName
                    if (operatorName != null) {
                        operator = operatorName
                    }
                }
                result.success(mapOf("type" to type, "operator" to operator))
            }

            "ping" -> Thread(
                NetworkProbeTask(
                    call.argument<String>("host")!!,
                    call.argument<Number>("port")!!.toInt(),
                    activity,
                    result,
                    0
                )
            ).start()

            "probe" -> {
                // A missing config throws at !!, while a missing timeout falls back to 5000.
                val config = call.argument<String>("config")!!
                val timeout = call.argument<Int>("timeout") ?: 5000
                Thread(NetworkProbeTask(config, timeout, activity, result, 1)).start()
            }

            "start" -> {
                val config = call.arguments as String
                // prepare returns an Intent when user consent is still needed. In that case config
                // and result are parked in pendingResult, the consent screen is started with
                // requestCode, and the reply is left to whatever handles that activity result. A
                // null Intent means consent already exists, so the config is saved and the service
                // started right away.
                VpnService.prepare(activity)?.let {
                    activity.pendingResult = (config to result)
                    activity.startActivityForResult(it, activity.requestCode)
                } ?: run {
                    activity.run {
                        // The config is saved under params in tunnel_native before the service
                        // starts; saveParams writes the same key.
                        getSharedPreferences("tunnel_native", Context.MODE_PRIVATE).edit()
                            .putString("params", config).apply()
                        startForegroundService(Intent(this, TunnelService::class.java).setAction("com.tunnel.START"))
                    }
                    result.success(true)
                }
            }

            "stop" -> {
                // Answers true as soon as the stop intent is sent, without waiting for the
                // service.
                activity.startService(Intent(activity, TunnelService::class.java).setAction("com.tunnel.STOP"))
                result.success(true)
            }

            "state" -> result.success(MainActivity.buildResult(TunnelService.status))

            "device" -> result.success(
                mapOf(
                    "os" to "Android",
                    "osVersion" to Build.VERSION.RELEASE,
                    "model" to "${Build.MANUFACTURER} ${Build.MODEL}",
                    "filesDir" to activity.filesDir.absolutePath,
                    "tv" to (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                            (activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION).toString()
                )
            )

            "openUrl" -> result.success(
                try {
                    // Any exception from casting, parsing or starting the activity yields false
                    // instead of an error reply.
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(call.arguments as String)
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ); true
                } catch (e: Exception) {
                    false
                }
            )

            "fetchViaVpn" -> Thread(
                MultiModeTask(
                    call.argument<String>("url")!!,
                    call.argument<String>("headers") ?: "",
                    activity,
                    result,
                    0
                )
            ).start()

            "setAutoConnect" -> {
                // A non-Boolean argument throws ClassCastException here, before anything is
                // stored.
                val enabled = call.arguments as Boolean
                activity.getSharedPreferences("tunnel_native", Context.MODE_PRIVATE).edit()
                    .putBoolean("auto", enabled).apply()
                result.success(true)
            }

            "saveParams" -> {
                val params = call.arguments as String
                activity.getSharedPreferences("tunnel_native", Context.MODE_PRIVATE).edit()
                    .putString("params", params).apply()
                result.success(true)
            }

            "setTile" -> {
                val enabled = call.arguments as Boolean
                // The tile component is enabled or disabled first, with DONT_KILL_APP so the
                // running app is not stopped by the change.
                activity.packageManager.setComponentEnabledSetting(
                    ComponentName(activity, VpnTile::class.java),
                    if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
                // The reply says whether an add-tile request was made, not whether it was
                // accepted. It is true only when enabling on API 33 or later and the call did not
                // throw; the outcome itself goes to IntegerConsumer.
                var requested = true
                if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    try {
                        activity.getSystemService(StatusBarManager::class.java)!!.requestAddTileService(
                            ComponentName(activity, VpnTile::class.java),
                            activity.getString(R.string.tile_label),
                            Icon.createWithResource(activity, R.drawable.ic_tile),
                            activity.mainExecutor,
                            IntegerConsumer()
                        )
                    } catch (e: Exception) {
                        requested = false
                    }
                } else {
                    requested = false
                }
                result.success(requested)
            }

            "tileEnabled" -> result.success(
                activity.packageManager.getComponentEnabledSetting(ComponentName(activity, VpnTile::class.java)) ==
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            )

            "takeLink" -> result.success(activity.pendingLink.also { activity.pendingLink = null })
            "version" -> result.success(Core.version())
            "installApk" -> Thread(
                ApkInstallTask(
                    activity,
                    call.arguments as String,
                    result,
                    7
                )
            ).start()

            else -> result.notImplemented()
        }
    }

    /**
     * Reads the handled flag from a JSON reply. Null output, or a key that is missing or not
     * boolean, leaves it false, and the latter case is logged. The value goes to the G.f_2 held by
     * the wrapped handler, two targets deep.
     */
    override fun n(output: Any?) {
        val outer = target as BridgeHandler
        var handled = false
        if (output != null) {
            try {
                handled = (output as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        (outer.target as G.f_2).e(handled)
    }

    override fun setZoom(f: Float): Boolean {
        val handler = target as W1.x_2
        return try {
            // A null c0 throws NullPointerException, which is not caught here. A missing camera i
            // throws W1.D_2 and yields false. The method returns true even when j() has no control
            // to zoom.
            val scanner = handler.c0!!
            val camera = scanner.i ?: throw W1.D_2()
            val control = camera.j()
            if (control != null) {
                (control as H.c_2).h(f)
            }
            true
        } catch (_: W1.D_2) {
            false
        }
    }

    /**
     * Closes the BarcodeScanner held as target when notified of completion.
     */
    override fun onComplete(task: I1.j_2) {
        (target as BarcodeScanner).close()
    }

    /**
     * Forwards the failure text to the target callback, using toString when the exception has no
     * localized message.
     */
    override fun onFailure(e: Exception) {
        (target as Function1<String, Any?>).invoke(e.localizedMessage ?: e.toString())
    }
}
