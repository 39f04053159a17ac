/* Stand-in for RecyclerTreeView (not served by a registry): shows the roots and the children of expanded nodes; a click toggles a node. */
package tellh.com.recyclertreeview_lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TreeNode> roots;
    private final List<? extends TreeViewBinder> binders;
    private final List<TreeNode<?>> shown = new ArrayList<>();
    private OnTreeNodeListener listener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> binders) {
        this.roots = nodes;
        this.binders = binders;
        for (TreeNode<?> n : roots) collect(n);
    }

    private void collect(TreeNode<?> node) {
        shown.add(node);
        if (node.isExpand()) for (TreeNode<?> c : node.children) collect(c);
    }

    private TreeViewBinder binder(int layoutId) {
        for (TreeViewBinder b : binders) if (b.getLayoutId() == layoutId) return b;
        throw new IllegalStateException("no binder for layout " + layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).getContent().getLayoutId();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binder(viewType).provideViewHolder(v);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode<?> node = shown.get(position);
        View v = holder.itemView;
        v.setPadding(node.depth() * 30, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
        v.setOnClickListener(view -> {
            int p = holder.getLayoutPosition();
            TreeNode<?> n = shown.get(p);
            if (listener != null && listener.onClick(n, holder)) return;
            if (n.isLeaf()) return;
            int before = shown.size();
            n.toggle();
            shown.clear();
            for (TreeNode<?> r : roots) collect(r);
            int diff = shown.size() - before;
            if (diff > 0) notifyItemRangeInserted(p + 1, diff);
            else notifyItemRangeRemoved(p + 1, -diff);
        });
        binder(getItemViewType(position)).bindView(holder, position, node);
    }

    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.listener = listener;
    }

    public interface OnTreeNodeListener {
        boolean onClick(TreeNode<?> node, RecyclerView.ViewHolder holder);

        /**
         * This adapter never calls onToggle, while RecyclerTreeView's adapter calls it after each
         * expand or collapse.
         */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }
}
