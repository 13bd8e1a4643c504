/*
 * Shows an about screen with the version label, device and screen details, and a hidden
 * diagnostics text. The views are bound in onCreate before any text is set. A tap counter shared
 * by the handlers reveals the diagnostics after repeated taps, and leaving the screen hides them
 * again.
 */
package ch.syreno.gymresttimer

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class About : AppCompatActivity() {

    lateinit var versionText: TextView
    lateinit var deviceInfoText: TextView
    lateinit var debugText: TextView
    private var tapCount = 0

    /**
     * The label comes from two ReviewManager checks: paid and supported gives pro_version, paid
     * but not supported gives noads_version, and not paid gives free_version.
     */
    private fun buildVersionName(): String {
        val rm = ReviewManager()
        rm.initPrefs(this)
        val isProVersion = rm.isPaid(this)
        val isNoAdVersion = rm.isSupported(this)
        return if (isProVersion) {
            getString(if (isNoAdVersion) R.string.pro_version else R.string.noads_version)
        } else {
            getString(R.string.free_version)
        }
    }

    private fun bindViews() {
        versionText = findViewById(R.id.txtVersion)
        deviceInfoText = findViewById(R.id.txtDeviceInfo)
        debugText = findViewById(R.id.txtDebugInfo)
    }

    fun DevInfoClick(v: View) {
        // Debug info is revealed once the device info has been tapped often enough
        if (tapCount++ > 4) {
            val rm = ReviewManager()
            rm.initPrefs(this)
            val diagnosticInfo = rm.describePrefs(this)
            debugText.text = diagnosticInfo
            debugText.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the diagnostics and zeroes the counter, exactly as onBackPressed does.
     */
    fun btnClick(v: View) {
        super.onBackPressed()
        debugText.visibility = View.GONE
        tapCount = 0
    }

    override fun onBackPressed() {
        super.onBackPressed()
        debugText.visibility = View.GONE
        tapCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        bindViews()
        tapCount = 0

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        versionText.text = "GRT Version: 4.6.26 ${buildVersionName()}"
        var deviceInfo = "OS Version: ${System.getProperty("os.version")} (${Build.VERSION.INCREMENTAL})"
        deviceInfo += "\nOS API Level: ${Build.VERSION.SDK_INT}, (Release: ${Build.VERSION.RELEASE})"
        deviceInfo += "\nDevice: ${Build.DEVICE}"
        deviceInfo += "\nModel (and Product): ${Build.MODEL} (${Build.PRODUCT})"
        // The non-breaking space keeps "height:" on the same line as its value.
        deviceInfo += "\nScreen width: ${metrics.widthPixels} px, height:\u00A0${metrics.heightPixels} px."
        deviceInfoText.text = deviceInfo
    }
}
