/*
 * Fills one base-map row from a BaseMap: the name goes into itemNumber and the base URL into
 * content. The constructor maps six view slots and marks the binding dirty. setBaseMap sets bit
 * 0x1 and requests a rebind. executeBindings, run later, clears the bits under the lock and writes
 * both strings. The row observes no LiveData, so changes inside a BaseMap only show after
 * setBaseMap is called again.
 */
package net.dravovel.osmfocus.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.dravovel.osmfocus.BR;
import net.dravovel.osmfocus.R;

public class FragmentBaseMapsItemBindingImpl extends FragmentBaseMapsItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tilePreviewContainer, 3);
        sViewsWithIds.put(R.id.tilePreviewLoadingIcon, 4);
        sViewsWithIds.put(R.id.tilePreview, 5);
    }

    public FragmentBaseMapsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size: slots 0 to 5, where 3, 4 and 5 come from sViewsWithIds and 0, 1 and
        // 2 are bound views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentBaseMapsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange always returns false. Slot 2 goes
        // to content and slot 1 to itemNumber.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            );
        this.container.setTag(null);
        this.content.setTag(null);
        this.itemNumber.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-bind bit; together with 0x1 from setBaseMap it makes up the 0x3
                // mask checked in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.baseMap == variableId) {
            setBaseMap((net.dravovel.osmfocus.service.basemap.BaseMap) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBaseMap(@Nullable net.dravovel.osmfocus.service.basemap.BaseMap BaseMap) {
        this.mBaseMap = BaseMap;
        synchronized(this) {
            // Bit 0x1 is inside the 0x3 mask, so the next bind re-reads both strings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.baseMap);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits atomically so that a setBaseMap arriving mid-bind
            // schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String baseMapBaseUrl = null;
        java.lang.String baseMapGetName = null;
        net.dravovel.osmfocus.service.basemap.BaseMap baseMap = mBaseMap;
        java.lang.String baseMapString = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // getName needs a Context, taken from the root view. A null baseMap leaves both
                // strings null, so setText clears both views.
                if (baseMap != null) {
                    // read baseMap.baseUrl
                    baseMapBaseUrl = baseMap.getBaseUrl();
                    // read baseMap.getName()
                    baseMapGetName = baseMap.getName(getRoot().getContext());
                }
                // baseMapString ends up equal to baseUrl in both cases, null or not.
                if(baseMapBaseUrl!=null) {
                    baseMapString = baseMapBaseUrl;
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.content, baseMapString);
            // The name goes into itemNumber, not content; content receives the URL.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemNumber, baseMapGetName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
