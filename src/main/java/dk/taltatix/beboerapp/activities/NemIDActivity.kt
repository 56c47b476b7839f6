package dk.taltatix.beboerapp.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import dk.taltatix.beboerapp.R

/**
 * Hosts the NemID client page in a WebView. The page asks for its parameters and answers with the
 * Base64 flow response, which is handed back to LoginActivity and MainActivity through their
 * flowResponse fields before this activity closes.
 */
class NemIDActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val baseUrl = intent.getStringExtra(getString(R.string.nemid_login_baseurl)) ?: ""
        val url = intent.getStringExtra(getString(R.string.nemid_login_url)) ?: ""
        val parameters = intent.getStringExtra(getString(R.string.nemid_login_parameters)) ?: "{}"
        val width = intent.getStringExtra(getString(R.string.nemid_login_width)) ?: "0"
        val height = intent.getStringExtra(getString(R.string.nemid_login_height)) ?: "0"

        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(this, BRIDGE_NAME)
        setContentView(webView)

        // The client runs in an iframe from baseUrl. It asks for its parameters with
        // "SendParameters" and ends with "changeResponseAndSubmit", whose content is the flow
        // response.
        val page = """
            <html><body style="margin:0">
            <iframe id="nemid_iframe" src="$url" style="border:0;width:${width}px;height:${height}px"></iframe>
            <script>
            var parameters = $parameters;
            window.addEventListener("message", function (e) {
                var message = JSON.parse(e.data);
                if (message.command === "SendParameters") {
                    document.getElementById("nemid_iframe").contentWindow.postMessage(
                        JSON.stringify({ command: "parameters", content: JSON.stringify(parameters) }), "$baseUrl");
                } else if (message.command === "changeResponseAndSubmit") {
                    $BRIDGE_NAME.onFlowResponse(message.content);
                }
            });
            </script>
            </body></html>
        """.trimIndent()
        webView.loadDataWithBaseURL(baseUrl, page, "text/html", "utf-8", null)
    }

    /**
     * Called by the page on the WebView's bridge thread. MainActivity gates on its own field, so
     * both are written.
     */
    @JavascriptInterface
    fun onFlowResponse(response: String) {
        LoginActivity.flowResponse = response
        MainActivity.flowResponse = response
        runOnUiThread { finish() }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val BRIDGE_NAME = "NemIDBridge"
    }
}
