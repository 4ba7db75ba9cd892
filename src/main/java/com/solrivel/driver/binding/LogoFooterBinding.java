package com.solrivel.driver.binding;

public class LogoFooterBinding extends android.databinding.ViewDataBinding {

    /**
     * Without includes, the slots are the root plus three id views, so the constructor passes 4.
     */
    private static final android.databinding.ViewDataBinding.b_2 sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.solrivel.driver.R.id.ivLogo, 1);
        sViewsWithIds.put(com.solrivel.driver.R.id.relFooter, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.btnContinue, 3);
    }

    public final com.common.widget.CustomButton btnContinue;

    public final android.widget.ImageView ivLogo;

    public final android.widget.RelativeLayout relFooter;

    /**
     * The root is a RelativeLayout here. The cast on views[0] fails if the layout's root changes
     * type.
     */
    private final android.widget.RelativeLayout rootLayout;

    private long mDirtyFlags = -1;

    public LogoFooterBinding(android.databinding.e_2 bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] views = a(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnContinue = (com.common.widget.CustomButton) views[3];
        this.ivLogo = (android.widget.ImageView) views[1];
        this.rootLayout = (android.widget.RelativeLayout) views[0];
        this.rootLayout.setTag(null);
        this.relFooter = (android.widget.RelativeLayout) views[2];
        a(root);
        flagAllDirty();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        // Clears the flag under the lock. This layout has no child binding to pass on, so nothing
        // runs afterward.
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

    public void flagAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        e();
    }
}
