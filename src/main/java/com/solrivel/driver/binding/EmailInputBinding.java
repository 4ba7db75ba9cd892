package com.solrivel.driver.binding;

public class EmailInputBinding extends android.databinding.ViewDataBinding {

    /**
     * There are no included layouts, so the slot count is the id views plus the root: 1 + 1 = 2.
     */
    private static final android.databinding.ViewDataBinding.b_2 sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.solrivel.driver.R.id.etEmail, 1);
    }

    public final com.common.widget.CustomEditText etEmail;

    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1;

    public EmailInputBinding(android.databinding.e_2 bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] views = a(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.etEmail = (com.common.widget.CustomEditText) views[1];
        this.rootLayout = (android.widget.LinearLayout) views[0];
        this.rootLayout.setTag(null);
        a(root);
        flagAllDirty();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only sets the flag to 1. With no included binding there is nothing else to mark before e().
     */
    public void flagAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        e();
    }
}
