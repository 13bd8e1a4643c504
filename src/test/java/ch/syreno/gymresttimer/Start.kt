/*
 * Renders MainActivity's window into a bitmap the size of its decor view and saves it as a PNG;
 * NATIVE graphics mode is what makes Canvas drawing give real pixels under Robolectric.
 */
package ch.syreno.gymresttimer

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start: runs MainActivity in its host, Robolectric, as the launcher does, and writes what the
 * screen shows to target/screenshot.png. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        // setup() has already laid the decor view out, and createBitmap rejects a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
