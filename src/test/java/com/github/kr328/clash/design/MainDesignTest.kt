/*
 * Robolectric tests of MainDesign's view tree, which is reached by child position. content is the
 * root's first child, its children are the cards in layout order, and the status card's third
 * child holds the action and forwarded texts. The tests check which request each card click sends,
 * how the running state changes texts and card colours, and how surface insets become paddings.
 * The positions are hard-coded, so reordering the layout breaks these getters before any assertion
 * runs.
 */
package com.github.kr328.clash.design

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.kr328.clash.design.ui.Insets
import com.google.android.material.card.MaterialCardView
import com.idfly.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainDesignTest {
    private val context by lazy { ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BootstrapTheme) }
    /**
     * JUnit makes a new instance of the class for each test, so each test builds a fresh
     * MainDesign.
     */
    private val design by lazy { MainDesign(context) }
    private val content get() = (design.root as ViewGroup).getChildAt(0) as ViewGroup
    private val statusCard get() = content.getChildAt(0) as MaterialCardView
    private val statusTexts get() = statusCard.getChildAt(2) as ViewGroup

    @Test
    fun cardClicksSendTheirRequests() {
        // Status, proxy, (mode), settings and help cards in layout order.
        for (index in listOf(0, 1, 3, 4)) content.getChildAt(index).performClick()
        // tryReceive never waits. A card that sent nothing leaves a null in the list, so the
        // assertion fails instead of hanging. Index 2, the mode card, is not clicked and so sends
        // nothing here.
        val sent = List(4) { design.requests.tryReceive().getOrNull() }
        assertEquals(
            listOf(
                MainDesign.Request.ToggleStatus, MainDesign.Request.OpenProxy,
                MainDesign.Request.OpenSettings, MainDesign.Request.OpenHelp,
            ),
            sent,
        )
    }

    @Test
    fun runningStateSwitchesTextColourAndForwardedLine() {
        val action = statusTexts.getChildAt(0) as TextView
        val forwarded = statusTexts.getChildAt(1) as TextView
        // The forwarded amount is set before the state changes. The line then shows it with the
        // word forwarded appended, and only while running.
        design.setForwarded("1.2 MiB")
        design.setClashRunning(true)
        assertEquals("Disconnect", action.text.toString())
        assertEquals("1.2 MiB forwarded", forwarded.text.toString())
        assertEquals(View.VISIBLE, forwarded.visibility)
        // cardBackgroundColor is a ColorStateList, so its default colour is compared with the
        // resolved colour resource.
        assertEquals(context.getColor(R.color.color_clash_started), statusCard.cardBackgroundColor.defaultColor)

        // Stopping hides the forwarded line and gives the mode card, at index 2, the stopped
        // colour.
        design.setClashRunning(false)
        assertEquals("Connect", action.text.toString())
        assertEquals(View.GONE, forwarded.visibility)
        val modeCard = content.getChildAt(2) as MaterialCardView
        assertEquals(context.getColor(R.color.color_clash_stopped), modeCard.cardBackgroundColor.defaultColor)
    }

    @Test
    fun surfaceInsetsReachThePaddings() {
        // The first and third values go to the root's start and end padding (4 and 8). The second
        // and fourth reach the content's top and bottom padding, growing from 24 to 80 and from 16
        // to 40.
        design.surface.setInsets(Insets(4, 24, 8, 16))
        assertEquals(listOf(4, 8), listOf(design.root.paddingStart, design.root.paddingEnd))
        // 56 px above for the bar, 24 px below.
        assertEquals(listOf(80, 40), listOf(content.paddingTop, content.paddingBottom))
    }
}
