package app.fds.textviews

import androidx.compose.foundation.layout.D_2
import androidx.compose.foundation.layout.F0_2
import androidx.compose.foundation.layout.G_2
import androidx.compose.foundation.layout.H_2
import androidx.compose.foundation.layout.R0_2
import androidx.compose.foundation.layout.V0_2
import androidx.compose.foundation.layout.X0_2
import androidx.compose.foundation.layout.h_2
import androidx.compose.foundation.layout.w_2
import androidx.compose.material.Y1_2
import androidx.compose.runtime.C_2
import androidx.compose.runtime.m1_2
import androidx.compose.runtime.q
import androidx.compose.runtime.t2_2
import androidx.compose.ui.e_2
import androidx.compose.ui.graphics.L_2
import androidx.compose.ui.graphics.painter.b_2
import androidx.compose.ui.k_2
import androidx.compose.ui.m_2
import androidx.compose.ui.node.g_2
import e1.d_2
import kotlin.NoWhenBranchMatchedException
import ui.theme.FdsTheme
import ve.J_2

/**
 * Box holding a column. The first child is a row with a 26-sized icon and the text. Optional
 * trailing content sits in a second column offset past the icon. changed holds 3-bit slots from
 * bit 1: text 0xe, icon 0x70, modifier 0x380, textAlign 0x1c00, textStyle 0xe000, textColor
 * 0x70000, trailing 0x380000. default holds one bit per parameter in the same order.
 */
fun FdsBigIconListItem(
    text: String,
    icon: Int,
    modifier: m_2?,
    textAlign: Int,
    textStyle: TextViewUtils.TextStyle?,
    textColor: Long,
    trailingContent: He.q<in G_2, in q, in Int, J_2>?,
    composer: q,
    changed: Int,
    default: Int
) {
    // Bit flags recording which parameters changed since the last composition
    var dirty = changed
    val restartComposer = composer.h(1217170553)
    // A defaulted first argument is marked static (6 in its slot) without a check.
    if (default and 1 != 0) {
        dirty = changed or 6
    } else if (changed and 6 == 0) {
        dirty = (if (restartComposer.V(text)) 4 else 2) or changed
    }
    if (default and 2 != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x30 == 0) {
        dirty = dirty or (if (restartComposer.d(icon)) 32 else 16)
    }
    val modifierDefault = default and 4
    var currentModifier = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x180
    } else if (changed and 0x180 == 0) {
        dirty = dirty or (if (restartComposer.V(modifier)) 256 else 128)
    }
    // textAlign, textStyle and textColor have no separate default branch. A defaulted one is
    // marked 1024, 8192 or 65536 (2, same, in its slot) without a check, then cleared again once
    // its default is resolved.
    var currentTextAlign = textAlign
    if (changed and 0xc00 == 0) {
        dirty = dirty or (if (default and 8 == 0 && restartComposer.d(textAlign)) 2048 else 1024)
    }
    var currentTextStyle = textStyle
    if (changed and 0x6000 == 0) {
        dirty = dirty or (if (default and 0x10 == 0 && restartComposer.V(textStyle)) 16384 else 8192)
    }
    var currentTextColor = textColor
    if (changed and 0x30000 == 0) {
        dirty = dirty or (if (default and 0x20 == 0 && restartComposer.e(textColor)) 131072 else 65536)
    }
    val trailingDefault = default and 0x40
    var currentTrailing = trailingContent
    if (trailingDefault != 0) {
        dirty = dirty or 0x180000
    } else if (changed and 0x180000 == 0) {
        dirty = dirty or (if (restartComposer.D(trailingContent)) 1048576 else 524288)
    }
    // Skip rule. 0x92493 selects bit 0 plus the low bit of each 3-bit parameter slot. 599186
    // (0x92492) requires bit 0 clear and every slot reading 2 (same) or 6 (static), so no
    // parameter is known to differ. The restart lambda sets bit 0, so a restart never matches.
    // Adding a parameter means widening both constants by one slot.
    if (dirty and 0x92493 == 599186 && restartComposer.i()) {
        restartComposer.J()
    } else {
        restartComposer.E()
        // Bit 0 of changed is set only by the restart lambda at the end. On that path, unless M()
        // returns true, the current* values captured last time are reused instead of resolving
        // defaults again. The slots of defaulted parameters are still zeroed.
        if (changed and 1 != 0 && !restartComposer.M()) {
            restartComposer.J()
            if (default and 8 != 0) {
                dirty = dirty and 0x1c00.inv()
            }
            if (default and 0x10 != 0) {
                dirty = dirty and 0xe000.inv()
            }
            if (default and 0x20 != 0) {
                dirty = dirty and 0x70000.inv()
            }
        } else {
            // Resolves every parameter whose default bit is set. The modifier falls back to m_2.e
            // and trailing to null. The three style values come from TextViewUtils. Their slots
            // are zeroed because the incoming flags describe the omitted argument, not the value
            // put in its place.
            if (modifierDefault != 0) {
                currentModifier = m_2.e
            }
            if (default and 8 != 0) {
                currentTextAlign = TextViewUtils.Defaults.defaultTextAlign(restartComposer, 6)
                dirty = dirty and 0x1c00.inv()
            }
            if (default and 0x10 != 0) {
                currentTextStyle = TextViewUtils.ListDefaults.defaultTextStyle(restartComposer, 6)
                dirty = dirty and 0xe000.inv()
            }
            if (default and 0x20 != 0) {
                currentTextColor = TextViewUtils.Defaults.defaultTextColor(restartComposer, 6)
                dirty = dirty and 0x70000.inv()
            }
            if (trailingDefault != 0) {
                currentTrailing = null
            }
        }
        restartComposer.w()
        // This trace start and the C_2.p() at the end are guarded by the same C_2.m() check. Keep
        // them paired.
        if (C_2.m()) {
            C_2.q(1217170553, dirty, -1, "de.example.android.adc.fds.atoms.textviews.FdsBigIconListItem (ListItem.kt:273)")
        }
        // Fixed sizes, unlike contentIndent and leadingGap, which come from the theme: icon 26,
        // and 2 for the row offset and the box's explicit value.
        val iconSize = t1.i_2.k(26f)
        val spacing = t1.i_2.k(2f)
        val theme = FdsTheme.INSTANCE
        val themeStability = FdsTheme.STABILITY
        val contentIndent = theme.spacings(restartComposer, themeStability).contentIndent()
        // textPadding uses contentIndent and 2 as its first two values and zero for the other two.
        val textPadding = F0_2.h(contentIndent, spacing, t1.i_2.k(0f), t1.i_2.k(0f))
        // Default mask 1 ignores the first 0f placeholder, so only spacing is explicit.
        val boxModifier = F0_2.p(currentModifier, 0.0f, spacing, 1, null)
        val alignment = e_2.a
        val boxMeasurePolicy = androidx.compose.foundation.layout.q.i(alignment.o(), false)
        val compositeKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
        val currentCompositionLocalMap = restartComposer.r()
        val materializedModifier = k_2.e(restartComposer, boxModifier)
        val nodeCompanion = g_2.g_4
        val factory = nodeCompanion.b()
        if (restartComposer.j() == null) {
            androidx.compose.runtime.m_2.d()
        }
        // Every layout node follows the same sequence: G(), then T(factory) or s() depending on
        // f(), then five updater writes, and a matching v() after its content. Box, column and row
        // are each closed by one v() later, so the counts must stay equal.
        restartComposer.G()
        if (restartComposer.f()) {
            restartComposer.T(factory)
        } else {
            restartComposer.s()
        }
        val boxUpdater = t2_2.b(restartComposer)
        t2_2.f(boxUpdater, boxMeasurePolicy, nodeCompanion.d())
        t2_2.f(boxUpdater, currentCompositionLocalMap, nodeCompanion.f())
        t2_2.c(boxUpdater, compositeKeyHash, nodeCompanion.c())
        t2_2.d(boxUpdater, nodeCompanion.a())
        t2_2.f(boxUpdater, materializedModifier, nodeCompanion.e())
        val boxScope = w_2.a
        val modifierCompanion = m_2.e
        val arrangement = h_2.a
        val columnMeasurePolicy = D_2.a(arrangement.i(), alignment.k(), restartComposer, 0)
        val columnKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
        val columnLocalMap = restartComposer.r()
        val columnModifier = k_2.e(restartComposer, modifierCompanion)
        val columnFactory = nodeCompanion.b()
        if (restartComposer.j() == null) {
            androidx.compose.runtime.m_2.d()
        }
        restartComposer.G()
        if (restartComposer.f()) {
            restartComposer.T(columnFactory)
        } else {
            restartComposer.s()
        }
        val columnUpdater = t2_2.b(restartComposer)
        t2_2.f(columnUpdater, columnMeasurePolicy, nodeCompanion.d())
        t2_2.f(columnUpdater, columnLocalMap, nodeCompanion.f())
        t2_2.c(columnUpdater, columnKeyHash, nodeCompanion.c())
        t2_2.d(columnUpdater, nodeCompanion.a())
        t2_2.f(columnUpdater, columnModifier, nodeCompanion.e())
        val columnScope = H_2.a
        // Mask 14 (0b1110) keeps only the first value explicit, so the row gets spacing (2) there.
        // The three 0f placeholders are ignored.
        val rowPadding = F0_2.r(modifierCompanion, spacing, 0.0f, 0.0f, 0.0f, 14, null)
        val rowMeasurePolicy = R0_2.b(arrangement.h(), alignment.l(), restartComposer, 0)
        val rowKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
        val rowLocalMap = restartComposer.r()
        val rowModifier = k_2.e(restartComposer, rowPadding)
        val rowFactory = nodeCompanion.b()
        if (restartComposer.j() == null) {
            androidx.compose.runtime.m_2.d()
        }
        restartComposer.G()
        if (restartComposer.f()) {
            restartComposer.T(rowFactory)
        } else {
            restartComposer.s()
        }
        val rowUpdater = t2_2.b(restartComposer)
        t2_2.f(rowUpdater, rowMeasurePolicy, nodeCompanion.d())
        t2_2.f(rowUpdater, rowLocalMap, nodeCompanion.f())
        t2_2.c(rowUpdater, rowKeyHash, nodeCompanion.c())
        t2_2.d(rowUpdater, nodeCompanion.a())
        t2_2.f(rowUpdater, rowModifier, nodeCompanion.e())
        val rowScope = V0_2.a
        val iconModifier = X0_2.r(modifierCompanion, iconSize)
        val shiftedDirty = dirty shr 3
        // icon slot 0x70 >> 3 = 0xe, the first-argument slot of d_2.c. 0xdb0 marks the next three
        // arguments static (6 per slot).
        Y1_2.c(d_2.c(icon, restartComposer, shiftedDirty and 0xe), null, iconModifier, L_2.b.e(), restartComposer, b_2.g or 0xdb0, 0)
        // A null textStyle passed with default bit 0x10 clear, or any value outside these four,
        // ends in NoWhenBranchMatchedException.
        when (currentTextStyle) {
            TextViewUtils.TextStyle.Body1Regular -> {
                restartComposer.W(-742891187)
                // Flags for the callee. text (0xe) and textAlign (0x1c00) stay in place as its 1st
                // and 4th arguments. textColor 0x70000 >> 3 = 0xe000 moves to the 5th. Default
                // mask 98 (0b1100010) leaves the 2nd, 6th and 7th arguments at their defaults, so
                // the null and the two zeros are never read.
                Body1Text.fdsBody1Regular(
                    text, null, textPadding, currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (dirty and 0x1c0e) or (shiftedDirty and 0xe000), 98
                )
                restartComposer.P()
            }
            TextViewUtils.TextStyle.Body1Semibold -> {
                restartComposer.W(-742882578)
                Body1Text.fdsBody1SemiBold(
                    text, null, textPadding, currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (dirty and 0x1c0e) or (shiftedDirty and 0xe000), 98
                )
                restartComposer.P()
            }
            TextViewUtils.TextStyle.Body2Regular -> {
                restartComposer.W(-742873971)
                Body2Text.fdsBody2Regular(
                    text, null, textPadding, currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (dirty and 0x1c0e) or (shiftedDirty and 0xe000), 98
                )
                restartComposer.P()
            }
            TextViewUtils.TextStyle.Body2Semibold -> {
                restartComposer.W(-742865362)
                Body2Text.fdsBody2SemiBold(
                    text, null, textPadding, currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (dirty and 0x1c0e) or (shiftedDirty and 0xe000), 98
                )
                restartComposer.P()
            }
            else -> {
                // The W/P pair is closed before the throw, as in every other branch, so the pairs
                // stay balanced on every path.
                restartComposer.W(-742892469)
                restartComposer.P()
                throw NoWhenBranchMatchedException()
            }
        }
        // Closes the row. The trailing column below is its sibling inside the outer column.
        restartComposer.v()
        // The trailing group is opened even when trailing is null, so this W/P pair is balanced
        // either way.
        restartComposer.W(-1535087047)
        if (currentTrailing != null) {
            // First value is iconSize plus leadingGap (26 + gap), second is verticalSpacing. Mask
            // 12 leaves the last two at their defaults.
            val trailingPadding = F0_2.r(
                modifierCompanion,
                t1.i_2.k(iconSize + theme.spacings(restartComposer, themeStability).leadingGap()),
                theme.spacings(restartComposer, themeStability).verticalSpacing(),
                0.0f, 0.0f, 12, null
            )
            val trailingMeasurePolicy = D_2.a(arrangement.i(), alignment.k(), restartComposer, 0)
            val trailingKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
            val trailingLocalMap = restartComposer.r()
            val trailingModifier = k_2.e(restartComposer, trailingPadding)
            val trailingFactory = nodeCompanion.b()
            if (restartComposer.j() == null) {
                androidx.compose.runtime.m_2.d()
            }
            restartComposer.G()
            if (restartComposer.f()) {
                restartComposer.T(trailingFactory)
            } else {
                restartComposer.s()
            }
            val trailingUpdater = t2_2.b(restartComposer)
            t2_2.f(trailingUpdater, trailingMeasurePolicy, nodeCompanion.d())
            t2_2.f(trailingUpdater, trailingLocalMap, nodeCompanion.f())
            t2_2.c(trailingUpdater, trailingKeyHash, nodeCompanion.c())
            t2_2.d(trailingUpdater, nodeCompanion.a())
            t2_2.f(trailingUpdater, trailingModifier, nodeCompanion.e())
            // trailing slot 0x380000 >> 15 = 0x70, the second-argument slot. The 6 marks the scope
            // argument static.
            currentTrailing.p(columnScope, restartComposer, 6 or ((dirty shr 15) and 0x70))
            restartComposer.v()
        }
        // P() closes the trailing group, then two v() calls close the column and the box.
        restartComposer.P()
        restartComposer.v()
        restartComposer.v()
        if (C_2.m()) {
            C_2.p()
        }
    }
    // When k() returns a scope, the lambda re-invokes this function with the resolved current*
    // values and bit 0 set in changed, which forces it past the skip check. default is passed on
    // unchanged.
    val scope = restartComposer.k()
    if (scope != null) {
        scope.a { nextComposer, _ ->
            FdsBigIconListItem(
                text, icon, currentModifier, currentTextAlign, currentTextStyle, currentTextColor, currentTrailing,
                nextComposer, m1_2.a(changed or 1), default
            )
            J_2.a
        }
    }
}

/**
 * Same box and column layout as FdsBigIconListItem, with a 12-sized bullet before the text. Slots:
 * text 0xe, modifier 0x70, textAlign 0x380, textStyle 0x1c00, textColor 0xe000, bulletIcon
 * 0x70000, bulletColor 0x380000, trailing 0x1c00000. default bits follow the same order, 1 through
 * 0x80.
 */
fun FdsBulletListItem(
    text: String,
    modifier: m_2?,
    textAlign: Int,
    textStyle: TextViewUtils.TextStyle?,
    textColor: Long,
    bulletIcon: Int,
    bulletColor: Long,
    trailingContent: He.q<in G_2, in q, in Int, J_2>?,
    composer: q,
    changed: Int,
    default: Int
) {
    // Bit flags recording which parameters changed since the last composition
    var dirty = changed
    val restartComposer = composer.h(-1176189607)
    if (default and 1 != 0) {
        dirty = changed or 6
    } else if (changed and 6 == 0) {
        dirty = (if (restartComposer.V(text)) 4 else 2) or changed
    }
    val modifierDefault = default and 2
    var currentModifier = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x30 == 0) {
        dirty = dirty or (if (restartComposer.V(modifier)) 32 else 16)
    }
    var currentTextAlign = textAlign
    if (changed and 0x180 == 0) {
        dirty = dirty or (if (default and 4 == 0 && restartComposer.d(textAlign)) 256 else 128)
    }
    var currentTextStyle = textStyle
    if (changed and 0xc00 == 0) {
        dirty = dirty or (if (default and 8 == 0 && restartComposer.V(textStyle)) 2048 else 1024)
    }
    var currentTextColor = textColor
    if (changed and 0x6000 == 0) {
        dirty = dirty or (if (default and 0x10 == 0 && restartComposer.e(textColor)) 16384 else 8192)
    }
    var currentBulletIcon = bulletIcon
    if (changed and 0x30000 == 0) {
        dirty = dirty or (if (default and 0x20 == 0 && restartComposer.d(bulletIcon)) 131072 else 65536)
    }
    var currentBulletColor = bulletColor
    if (changed and 0x180000 == 0) {
        dirty = dirty or (if (default and 0x40 == 0 && restartComposer.e(bulletColor)) 1048576 else 524288)
    }
    val trailingDefault = default and 0x80
    var currentTrailing = trailingContent
    if (trailingDefault != 0) {
        dirty = dirty or 0xc00000
    } else if (changed and 0xc00000 == 0) {
        dirty = dirty or (if (restartComposer.D(trailingContent)) 8388608 else 4194304)
    }
    // Same skip rule over nine slots, text through trailing. 0x492493 selects the bits and 4793490
    // is 0x492492, the same pattern with bit 0 clear.
    if (dirty and 0x492493 == 4793490 && restartComposer.i()) {
        restartComposer.J()
    } else {
        restartComposer.E()
        if (changed and 1 != 0 && !restartComposer.M()) {
            restartComposer.J()
            if (default and 4 != 0) {
                dirty = dirty and 0x380.inv()
            }
            if (default and 8 != 0) {
                dirty = dirty and 0x1c00.inv()
            }
            if (default and 0x10 != 0) {
                dirty = dirty and 0xe000.inv()
            }
            if (default and 0x20 != 0) {
                dirty = dirty and 0x70000.inv()
            }
            if (default and 0x40 != 0) {
                dirty = dirty and 0x380000.inv()
            }
        } else {
            if (modifierDefault != 0) {
                currentModifier = m_2.e
            }
            if (default and 4 != 0) {
                currentTextAlign = TextViewUtils.Defaults.defaultTextAlign(restartComposer, 6)
                dirty = dirty and 0x380.inv()
            }
            if (default and 8 != 0) {
                currentTextStyle = TextViewUtils.ListDefaults.defaultTextStyle(restartComposer, 6)
                dirty = dirty and 0x1c00.inv()
            }
            if (default and 0x10 != 0) {
                currentTextColor = TextViewUtils.Defaults.defaultTextColor(restartComposer, 6)
                dirty = dirty and 0xe000.inv()
            }
            if (default and 0x20 != 0) {
                currentBulletIcon = TextViewUtils.ListDefaults.defaultBulletIcon()
                dirty = dirty and 0x70000.inv()
            }
            if (default and 0x40 != 0) {
                // bulletColor defaults to the same value as textColor, so bullet and text match
                // unless either is overridden.
                currentBulletColor = TextViewUtils.Defaults.defaultTextColor(restartComposer, 6)
                dirty = dirty and 0x380000.inv()
            }
            if (trailingDefault != 0) {
                currentTrailing = null
            }
        }
        restartComposer.w()
        if (C_2.m()) {
            C_2.q(-1176189607, dirty, -1, "de.example.android.adc.fds.atoms.textviews.FdsBulletListItem (ListItem.kt:61)")
        }
        // Fixed bullet size. All offsets below come from the theme spacings.
        val bulletSize = t1.i_2.k(12f)
        val theme = FdsTheme.INSTANCE
        val themeStability = FdsTheme.STABILITY
        // Mask 1 keeps only verticalSpacing explicit.
        val boxModifier = F0_2.p(currentModifier, 0.0f, theme.spacings(restartComposer, themeStability).verticalSpacing(), 1, null)
        val alignment = e_2.a
        val boxMeasurePolicy = androidx.compose.foundation.layout.q.i(alignment.o(), false)
        val compositeKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
        val currentCompositionLocalMap = restartComposer.r()
        val materializedModifier = k_2.e(restartComposer, boxModifier)
        val nodeCompanion = g_2.g_4
        val factory = nodeCompanion.b()
        if (restartComposer.j() == null) {
            androidx.compose.runtime.m_2.d()
        }
        restartComposer.G()
        if (restartComposer.f()) {
            restartComposer.T(factory)
        } else {
            restartComposer.s()
        }
        val boxUpdater = t2_2.b(restartComposer)
        t2_2.f(boxUpdater, boxMeasurePolicy, nodeCompanion.d())
        t2_2.f(boxUpdater, currentCompositionLocalMap, nodeCompanion.f())
        t2_2.c(boxUpdater, compositeKeyHash, nodeCompanion.c())
        t2_2.d(boxUpdater, nodeCompanion.a())
        t2_2.f(boxUpdater, materializedModifier, nodeCompanion.e())
        val boxScope = w_2.a
        val modifierCompanion = m_2.e
        val arrangement = h_2.a
        val columnMeasurePolicy = D_2.a(arrangement.i(), alignment.k(), restartComposer, 0)
        val columnKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
        val columnLocalMap = restartComposer.r()
        val columnModifier = k_2.e(restartComposer, modifierCompanion)
        val columnFactory = nodeCompanion.b()
        if (restartComposer.j() == null) {
            androidx.compose.runtime.m_2.d()
        }
        restartComposer.G()
        if (restartComposer.f()) {
            restartComposer.T(columnFactory)
        } else {
            restartComposer.s()
        }
        val columnUpdater = t2_2.b(restartComposer)
        t2_2.f(columnUpdater, columnMeasurePolicy, nodeCompanion.d())
        t2_2.f(columnUpdater, columnLocalMap, nodeCompanion.f())
        t2_2.c(columnUpdater, columnKeyHash, nodeCompanion.c())
        t2_2.d(columnUpdater, nodeCompanion.a())
        t2_2.f(columnUpdater, columnModifier, nodeCompanion.e())
        val columnScope = H_2.a
        // The row's only explicit value is contentIndent (mask 14).
        val rowPadding = F0_2.r(modifierCompanion, theme.spacings(restartComposer, themeStability).contentIndent(), 0.0f, 0.0f, 0.0f, 14, null)
        val rowMeasurePolicy = R0_2.b(arrangement.h(), alignment.l(), restartComposer, 0)
        val rowKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
        val rowLocalMap = restartComposer.r()
        val rowModifier = k_2.e(restartComposer, rowPadding)
        val rowFactory = nodeCompanion.b()
        if (restartComposer.j() == null) {
            androidx.compose.runtime.m_2.d()
        }
        restartComposer.G()
        if (restartComposer.f()) {
            restartComposer.T(rowFactory)
        } else {
            restartComposer.s()
        }
        val rowUpdater = t2_2.b(restartComposer)
        t2_2.f(rowUpdater, rowMeasurePolicy, nodeCompanion.d())
        t2_2.f(rowUpdater, rowLocalMap, nodeCompanion.f())
        t2_2.c(rowUpdater, rowKeyHash, nodeCompanion.c())
        t2_2.d(rowUpdater, nodeCompanion.a())
        t2_2.f(rowUpdater, rowModifier, nodeCompanion.e())
        val rowScope = V0_2.a
        // Mask 13 (0b1101) keeps only the second value, verticalSpacing. The result is then sized
        // to 12.
        val bulletModifier = X0_2.r(
            F0_2.r(modifierCompanion, 0.0f, theme.spacings(restartComposer, themeStability).verticalSpacing(), 0.0f, 0.0f, 13, null),
            bulletSize
        )
        // bulletIcon 0x70000 >> 15 = 0xe (1st argument). bulletColor 0x380000 >> 9 = 0x1c00 (4th
        // argument). 0x30 marks the null 2nd argument static.
        Y1_2.c(
            d_2.c(currentBulletIcon, restartComposer, (dirty shr 15) and 0xe), null, bulletModifier, currentBulletColor,
            restartComposer, b_2.g or 0x30 or ((dirty shr 9) and 0x1c00), 0
        )
        // The text is set off from the bullet by bulletGap as its only explicit value (mask 14).
        val textModifier = F0_2.r(modifierCompanion, theme.spacings(restartComposer, themeStability).bulletGap(), 0.0f, 0.0f, 0.0f, 14, null)
        when (currentTextStyle) {
            TextViewUtils.TextStyle.Body1Regular -> {
                restartComposer.W(-1686185464)
                // text stays at 0xe and 0x180 marks the padding static. textAlign 0x380 << 3 =
                // 0x1c00. textColor is already at 0xe000. Mask 96 leaves the last two arguments at
                // their defaults, while the modifier is explicit.
                Body1Text.fdsBody1Regular(
                    text, textModifier, F0_2.e(t1.i_2.k(0f)), currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (dirty and 0xe) or 0x180 or ((dirty shl 3) and 0x1c00) or (dirty and 0xe000), 96
                )
                restartComposer.P()
            }
            TextViewUtils.TextStyle.Body1Semibold -> {
                restartComposer.W(-1685857081)
                Body1Text.fdsBody1SemiBold(
                    text, textModifier, F0_2.e(t1.i_2.k(0f)), currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (dirty and 0xe) or 0x180 or ((dirty shl 3) and 0x1c00) or (dirty and 0xe000), 96
                )
                restartComposer.P()
            }
            TextViewUtils.TextStyle.Body2Regular -> {
                restartComposer.W(-1685528760)
                Body2Text.fdsBody2Regular(
                    text, textModifier, F0_2.e(t1.i_2.k(0f)), currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (dirty and 0xe) or 0x180 or ((dirty shl 3) and 0x1c00) or (dirty and 0xe000), 96
                )
                restartComposer.P()
            }
            TextViewUtils.TextStyle.Body2Semibold -> {
                restartComposer.W(-1685200377)
                Body2Text.fdsBody2SemiBold(
                    text, textModifier, F0_2.e(t1.i_2.k(0f)), currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (dirty and 0xe) or 0x180 or ((dirty shl 3) and 0x1c00) or (dirty and 0xe000), 96
                )
                restartComposer.P()
            }
            else -> {
                restartComposer.W(1608173810)
                restartComposer.P()
                throw NoWhenBranchMatchedException()
            }
        }
        // Closes the row before the trailing column opens.
        restartComposer.v()
        restartComposer.W(445024095)
        if (currentTrailing != null) {
            // Trailing content is offset by trailingIndent here, not by a bullet-derived sum.
            val trailingPadding = F0_2.r(
                modifierCompanion,
                theme.spacings(restartComposer, themeStability).trailingIndent(),
                theme.spacings(restartComposer, themeStability).verticalSpacing(),
                0.0f, 0.0f, 12, null
            )
            val trailingMeasurePolicy = D_2.a(arrangement.i(), alignment.k(), restartComposer, 0)
            val trailingKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
            val trailingLocalMap = restartComposer.r()
            val trailingModifier = k_2.e(restartComposer, trailingPadding)
            val trailingFactory = nodeCompanion.b()
            if (restartComposer.j() == null) {
                androidx.compose.runtime.m_2.d()
            }
            restartComposer.G()
            if (restartComposer.f()) {
                restartComposer.T(trailingFactory)
            } else {
                restartComposer.s()
            }
            val trailingUpdater = t2_2.b(restartComposer)
            t2_2.f(trailingUpdater, trailingMeasurePolicy, nodeCompanion.d())
            t2_2.f(trailingUpdater, trailingLocalMap, nodeCompanion.f())
            t2_2.c(trailingUpdater, trailingKeyHash, nodeCompanion.c())
            t2_2.d(trailingUpdater, nodeCompanion.a())
            t2_2.f(trailingUpdater, trailingModifier, nodeCompanion.e())
            // trailing slot 0x1c00000 >> 18 = 0x70, the second-argument slot.
            currentTrailing.p(columnScope, restartComposer, 6 or ((dirty shr 18) and 0x70))
            restartComposer.v()
        }
        restartComposer.P()
        restartComposer.v()
        restartComposer.v()
        if (C_2.m()) {
            C_2.p()
        }
    }
    val scope = restartComposer.k()
    if (scope != null) {
        scope.a { nextComposer, _ ->
            FdsBulletListItem(
                text, currentModifier, currentTextAlign, currentTextStyle, currentTextColor, currentBulletIcon,
                currentBulletColor, currentTrailing, nextComposer, m1_2.a(changed or 1), default
            )
            J_2.a
        }
    }
}

/**
 * Box holding a column. The first child is a row with the number and the text in the same style,
 * and optional trailing content follows below. Slots: number 0xe, text 0x70, modifier 0x380,
 * textAlign 0x1c00, textStyle 0xe000, textColor 0x70000, trailing 0x380000.
 */
fun FdsNumberedListItem(
    number: Int,
    text: String,
    modifier: m_2?,
    textAlign: Int,
    textStyle: TextViewUtils.TextStyle?,
    textColor: Long,
    trailingContent: He.q<in G_2, in q, in Int, J_2>?,
    composer: q,
    changed: Int,
    default: Int
) {
    // Bit flags recording which parameters changed since the last composition
    var dirty = changed
    val restartComposer = composer.h(-799451172)
    if (default and 1 != 0) {
        dirty = changed or 6
    } else if (changed and 6 == 0) {
        dirty = (if (restartComposer.d(number)) 4 else 2) or changed
    }
    if (default and 2 != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x30 == 0) {
        dirty = dirty or (if (restartComposer.V(text)) 32 else 16)
    }
    val modifierDefault = default and 4
    var currentModifier = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x180
    } else if (changed and 0x180 == 0) {
        dirty = dirty or (if (restartComposer.V(modifier)) 256 else 128)
    }
    var currentTextAlign = textAlign
    if (changed and 0xc00 == 0) {
        dirty = dirty or (if (default and 8 == 0 && restartComposer.d(textAlign)) 2048 else 1024)
    }
    var currentTextStyle = textStyle
    if (changed and 0x6000 == 0) {
        dirty = dirty or (if (default and 0x10 == 0 && restartComposer.V(textStyle)) 16384 else 8192)
    }
    var currentTextColor = textColor
    if (changed and 0x30000 == 0) {
        dirty = dirty or (if (default and 0x20 == 0 && restartComposer.e(textColor)) 131072 else 65536)
    }
    val trailingDefault = default and 0x40
    var currentTrailing = trailingContent
    if (trailingDefault != 0) {
        dirty = dirty or 0x180000
    } else if (changed and 0x180000 == 0) {
        dirty = dirty or (if (restartComposer.D(trailingContent)) 1048576 else 524288)
    }
    // Same skip rule and constants as FdsBigIconListItem, because both take seven flagged
    // parameters.
    if (dirty and 0x92493 == 599186 && restartComposer.i()) {
        restartComposer.J()
    } else {
        restartComposer.E()
        if (changed and 1 != 0 && !restartComposer.M()) {
            restartComposer.J()
            if (default and 8 != 0) {
                dirty = dirty and 0x1c00.inv()
            }
            if (default and 0x10 != 0) {
                dirty = dirty and 0xe000.inv()
            }
            if (default and 0x20 != 0) {
                dirty = dirty and 0x70000.inv()
            }
        } else {
            if (modifierDefault != 0) {
                currentModifier = m_2.e
            }
            if (default and 8 != 0) {
                currentTextAlign = TextViewUtils.Defaults.defaultTextAlign(restartComposer, 6)
                dirty = dirty and 0x1c00.inv()
            }
            if (default and 0x10 != 0) {
                currentTextStyle = TextViewUtils.ListDefaults.defaultTextStyle(restartComposer, 6)
                dirty = dirty and 0xe000.inv()
            }
            if (default and 0x20 != 0) {
                currentTextColor = TextViewUtils.Defaults.defaultTextColor(restartComposer, 6)
                dirty = dirty and 0x70000.inv()
            }
            if (trailingDefault != 0) {
                currentTrailing = null
            }
        }
        restartComposer.w()
        if (C_2.m()) {
            C_2.q(-799451172, dirty, -1, "de.example.android.adc.fds.atoms.textviews.FdsNumberedListItem (ListItem.kt:153)")
        }
        // Fixed width for the number, so texts of adjacent items start at the same offset.
        val numberWidth = t1.i_2.k(24f)
        val theme = FdsTheme.INSTANCE
        val themeStability = FdsTheme.STABILITY
        val boxModifier = F0_2.p(currentModifier, 0.0f, theme.spacings(restartComposer, themeStability).verticalSpacing(), 1, null)
        val alignment = e_2.a
        val boxMeasurePolicy = androidx.compose.foundation.layout.q.i(alignment.o(), false)
        val compositeKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
        val currentCompositionLocalMap = restartComposer.r()
        val materializedModifier = k_2.e(restartComposer, boxModifier)
        val nodeCompanion = g_2.g_4
        val factory = nodeCompanion.b()
        if (restartComposer.j() == null) {
            androidx.compose.runtime.m_2.d()
        }
        restartComposer.G()
        if (restartComposer.f()) {
            restartComposer.T(factory)
        } else {
            restartComposer.s()
        }
        val boxUpdater = t2_2.b(restartComposer)
        t2_2.f(boxUpdater, boxMeasurePolicy, nodeCompanion.d())
        t2_2.f(boxUpdater, currentCompositionLocalMap, nodeCompanion.f())
        t2_2.c(boxUpdater, compositeKeyHash, nodeCompanion.c())
        t2_2.d(boxUpdater, nodeCompanion.a())
        t2_2.f(boxUpdater, materializedModifier, nodeCompanion.e())
        val boxScope = w_2.a
        val modifierCompanion = m_2.e
        val arrangement = h_2.a
        val columnMeasurePolicy = D_2.a(arrangement.i(), alignment.k(), restartComposer, 0)
        val columnKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
        val columnLocalMap = restartComposer.r()
        val columnModifier = k_2.e(restartComposer, modifierCompanion)
        val columnFactory = nodeCompanion.b()
        if (restartComposer.j() == null) {
            androidx.compose.runtime.m_2.d()
        }
        restartComposer.G()
        if (restartComposer.f()) {
            restartComposer.T(columnFactory)
        } else {
            restartComposer.s()
        }
        val columnUpdater = t2_2.b(restartComposer)
        t2_2.f(columnUpdater, columnMeasurePolicy, nodeCompanion.d())
        t2_2.f(columnUpdater, columnLocalMap, nodeCompanion.f())
        t2_2.c(columnUpdater, columnKeyHash, nodeCompanion.c())
        t2_2.d(columnUpdater, nodeCompanion.a())
        t2_2.f(columnUpdater, columnModifier, nodeCompanion.e())
        val columnScope = H_2.a
        // Each style branch builds its own row inside its W/P pair, so the number and the text
        // always share one style.
        when (currentTextStyle) {
            TextViewUtils.TextStyle.Body1Regular -> {
                restartComposer.W(-1786427603)
                val rowMeasurePolicy = R0_2.b(arrangement.h(), alignment.l(), restartComposer, 0)
                val rowKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
                val rowLocalMap = restartComposer.r()
                val rowModifier = k_2.e(restartComposer, modifierCompanion)
                val rowFactory = nodeCompanion.b()
                if (restartComposer.j() == null) {
                    androidx.compose.runtime.m_2.d()
                }
                restartComposer.G()
                if (restartComposer.f()) {
                    restartComposer.T(rowFactory)
                } else {
                    restartComposer.s()
                }
                val rowUpdater = t2_2.b(restartComposer)
                t2_2.f(rowUpdater, rowMeasurePolicy, nodeCompanion.d())
                t2_2.f(rowUpdater, rowLocalMap, nodeCompanion.f())
                t2_2.c(rowUpdater, rowKeyHash, nodeCompanion.c())
                t2_2.d(rowUpdater, nodeCompanion.a())
                t2_2.f(rowUpdater, rowModifier, nodeCompanion.e())
                val rowScope = V0_2.a
                // 3 becomes "3." and -2 becomes "-2.". The number is used only in this string.
                val numberText = "$number."
                // Mask 2 keeps only the first size value, numberWidth.
                val numberModifier = X0_2.y(modifierCompanion, numberWidth, 0.0f, 2, null)
                val numberPadding = F0_2.e(t1.i_2.k(0f))
                val numberAlign = p1.j_2.b.b()
                // Shifting by 3 moves text 0x70 to 0xe and textColor 0x70000 to 0xe000. textAlign
                // at 0x1c00 needs no shift.
                val shiftedDirty = dirty shr 3
                val colorBits = shiftedDirty and 0xe000
                // 0x1b0 marks modifier and padding static. The number string and its alignment
                // slots stay 0.
                Body1Text.fdsBody1Regular(numberText, numberModifier, numberPadding, numberAlign, currentTextColor, 0, 0, restartComposer, colorBits or 0x1b0, 96)
                // The text is set off from the number by leadingGap (mask 14). Its padding is
                // marked static with 0x180.
                Body1Text.fdsBody1Regular(
                    text, F0_2.r(modifierCompanion, theme.spacings(restartComposer, themeStability).leadingGap(), 0.0f, 0.0f, 0.0f, 14, null),
                    F0_2.e(t1.i_2.k(0f)), currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (shiftedDirty and 0xe) or 0x180 or (dirty and 0x1c00) or colorBits, 96
                )
                // Closes the row before this branch's P().
                restartComposer.v()
                restartComposer.P()
            }
            TextViewUtils.TextStyle.Body1Semibold -> {
                restartComposer.W(-1786402417)
                val rowMeasurePolicy = R0_2.b(arrangement.h(), alignment.l(), restartComposer, 0)
                val rowKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
                val rowLocalMap = restartComposer.r()
                val rowModifier = k_2.e(restartComposer, modifierCompanion)
                val rowFactory = nodeCompanion.b()
                if (restartComposer.j() == null) {
                    androidx.compose.runtime.m_2.d()
                }
                restartComposer.G()
                if (restartComposer.f()) {
                    restartComposer.T(rowFactory)
                } else {
                    restartComposer.s()
                }
                val rowUpdater = t2_2.b(restartComposer)
                t2_2.f(rowUpdater, rowMeasurePolicy, nodeCompanion.d())
                t2_2.f(rowUpdater, rowLocalMap, nodeCompanion.f())
                t2_2.c(rowUpdater, rowKeyHash, nodeCompanion.c())
                t2_2.d(rowUpdater, nodeCompanion.a())
                t2_2.f(rowUpdater, rowModifier, nodeCompanion.e())
                val rowScope = V0_2.a
                val numberText = "$number."
                val numberModifier = X0_2.y(modifierCompanion, numberWidth, 0.0f, 2, null)
                val numberPadding = F0_2.e(t1.i_2.k(0f))
                val numberAlign = p1.j_2.b.b()
                val shiftedDirty = dirty shr 3
                val colorBits = shiftedDirty and 0xe000
                Body1Text.fdsBody1SemiBold(numberText, numberModifier, numberPadding, numberAlign, currentTextColor, 0, 0, restartComposer, colorBits or 0x1b0, 96)
                Body1Text.fdsBody1SemiBold(
                    text, F0_2.r(modifierCompanion, theme.spacings(restartComposer, themeStability).leadingGap(), 0.0f, 0.0f, 0.0f, 14, null),
                    F0_2.e(t1.i_2.k(0f)), currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (shiftedDirty and 0xe) or 0x180 or (dirty and 0x1c00) or colorBits, 96
                )
                restartComposer.v()
                restartComposer.P()
            }
            TextViewUtils.TextStyle.Body2Regular -> {
                restartComposer.W(-1786377203)
                val rowMeasurePolicy = R0_2.b(arrangement.h(), alignment.l(), restartComposer, 0)
                val rowKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
                val rowLocalMap = restartComposer.r()
                val rowModifier = k_2.e(restartComposer, modifierCompanion)
                val rowFactory = nodeCompanion.b()
                if (restartComposer.j() == null) {
                    androidx.compose.runtime.m_2.d()
                }
                restartComposer.G()
                if (restartComposer.f()) {
                    restartComposer.T(rowFactory)
                } else {
                    restartComposer.s()
                }
                val rowUpdater = t2_2.b(restartComposer)
                t2_2.f(rowUpdater, rowMeasurePolicy, nodeCompanion.d())
                t2_2.f(rowUpdater, rowLocalMap, nodeCompanion.f())
                t2_2.c(rowUpdater, rowKeyHash, nodeCompanion.c())
                t2_2.d(rowUpdater, nodeCompanion.a())
                t2_2.f(rowUpdater, rowModifier, nodeCompanion.e())
                val rowScope = V0_2.a
                val numberText = "$number."
                val numberModifier = X0_2.y(modifierCompanion, numberWidth, 0.0f, 2, null)
                val numberPadding = F0_2.e(t1.i_2.k(0f))
                val numberAlign = p1.j_2.b.b()
                val shiftedDirty = dirty shr 3
                val colorBits = shiftedDirty and 0xe000
                Body2Text.fdsBody2Regular(numberText, numberModifier, numberPadding, numberAlign, currentTextColor, 0, 0, restartComposer, colorBits or 0x1b0, 96)
                Body2Text.fdsBody2Regular(
                    text, F0_2.r(modifierCompanion, theme.spacings(restartComposer, themeStability).leadingGap(), 0.0f, 0.0f, 0.0f, 14, null),
                    F0_2.e(t1.i_2.k(0f)), currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (shiftedDirty and 0xe) or 0x180 or (dirty and 0x1c00) or colorBits, 96
                )
                restartComposer.v()
                restartComposer.P()
            }
            TextViewUtils.TextStyle.Body2Semibold -> {
                restartComposer.W(-1786352017)
                val rowMeasurePolicy = R0_2.b(arrangement.h(), alignment.l(), restartComposer, 0)
                val rowKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
                val rowLocalMap = restartComposer.r()
                val rowModifier = k_2.e(restartComposer, modifierCompanion)
                val rowFactory = nodeCompanion.b()
                if (restartComposer.j() == null) {
                    androidx.compose.runtime.m_2.d()
                }
                restartComposer.G()
                if (restartComposer.f()) {
                    restartComposer.T(rowFactory)
                } else {
                    restartComposer.s()
                }
                val rowUpdater = t2_2.b(restartComposer)
                t2_2.f(rowUpdater, rowMeasurePolicy, nodeCompanion.d())
                t2_2.f(rowUpdater, rowLocalMap, nodeCompanion.f())
                t2_2.c(rowUpdater, rowKeyHash, nodeCompanion.c())
                t2_2.d(rowUpdater, nodeCompanion.a())
                t2_2.f(rowUpdater, rowModifier, nodeCompanion.e())
                val rowScope = V0_2.a
                val numberText = "$number."
                val numberModifier = X0_2.y(modifierCompanion, numberWidth, 0.0f, 2, null)
                val numberPadding = F0_2.e(t1.i_2.k(0f))
                val numberAlign = p1.j_2.b.b()
                val shiftedDirty = dirty shr 3
                val colorBits = shiftedDirty and 0xe000
                Body2Text.fdsBody2SemiBold(numberText, numberModifier, numberPadding, numberAlign, currentTextColor, 0, 0, restartComposer, colorBits or 0x1b0, 96)
                Body2Text.fdsBody2SemiBold(
                    text, F0_2.r(modifierCompanion, theme.spacings(restartComposer, themeStability).leadingGap(), 0.0f, 0.0f, 0.0f, 14, null),
                    F0_2.e(t1.i_2.k(0f)), currentTextAlign, currentTextColor, 0, 0, restartComposer,
                    (shiftedDirty and 0xe) or 0x180 or (dirty and 0x1c00) or colorBits, 96
                )
                restartComposer.v()
                restartComposer.P()
            }
            else -> {
                restartComposer.W(-1786427209)
                restartComposer.P()
                throw NoWhenBranchMatchedException()
            }
        }
        // Opened after the style branch closes, whether or not trailing is present.
        restartComposer.W(-1786327547)
        if (currentTrailing != null) {
            val trailingPadding = F0_2.r(
                modifierCompanion,
                theme.spacings(restartComposer, themeStability).trailingIndent(),
                theme.spacings(restartComposer, themeStability).verticalSpacing(),
                0.0f, 0.0f, 12, null
            )
            val trailingMeasurePolicy = D_2.a(arrangement.i(), alignment.k(), restartComposer, 0)
            val trailingKeyHash = androidx.compose.runtime.m_2.b(restartComposer, 0).hashCode()
            val trailingLocalMap = restartComposer.r()
            val trailingModifier = k_2.e(restartComposer, trailingPadding)
            val trailingFactory = nodeCompanion.b()
            if (restartComposer.j() == null) {
                androidx.compose.runtime.m_2.d()
            }
            restartComposer.G()
            if (restartComposer.f()) {
                restartComposer.T(trailingFactory)
            } else {
                restartComposer.s()
            }
            val trailingUpdater = t2_2.b(restartComposer)
            t2_2.f(trailingUpdater, trailingMeasurePolicy, nodeCompanion.d())
            t2_2.f(trailingUpdater, trailingLocalMap, nodeCompanion.f())
            t2_2.c(trailingUpdater, trailingKeyHash, nodeCompanion.c())
            t2_2.d(trailingUpdater, nodeCompanion.a())
            t2_2.f(trailingUpdater, trailingModifier, nodeCompanion.e())
            // trailing slot 0x380000 >> 15 = 0x70. The 6 marks the scope argument static.
            currentTrailing.p(columnScope, restartComposer, 6 or ((dirty shr 15) and 0x70))
            restartComposer.v()
        }
        restartComposer.P()
        restartComposer.v()
        restartComposer.v()
        if (C_2.m()) {
            C_2.p()
        }
    }
    val scope = restartComposer.k()
    if (scope != null) {
        // Restarts with bit 0 set and the resolved values, as in the other two items.
        scope.a { nextComposer, _ ->
            FdsNumberedListItem(
                number, text, currentModifier, currentTextAlign, currentTextStyle, currentTextColor, currentTrailing,
                nextComposer, m1_2.a(changed or 1), default
            )
            J_2.a
        }
    }
}
