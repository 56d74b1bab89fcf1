/*
 * Declares the binding for the more-info screen, exposing its WebView and Toolbar. It has no
 * variables.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public abstract class FragmentMoreInfoBinding extends ViewDataBinding {
    @NonNull
    public final WebView info;
    @NonNull
    public final Toolbar toolbar;

    public FragmentMoreInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , WebView info
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.info = info;
        this.toolbar = toolbar;
    }

    public static final int initialized = 0;
}
