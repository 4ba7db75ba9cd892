package com.solrivel.driver.binding;

public class RecyclerErrorBinding extends android.databinding.ViewDataBinding {

    /**
     * Four slots: 0 is the root, 1 the included toolbar, 2 and 3 the id views. This size must
     * equal the count passed to a in the constructor.
     */
    private static final android.databinding.ViewDataBinding.b_2 sIncludes = new android.databinding.ViewDataBinding.b_2(4);

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sIncludes.a(0, new String[]{"layout_toolbar"},
                new int[]{1}, new int[]{com.solrivel.driver.R.layout.layout_toolbar});

        sViewsWithIds.put(com.solrivel.driver.R.id.tvError, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.recycler, 3);
    }

    public final com.common.widget.CustomTextView errorText;

    public final android.support.v7.widget.RecyclerView recycler;

    public final com.solrivel.driver.binding.TitleToolbarBinding toolbar;

    private final android.widget.LinearLayout contentLayout;

    /**
     * Starts with every bit set. The constructor overwrites it with 2 through flagAllDirty.
     */
    private long mDirtyFlags = -1;

    public RecyclerErrorBinding(android.databinding.e_2 bindingComponent, android.view.View root) {
        super(bindingComponent, root, 1);
        final Object[] views = a(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.contentLayout = (android.widget.LinearLayout) views[0];
        this.contentLayout.setTag(null);
        this.recycler = (android.support.v7.widget.RecyclerView) views[3];
        this.toolbar = (com.solrivel.driver.binding.TitleToolbarBinding) views[1];
        b(this.toolbar);
        this.errorText = (com.common.widget.CustomTextView) views[2];
        a(root);
        flagAllDirty();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock means a mark made after the swap stays pending for
        // the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        a(this.toolbar);
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending toolbar counts as pending here.
        if (toolbar.c()) {
            return true;
        }
        return false;
    }

    public void flagAllDirty() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        toolbar.markBindingDirty();
        e();
    }
}
