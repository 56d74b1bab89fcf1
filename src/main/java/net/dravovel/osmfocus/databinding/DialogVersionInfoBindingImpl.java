/*
 * Pushes the four version variables into four TextViews. Each setter stores its value, ORs one bit
 * into mDirtyFlags under the object lock, notifies observers and requests a rebind.
 * executeBindings then swaps the flags out to zero and rewrites only the TextViews whose bit is
 * set, or all four when the all-views bit 0x10 from invalidateAll is on.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.dravovel.osmfocus.BR;

public class DialogVersionInfoBindingImpl extends DialogVersionInfoBinding  {

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x10,
     * which every mask in executeBindings includes.
     */
    public long mDirtyFlags = -1L;

    // views
    @NonNull
    public final android.widget.TextView mboundView1;
    @NonNull
    public final android.widget.TextView mboundView2;
    @NonNull
    public final android.widget.TextView mboundView3;
    @NonNull
    public final android.widget.TextView mboundView4;

    public DialogVersionInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 5 slots: the root LinearLayout at index 0 and the four bound
        // TextViews at 1 to 4. No id map is passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }
    private DialogVersionInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        ((LinearLayout) bindings[0]).setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings fill all four TextViews.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x10 alone is enough, because each text is
                // written when either its own bit or 0x10 is set.
                mDirtyFlags = 0x10L;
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
        if (BR.buildType == variableId) {
            setBuildType((java.lang.String) variable);
        }
        else if (BR.flavor == variableId) {
            setFlavor((java.lang.String) variable);
        }
        else if (BR.version == variableId) {
            setVersion((java.lang.String) variable);
        }
        else if (BR.versionCode == variableId) {
            setVersionCode((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBuildType(@Nullable String BuildType) {
        this.mBuildType = BuildType;
        synchronized(this) {
            // 0x2 is the buildType bit; the flag mapping at the end of the class lists all five
            // bits.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.buildType);
        super.requestRebind();
    }
    @Override
    public void setFlavor(@Nullable String Flavor) {
        this.mFlavor = Flavor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.flavor);
        super.requestRebind();
    }
    @Override
    public void setVersion(@Nullable String Version) {
        this.mVersion = Version;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.version);
        super.requestRebind();
    }
    @Override
    public void setVersionCode(int VersionCode) {
        this.mVersionCode = VersionCode;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.versionCode);
        super.requestRebind();
    }

    /**
     * No observable fields are registered (count 0), so there is never a field change to react to.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A setter that runs during the bind
            // therefore sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String buildType = mBuildType;
        java.lang.String flavor = mFlavor;
        java.lang.String version = mVersion;
        int versionCode = mVersionCode;

        java.lang.String versionCodeInt = null;
        // 0x11 is the version bit 0x1 plus the all-views bit 0x10. For example, after only
        // setVersion, dirtyFlags is 0x1, so only mboundView1 is rewritten.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, version);
        }
        // 0x18 is the versionCode bit 0x8 plus 0x10. The int is turned into text, so a code of 42
        // is shown as 42.
        if ((dirtyFlags & 0x18L) != 0) {
                versionCodeInt = java.lang.Integer.toString(versionCode);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, versionCodeInt);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, buildType);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, flavor);
        }
    }
    /* flag mapping
        flag 0 (0x1L): version
        flag 1 (0x2L): buildType
        flag 2 (0x4L): flavor
        flag 3 (0x8L): versionCode
        flag 4 (0x10L): null
    flag mapping end*/
}
