/*
 * Holds typed references to the views of the splash screen layout. The constructor maps the root
 * once with mapBindings into six slots: slot 0 for the tagged root and slots 1 to 5 for the ids in
 * sViewsWithIds. Each public field is read from its fixed slot. With no binding variables,
 * rebinding only resets a dirty flag, and bind checks the layout tag before wrapping a view.
 */
package com.norleria.xxcongressonazionalesieog.b;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.percent.PercentRelativeLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.models.TextViewFuturaMedium;

public class ActivityNewSplashScreenBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Resource id to slot index table, filled in the static block and read only by mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView bannerImage;
    public final ImageView conferenceImage;
    public final PercentRelativeLayout rootLayout;
    public final PercentRelativeLayout sponsoredLayout;
    public final TextViewFuturaMedium txtPoweredBy;
    public final TextViewFuturaMedium txtSponsoredBy;
    /**
     * Pending rebind bits, guarded by synchronized(this); only the value 1 is used.
     */
    private long mDirtyFlags;

    public ActivityNewSplashScreenBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Six slots: the root plus the five ids listed in sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bannerImage = (ImageView) bindings[4];
        this.conferenceImage = (ImageView) bindings[1];
        this.sponsoredLayout = (PercentRelativeLayout) bindings[2];
        this.txtPoweredBy = (TextViewFuturaMedium) bindings[5];
        this.txtSponsoredBy = (TextViewFuturaMedium) bindings[3];
        this.rootLayout = (PercentRelativeLayout) bindings[0];
        // Removes the tag used to find the root once mapping has finished.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Schedules a rebind; executeBindings will then clear the flag.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Clearing under the lock makes hasPendingBindings report false; nothing else is
            // bound.
            this.mDirtyFlags = 0L;
        }
    }

    public static ActivityNewSplashScreenBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view raises an exception
        // naming its tag.
        if (!"layout/activity_new_splash_screen_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityNewSplashScreenBinding(bindingComponent, view);
        }
    }
    static {
        // Slot numbers here must agree with the indexes read in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.info_conference_img, 1);
        sViewsWithIds.put(R.id.sponsored_by, 2);
        sViewsWithIds.put(R.id.txt_sponsored_by, 3);
        sViewsWithIds.put(R.id.img_powered_splashscreen, 4);
        sViewsWithIds.put(R.id.txt_powered_by, 5);
    }
}
