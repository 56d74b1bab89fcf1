/*
 * Abstract data-binding holder for an exception screen. It stores six of the views passed to its
 * constructor as final fields and holds a nullable ExceptionVM, while setVm is left to a subclass.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.dravovel.osmfocus.viewmodel.ExceptionVM;

public abstract class ActivityExceptionBinding extends ViewDataBinding {
    @NonNull
    public final Button dismissBtn;
    @NonNull
    public final TextView dumpFileMsg;

    @NonNull
    public final Button emailBtn;

    @NonNull
    public final TextView errorMsgTxt;

    @NonNull
    public final MaterialButton gitHubBtn;

    @NonNull
    public final Button restartButton;

    public ExceptionVM mVm;

    /**
     * Thirteen views arrive here, but bodyPost, bodyPre, errorMsg and title are not stored. They
     * therefore cannot be reached through this binding.
     */
    public ActivityExceptionBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView bodyPost, TextView bodyPre, Button dismissBtn, TextView dumpFileMsg, Button emailBtn, ScrollView errorMsg, TextView errorMsgTxt, MaterialButton gitHubBtn, Button restartButton, TextView title) {
        // _localFieldCount tells ViewDataBinding how many observable fields the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.dismissBtn = dismissBtn;
        this.dumpFileMsg = dumpFileMsg;
        this.emailBtn = emailBtn;
        this.errorMsgTxt = errorMsgTxt;
        this.gitHubBtn = gitHubBtn;
        this.restartButton = restartButton;
    }

    public abstract void setVm(@Nullable net.dravovel.osmfocus.viewmodel.ExceptionVM vm);
}
