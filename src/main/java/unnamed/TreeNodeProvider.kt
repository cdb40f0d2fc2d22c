/*
 * Exposes the root TreeNode from which the tree can be walked.
 */
package unnamed

interface TreeNodeProvider {
    fun getRootNode(): TreeNode
}
