/* Stand-in for RecyclerTreeView (not served by a registry): a tree node holding its content and children. */
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private TreeNode<?> parent;
    final List<TreeNode<?>> children = new ArrayList<>();
    private boolean expand;

    public TreeNode(T content) {
        this.content = content;
    }

    public TreeNode<T> addChild(TreeNode<?> node) {
        children.add(node);
        node.parent = this;
        return this;
    }

    public T getContent() {
        return content;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    void toggle() {
        expand = !expand;
    }

    int depth() {
        return parent == null ? 0 : parent.depth() + 1;
    }
}
