/*
 * Abstract binding for a version-info dialog that holds four plain variables: version, version
 * code, build type and flavor. The setters that store them are left to a subclass.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DialogVersionInfoBinding extends ViewDataBinding {
    public String mBuildType;

    public String mFlavor;

    public String mVersion;

    /**
     * Stays 0 until setVersionCode is called.
     */
    public int mVersionCode;

    public DialogVersionInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setBuildType(@Nullable String buildType);

    public abstract void setFlavor(@Nullable String flavor);

    public abstract void setVersion(@Nullable String version);

    public abstract void setVersionCode(int versionCode);
}
