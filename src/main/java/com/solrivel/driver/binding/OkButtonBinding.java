package com.solrivel.driver.binding;

public class OkButtonBinding extends android.databinding.ViewDataBinding {

    /**
     * No includes and one id view, so two slots.
     */
    private static final android.databinding.ViewDataBinding.b_2 sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.solrivel.driver.R.id.btnOk, 1);
    }

    public final com.common.widget.CustomButton btnOk;

    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1;

    public OkButtonBinding(android.databinding.e_2 bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] views = a(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.btnOk = (com.common.widget.CustomButton) views[1];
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

    /**
     * With no child binding, the pending state is only this binding's own flag.
     */
    @Override
    public boolean c() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void flagAllDirty() {
        synchronized (this) {
            // A non-zero value makes c() return true until the next b() resets it to 0.
            mDirtyFlags = 1;
        }
        e();
    }
}
