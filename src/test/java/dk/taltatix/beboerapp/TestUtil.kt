package dk.taltatix.beboerapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.utils.ApiService
import dk.taltatix.beboerapp.utils.AppService
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.LoginService
import dk.taltatix.beboerapp.utils.NemIdService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** Runs the paused main looper until [done] or the timeout: work finishing on other threads posts back to it. */
fun idleMainUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}

/** The server that -Dbeboerapp.api names, or else the stub API (stubs/api) started in-process on a free port. */
val apiAddress: String by lazy {
    System.getProperty("beboerapp.api") ?: "http://127.0.0.1:${api.StubApi.start(0).address.port}"
}

/** Points the app's services at [apiAddress]; EncryptedSharedPreferences gets its keystore. */
fun useStubApi() {
    FakeAndroidKeyStore.install()
    CoreAppService.instance.baseAddress = apiAddress
    AppService.instance.baseAddress = apiAddress
    NemIdService.instance.baseAddress = apiAddress
}

const val USERNAME = "anne.jensen"
const val ACCESS_CODE = "482913"

/** Signs the seeded tenant in through LoginService, as LoginActivity does, and waits for its settings. */
fun signIn(remember: Boolean = false): AuthenticationResult {
    useStubApi()
    var outcome: Any? = null
    LoginService.instance.login(object : ViewModel() {}, USERNAME, "", ACCESS_CODE, remember, RuntimeEnvironment.getApplication(),
        object : CoreApiService.OnResponseListener<AuthenticationResult> {
            override fun onSuccess(result: AuthenticationResult) { outcome = result }
            override fun onFailed(message: String) { outcome = message }
            override fun onError(message: String) { outcome = message }
        })
    idleMainUntil { outcome != null }
    return outcome as? AuthenticationResult ?: throw AssertionError("sign-in failed: $outcome")
}

/** Records the first answer of an API call, whichever listener kind it takes. */
class Answer<T> : ApiService.OnResponseListener<T>, ApiService.OnEmptyResponseListener {
    @Volatile var value: Any? = null
    override fun onSuccess(result: T) { value = result }
    override fun onSuccess() { value = Unit }
    override fun onFailed(message: String) { value = "onFailed $message" }
    override fun onError(message: String) { value = "onError $message" }
}

/** Makes an API call and waits for its answer: the result, Unit, or "onFailed <message>" / "onError <message>". */
fun <T> answer(call: (Answer<T>) -> Unit): Any? = Answer<T>().also { call(it); idleMainUntil { it.value != null } }.value

/** Makes an API call that must succeed and returns its result. */
inline fun <reified T> result(noinline call: (Answer<T>) -> Unit): T = answer(call).let { it as? T ?: throw AssertionError("$it") }

/** The text of the TextView [id] in the activity. */
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Taps the toolbar's navigation button (drawer or Up) and lets the drawer settle. */
fun clickToolbarNavigation(activity: Activity) {
    val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
    (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
    drawFrames(activity)
}

/** Draws the window for 800 ms: what slides only while drawn (computeScroll: drawer, smooth scroll) settles. */
fun drawFrames(activity: Activity) {
    val root = activity.window.decorView
    val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
    repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        root.draw(canvas)
    }
}

/** The texts the activity's window shows, one per line, and a PNG of it in target/screens/[name].png. */
fun showScreen(activity: Activity, name: String): String {
    val root = activity.window.decorView
    val texts = ArrayList<String>()
    fun collect(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
    }
    collect(root)
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    val out = File("target/screens/$name.png")
    out.parentFile!!.mkdirs()
    out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("== $name (${out.path})\n" + texts.joinToString("\n"))
    return texts.joinToString("\n")
}

/** The texts of [view] and its visible children, in order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The list's rows, each bound afresh as the list binds a row scrolled into view. */
@Suppress("UNCHECKED_CAST")
fun rows(list: RecyclerView): List<View> = (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { a ->
    (0 until a.itemCount).map { a.createViewHolder(list, a.getItemViewType(it)).also { h -> a.bindViewHolder(h, it) }.itemView }
}

/** The files of the app's auth_db that this process holds open (none where /proc is missing). */
fun authDbFiles() = File("/proc/self/fd").listFiles().orEmpty().map { runCatching { it.canonicalPath }.getOrDefault("") }
    .filter { it.startsWith(RuntimeEnvironment.getApplication().getDatabasePath("auth_db").canonicalPath) }

/** A server on a free port that answers every request with 200 and [body]. */
fun answeringServer(body: () -> String): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { ex -> body().toByteArray().let { b -> ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } } }
    start()
}

/** Points the app's services at a closed port, so every call fails. */
fun useDeadApi() {
    CoreAppService.instance.baseAddress = "http://127.0.0.1:9"
    AppService.instance.baseAddress = "http://127.0.0.1:9"
}
