package net.dravovel.osmfocus.generated.callback;

/** Sends text changes to the binding, with the id of the expression that handles them. */
public final class SetOnAfterTextChangedCallback implements net.dravovel.osmfocus.view.support.BindingAdapters.SetOnAfterTextChangedCallback {
    /**
     * mSourceId tells the binding which expression handles the change.
     */
    final Listener mListener;
    final int mSourceId;

    public SetOnAfterTextChangedCallback(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void afterTextChanged() {
        // Only the source id is passed on; the handler reads the text itself.
        mListener._internalCallbackAfterTextChanged(mSourceId);
    }

    public interface Listener {
        void _internalCallbackAfterTextChanged(int sourceId);
    }
}
