/*
 * A tree node with an expanded flag that starts out true.
 */
package unnamed

abstract class ExpandableNode : TreeNode() {
    var expanded: Boolean = true
}
