/*
 * Shows a plain white view without the status bar and posts finish() on the main looper; with no
 * extra the flash lasts 1200 ms.
 */
package ch.syreno.gymresttimer

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * A bright full-screen flash for the milliseconds in the extra "key", then it finishes itself.
 */
class Flash : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(View(this).apply { setBackgroundColor(Color.WHITE) })
        val duration = intent.getIntExtra("key", 1200)
        // The delay counts from onCreate, so a zero or negative extra closes the flash at once.
        Handler(Looper.getMainLooper()).postDelayed({ finish() }, duration.toLong())
    }
}
