/*
 * A Compose modifier node that holds a focus state and keeps focus consistent with the focus
 * properties of its ancestors. The state lives in I, is read through d0 and e0, and is written
 * through h0. f0 reads the ancestor properties under observation, so a change to them reruns f0
 * via onObservedReadsChanged, and a resulting state change passes the node to g_2.b. onReset
 * clears focus or invalidates ancestor focus event nodes through g0.
 */
package androidx.compose.ui.focus

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusStateImpl.Active
import androidx.compose.ui.focus.FocusStateImpl.ActiveParent
import androidx.compose.ui.focus.FocusStateImpl.Captured
import androidx.compose.ui.focus.FocusStateImpl.Inactive
import androidx.compose.ui.layout.BeyondBoundsLayout
import androidx.compose.ui.layout.ModifierLocalBeyondBoundsLayout
import androidx.compose.ui.modifier.ModifierLocalNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.Nodes
import androidx.compose.ui.node.ObserverNode
import androidx.compose.ui.node.isKind
import androidx.compose.ui.node.observeReads
import androidx.compose.ui.node.requireOwner
import androidx.compose.ui.node.visitAncestors

class FocusTargetModifierNode : Modifier.Node(), ObserverNode, ModifierLocalNode {
    /**
     * Starts Inactive; in the code here, only onReset and h0 write it.
     */
    private var I: FocusStateImpl = Inactive

    override fun onReset() {
        // Active or Captured nodes force focus to clear through the owner; otherwise only the
        // ancestor focus event nodes up to the next target are invalidated, and an ActiveParent is
        // also reset to Inactive.
        when (d0()) {
            Active, Captured -> requireOwner().focusOwner.clearFocus(true)
            ActiveParent -> {
                g0()
                I = Inactive
            }
            Inactive -> g0()
        }
    }

    // Collects the focus properties of the ancestors up to the next focus target.
    fun b0(): FocusProperties {
        val properties = FocusPropertiesImpl()
        // The walk stops at the first ancestor focus target, so only modifiers between this node
        // and that target contribute; every other visited node must be a
        // FocusPropertiesModifierNode, or check throws.
        visitAncestors(Nodes.FocusProperties or Nodes.FocusTarget) {
            if (it.isKind(Nodes.FocusTarget)) return properties
            check(it is FocusPropertiesModifierNode)
            it.modifyFocusProperties(properties)
        }
        return properties
    }

    fun f0() {
        when (d0()) {
            Active, Captured -> {
                // The properties are read under observation, so a change to them triggers
                // onObservedReadsChanged.
                lateinit var focusProperties: FocusProperties
                observeReads { focusProperties = b0() }
                // Clear focus when this node can no longer be focused.
                if (!focusProperties.canFocus) requireOwner().focusOwner.clearFocus(true)
            }
            ActiveParent -> Unit
            Inactive -> Unit
        }
    }

    // Schedules invalidation of the focus event nodes of the ancestors up to the next focus target.
    fun g0() {
        visitAncestors(Nodes.FocusEvent or Nodes.FocusTarget) {
            if (it.isKind(Nodes.FocusTarget)) return
            check(it is FocusEventModifierNode)
            requireOwner().focusOwner.scheduleInvalidation(it)
        }
    }

    override fun onObservedReadsChanged() {
        // Sampled before f0 runs, because f0 may clear focus, so a change caused by that clearing
        // is detected.
        val previousFocusState: FocusState = d0()
        f0()
        if (previousFocusState != d0()) {
            g_2.b(this)
        }
    }

    fun c0(): BeyondBoundsLayout? {
        return ModifierLocalBeyondBoundsLayout.current
    }

    fun d0(): FocusState {
        return I
    }

    fun e0(): FocusStateImpl {
        return I
    }

    fun h0(state: FocusStateImpl) {
        I = state
    }

    object FocusTargetModifierElement : ModifierNodeElement<FocusTargetModifierNode>() {
        override fun create(): FocusTargetModifierNode {
            return FocusTargetModifierNode()
        }

        /**
         * The element takes no parameters, so update returns the node unchanged; equals compares
         * identity and hashCode is a constant, which stays consistent for this single object.
         */
        override fun update(node: FocusTargetModifierNode): FocusTargetModifierNode {
            return node
        }

        override fun hashCode(): Int {
            return 1739042953
        }

        override fun equals(other: Any?): Boolean {
            return this === other
        }
    }
}
