/*
 * Holds typed references to the views of the main screen layout. The constructor walks the root
 * once with mapBindings, which fills an array of slots: slot 0 holds the tagged root and slots 1
 * to 12 hold the views listed in sViewsWithIds. Each public field then takes its view from a fixed
 * slot. The layout declares no binding variables, so setVariable accepts none and executeBindings
 * only clears the dirty flag. bind wraps an existing view after checking its layout tag.
 */
package com.norleria.xxcongressonazionalesieog.b;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.models.TextViewFuturaCondensed;
import com.norleria.xxcongressonazionalesieog.models.TextViewFuturaMedium;

public class ActivityMainBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view resource id to its slot in the bindings array; filled once in the static
     * block below.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView bannerImage;
    public final ImageView conferenceImage;
    public final ImageButton infoButton;
    public final PercentRelativeLayout rootLayout;
    public final NestedScrollView scrollView;
    public final RecyclerView recyclerView;
    public final ImageView mainImage;
    public final ImageView meteoIcon;
    public final RelativeLayout meteoLayout;
    public final TextViewFuturaMedium textInfo;
    public final TextViewFuturaMedium textProgram;
    public final ImageButton programButton;
    public final TextViewFuturaCondensed tempText;
    /**
     * Bit set of pending rebinds, read and written under synchronized(this); with no variables
     * only the value 1 is ever set.
     */
    private long mDirtyFlags;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // 13 is the slot count: the root in slot 0 plus the twelve ids put in sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.bannerImage = (ImageView) bindings[12];
        this.meteoIcon = (ImageView) bindings[4];
        this.conferenceImage = (ImageView) bindings[1];
        this.mainImage = (ImageView) bindings[2];
        this.scrollView = (NestedScrollView) bindings[10];
        this.recyclerView = (RecyclerView) bindings[11];
        this.meteoLayout = (RelativeLayout) bindings[3];
        this.textInfo = (TextViewFuturaMedium) bindings[9];
        this.textProgram = (TextViewFuturaMedium) bindings[7];
        this.infoButton = (ImageButton) bindings[8];
        this.programButton = (ImageButton) bindings[6];
        this.tempText = (TextViewFuturaCondensed) bindings[5];
        this.rootLayout = (PercentRelativeLayout) bindings[0];
        // Clears the layout tag that let mapBindings find the root, now that mapping is done.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, so hasPendingBindings is true
        // until executeBindings runs.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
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
        // Returns false for every id because the layout has no variables to store.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // The flag is reset under the lock so hasPendingBindings turns false; there are no
            // expressions to evaluate after that.
            this.mDirtyFlags = 0L;
        }
    }

    public static ActivityMainBinding bind(View view, DataBindingComponent bindingComponent) {
        // The expected tag is the one the data binding library puts on this layout's root; a view
        // from any other layout fails here, and its tag is included in the message.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityMainBinding(bindingComponent, view);
        }
    }
    static {
        // Slot numbers match the indexes read in the constructor, for example the slot put for
        // img_banner, 12, fills bannerImage.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.info_conference_img, 1);
        sViewsWithIds.put(R.id.main_img, 2);
        sViewsWithIds.put(R.id.rl_meteo, 3);
        sViewsWithIds.put(R.id.img_icon_meteo, 4);
        sViewsWithIds.put(R.id.txt_temp, 5);
        sViewsWithIds.put(R.id.txt_program, 6);
        sViewsWithIds.put(R.id.text_program, 7);
        sViewsWithIds.put(R.id.txt_info, 8);
        sViewsWithIds.put(R.id.text_info, 9);
        sViewsWithIds.put(R.id.nested_scrollview, 10);
        sViewsWithIds.put(R.id.recyclerview, 11);
        sViewsWithIds.put(R.id.img_banner, 12);
    }
}
