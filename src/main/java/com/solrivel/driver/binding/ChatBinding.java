/*
 * Binds the chat screen layout. The constructor looks up the message list, the footer, the message
 * field, the send button and an included toolbar layout once, and exposes them as final fields.
 * The toolbar's binding is registered as contained, so invalidateAll, hasPendingBindings and
 * executeBindings each handle this binding's flag word and then pass on to the toolbar. The layout
 * declares no variables, so the flag only records that a rebind was asked for.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrivel.driver.R;

/**
 * 채팅 창
 * */
public class ChatBinding extends android.databinding.ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    static {
        // Seven slots: 0 is the root, 1 the content layout, 2 the included toolbar, and 3 to 6 the
        // views listed by id below.
        includes = new ViewDataBinding.IncludedLayouts(7);
        // The include sits inside the view at slot 1. Its binding is stored in slot 2 and is built
        // from R.layout.layout_toolbar.
        includes.setIncludes(1, new String[]{"layout_toolbar"}, new int[]{2}, new int[]{R.layout.layout_toolbar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.chat_rvList, 3);
        viewsWithIds.put(R.id.chat_relFooter, 4);
        viewsWithIds.put(R.id.chat_etMessage, 5);
        viewsWithIds.put(R.id.chat_ivSend, 6);
    }
    // views
    public final EditText etMessage;
    public final FloatingActionButton ivSend;
    public final RelativeLayout relFooter;
    public final RecyclerView rvList;
    public final TitleToolbarBinding toolbarLayout;
    public final LinearLayout contentLayout;
    // The names the screens read for views declared above, assigned from the same slots.
    public final RecyclerView rvChat;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    public ChatBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The third argument is the count of observed local fields, one here, although
        // onFieldChange handles no field id.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.etMessage = (EditText) bindings[5];
        this.ivSend = (FloatingActionButton) bindings[6];
        this.relFooter = (RelativeLayout) bindings[4];
        this.rvList = (RecyclerView) bindings[3];
        this.toolbarLayout = (TitleToolbarBinding) bindings[2];
        // Registering the included binding as contained routes its rebind requests through this
        // binding.
        setContainedBinding(this.toolbarLayout);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rvChat = (RecyclerView) bindings[3];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // This binding uses 0x2 rather than the 0x1 the other bindings use. Any nonzero
                // value makes hasPendingBindings report true.
                mDirtyFlags = 0x2L;
        }
        // The included toolbar is invalidated too, so a full refresh of this screen also refreshes
        // its toolbar.
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts, so a caller waiting on this binding
        // waits on both.
        if (toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means an invalidateAll that races with this call
            // is either seen now or leaves the flag set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The included toolbar rebinds here, as part of this binding's pass.
        executeBindingsOn(toolbarLayout);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so any id returns false, meaning not handled.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
