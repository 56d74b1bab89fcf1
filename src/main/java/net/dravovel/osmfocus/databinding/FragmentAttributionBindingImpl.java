/*
 * Shows the view model's observable tile attribution text in tileAttribution. setVm sets bit 0x2,
 * a change in the registered ObservableField sets 0x1, and invalidateAll sets 0x4. On any of
 * these, executeBindings rereads vm.tileAttributionText and registers it as local field 0 so that
 * later changes reach onFieldChange. It then writes the field's current value, or null when vm or
 * the field is missing.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.dravovel.osmfocus.BR;
import net.dravovel.osmfocus.R;

public class FragmentAttributionBindingImpl extends FragmentAttributionBinding  {

    public long mDirtyFlags = -1L;

    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // dataAttribution has no binding expression, so it is found by id and placed in slot 2.
        // Slot 1 holds the bound tileAttribution.
        sViewsWithIds.put(R.id.dataAttribution, 2);
    }

    public FragmentAttributionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private FragmentAttributionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 is reserved for the tileAttributionText ObservableField.
        super(bindingComponent, root, 1
            , (net.dravovel.osmfocus.view.support.VerticalTextView) bindings[2]
            , (net.dravovel.osmfocus.view.support.VerticalTextView) bindings[1]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.tileAttribution.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((net.dravovel.osmfocus.viewmodel.AttributionVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable net.dravovel.osmfocus.viewmodel.AttributionVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the ObservableField registered in executeBindings; any other id is
            // ignored.
            case 0 :
                return onChangeVmTileAttributionText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-field change (BR._all) marks the text dirty; any other id is ignored and returns
     * false.
     */
    private boolean onChangeVmTileAttributionText(androidx.databinding.ObservableField<java.lang.String> VmTileAttributionText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        net.dravovel.osmfocus.viewmodel.AttributionVM vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm.tileAttributionText.get()
        java.lang.String vmTileAttributionTextGet = null;
        // vm.tileAttributionText
        androidx.databinding.ObservableField<java.lang.String> vmTileAttributionText = null;

        // 0x7 covers all three bits, so a vm swap, a text change and a full invalidate each lead
        // to a fresh read.
        if ((dirtyFlags & 0x7L) != 0) {

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {
                vmTileAttributionText = vm.tileAttributionText;
            }

            // Registering null drops the earlier observer. After setVm(null), changes to the old
            // vm's text no longer mark this binding dirty.
            updateRegistration(0, vmTileAttributionText);


            if (vmTileAttributionText != null) {
                // read vm.tileAttributionText.get()
                vmTileAttributionTextGet = vmTileAttributionText.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With no vm or no field, the view is given null text.
            TextViewBindingAdapter.setText(this.tileAttribution, vmTileAttributionTextGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm.tileAttributionText
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
