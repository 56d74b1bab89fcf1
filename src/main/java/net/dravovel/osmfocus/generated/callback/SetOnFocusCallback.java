package net.dravovel.osmfocus.generated.callback;

/** Sends focus changes to the binding, with the id of the expression that handles them. */
public final class SetOnFocusCallback implements net.dravovel.osmfocus.view.support.BindingAdapters.SetOnFocusCallback {
    /**
     * mSourceId tells the binding which expression handles the focus change.
     */
    final Listener mListener;
    final int mSourceId;

    public SetOnFocusCallback(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onFocusChange(android.view.View callbackArg_0, boolean callbackArg_1) {
        // Both the view and its new focus state are passed on, so one handler can serve gain and
        // loss.
        mListener._internalCallbackSetOnFocus(mSourceId, callbackArg_0, callbackArg_1);
    }

    public interface Listener {
        void _internalCallbackSetOnFocus(int sourceId, android.view.View callbackArg_0, boolean callbackArg_1);
    }
}
