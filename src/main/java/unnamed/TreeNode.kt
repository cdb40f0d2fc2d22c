/*
 * Base for tree nodes, each exposing its child nodes as a list.
 */
package unnamed

abstract class TreeNode {
    abstract fun getChildren(): List<TreeNode>
}
