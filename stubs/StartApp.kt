// The start: on a phone Android starts the app through its launcher activity; here Robolectric is that host.
// Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.github.symerio.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.github.symerio.MainActivity
import com.github.symerio.ui.MainTab
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Launches MainActivity under Robolectric after PhoneRule (rule order 0) has set up the phone,
 * then for each MainTab clicks the first node with its label, waits, saves the window as a PNG
 * under target/screens and prints the unmerged tree's texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartApp {
    // A user's phone: two SIMs, Shizuku installed, running and permitted.
    @get:Rule(order = 0) val phone = PhoneRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val out = File("target/screens").apply { mkdirs() }
        val activity = compose.activity
        for (tab in MainTab.entries) {
            compose.onAllNodesWithText(activity.getString(tab.labelRes))[0].performClick()
            compose.waitForIdle()
            Thread.sleep(1500)
            compose.waitForIdle()
            val root = activity.window.decorView.rootView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "${tab.ordinal + 1}-${tab.name.lowercase()}.png").outputStream().use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("== ${tab.name}")
            texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        }
    }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            node.children.flatMap { texts(it) }
}
