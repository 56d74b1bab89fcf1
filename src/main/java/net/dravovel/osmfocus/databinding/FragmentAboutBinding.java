/*
 * Abstract binding for an About screen that stores only the toolbar and a nullable AboutVM. The
 * fifteen text and icon views passed to the constructor are not kept, and setVm is left to the
 * subclass.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import net.dravovel.osmfocus.viewmodel.AboutVM;

public abstract class FragmentAboutBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;

    public AboutVM mVm;

    /**
     * Parameters come in alphabetical order of view name, so the subclass passes binding slots 11,
     * 10, 12, 20 and so on to match.
     */
    public FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView appVersion, ShapeableImageView appVersionIcon, TextView appVersionSecond, TextView coffee, ShapeableImageView coffeeIcon, TextView coffeeSecond, TextView issue, ShapeableImageView issueIcon, TextView issueSecond, TextView moreInfo, ShapeableImageView moreInfoIcon, TextView moreInfoSecond, TextView sourceCode, ShapeableImageView sourceCodeIcon, TextView sourceCodeSecond, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }

    public abstract void setVm(@Nullable net.dravovel.osmfocus.viewmodel.AboutVM vm);
}
