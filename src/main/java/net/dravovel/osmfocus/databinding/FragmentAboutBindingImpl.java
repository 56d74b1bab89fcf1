/*
 * Binds an About screen whose five clickable rows raise view-model events. The constructor maps 22
 * views, stores the five row layouts and creates five click listeners, numbered 1 to 5, that each
 * call _internalCallbackOnClick with their number. executeBindings attaches the listeners when the
 * all-views bit from invalidateAll is set. A click reads the current mVm and, if it is non-null,
 * sends one event on vm.events through trySendEvent.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.dravovel.osmfocus.BR;
import net.dravovel.osmfocus.R;

public class FragmentAboutBindingImpl extends FragmentAboutBinding implements net.dravovel.osmfocus.generated.callback.OnClickListener.Listener {

    public long mDirtyFlags = -1L;

    /**
     * Maps layout ids of views that have no binding expression to their slot in the mapBindings
     * array. Slots 6 to 21 hold the toolbar and each row's icon, title and second-line views. That
     * leaves slot 0 for the root and slots 1 to 5 for the clickable rows.
     */
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.moreInfoIcon, 7);
        sViewsWithIds.put(R.id.moreInfo, 8);
        sViewsWithIds.put(R.id.moreInfoSecond, 9);
        sViewsWithIds.put(R.id.appVersionIcon, 10);
        sViewsWithIds.put(R.id.appVersion, 11);
        sViewsWithIds.put(R.id.appVersionSecond, 12);
        sViewsWithIds.put(R.id.issueIcon, 13);
        sViewsWithIds.put(R.id.issue, 14);
        sViewsWithIds.put(R.id.issueSecond, 15);
        sViewsWithIds.put(R.id.sourceCodeIcon, 16);
        sViewsWithIds.put(R.id.sourceCode, 17);
        sViewsWithIds.put(R.id.sourceCodeSecond, 18);
        sViewsWithIds.put(R.id.coffeeIcon, 19);
        sViewsWithIds.put(R.id.coffee, 20);
        sViewsWithIds.put(R.id.coffeeSecond, 21);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView3;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView4;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView5;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback34;
    @Nullable
    public final android.view.View.OnClickListener mCallback35;
    @Nullable
    public final android.view.View.OnClickListener mCallback32;
    @Nullable
    public final android.view.View.OnClickListener mCallback33;
    @Nullable
    public final android.view.View.OnClickListener mCallback31;

    public FragmentAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots in total: the root, five row layouts and sixteen id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, null, sViewsWithIds));
    }
    private FragmentAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, since nothing observable is tracked. The casts pick slots to match the
        // superclass's alphabetical parameter order; for example, appVersion comes from slot 11.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[20]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[17]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback34 = new net.dravovel.osmfocus.generated.callback.OnClickListener(this, 4);
        mCallback35 = new net.dravovel.osmfocus.generated.callback.OnClickListener(this, 5);
        mCallback32 = new net.dravovel.osmfocus.generated.callback.OnClickListener(this, 2);
        mCallback33 = new net.dravovel.osmfocus.generated.callback.OnClickListener(this, 3);
        mCallback31 = new net.dravovel.osmfocus.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, which is the bit executeBindings tests before attaching the
                // listeners.
                mDirtyFlags = 0x2L;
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
        // BR.vm is the only id accepted; any other id returns false.
        if (BR.vm == variableId) {
            setVm((net.dravovel.osmfocus.viewmodel.AboutVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable net.dravovel.osmfocus.viewmodel.AboutVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // executeBindings tests only 0x2, so this bit causes no rewiring. Clicks still see the
            // new vm because they read mVm at the moment they fire.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The listeners are fixed objects created in the constructor, so they only need attaching
        // on a full invalidate, not after each setVm.
        if ((dirtyFlags & 0x2L) != 0) {
            // android:onClick

            this.mboundView1.setOnClickListener(mCallback31);
            this.mboundView2.setOnClickListener(mCallback32);
            this.mboundView3.setOnClickListener(mCallback33);
            this.mboundView4.setOnClickListener(mCallback34);
            this.mboundView5.setOnClickListener(mCallback35);
        }
    }
    /**
     * Runs on each click with the id given to that listener; ids outside 1 to 5 match no case and
     * do nothing.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                net.dravovel.osmfocus.viewmodel.AboutVM vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                // With no vm set, the click is dropped without any event.
                if (vmJavaLangObjectNull) {


                    net.dravovel.osmfocus.viewmodel.support.EventsKt.trySendEvent(vm.events, new net.dravovel.osmfocus.viewmodel.support.ShowMoreInfoEvent());
                }
                break;
            }
            // Cases 2 to 5 follow the same pattern as case 1; only the event type differs.
            case 2: {
                // localize variables for thread safety
                net.dravovel.osmfocus.viewmodel.AboutVM vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    net.dravovel.osmfocus.viewmodel.support.EventsKt.trySendEvent(vm.events, new net.dravovel.osmfocus.viewmodel.AboutVM.ShowVersionInfoEvent());
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                net.dravovel.osmfocus.viewmodel.AboutVM vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    net.dravovel.osmfocus.viewmodel.support.EventsKt.trySendEvent(vm.events, new net.dravovel.osmfocus.viewmodel.AboutVM.ShowIssueTrackerEvent());
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                net.dravovel.osmfocus.viewmodel.AboutVM vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    net.dravovel.osmfocus.viewmodel.support.EventsKt.trySendEvent(vm.events, new net.dravovel.osmfocus.viewmodel.AboutVM.ShowSourceCodeEvent());
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                net.dravovel.osmfocus.viewmodel.AboutVM vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    net.dravovel.osmfocus.viewmodel.support.EventsKt.trySendEvent(vm.events, new net.dravovel.osmfocus.viewmodel.AboutVM.ShowDonationOptionsEvent());
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
