package net.dravovel.osmfocus.generated.callback;

/** A Kotlin () -> Unit that calls its binding with the id of the expression that handles it. */
public final class Function0 implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * mSourceId tells the listener which expression in the layout this callback belongs to.
     */
    final Listener mListener;
    final int mSourceId;

    public Function0(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public kotlin.Unit invoke() {
        mListener._internalCallbackInvoke(mSourceId);
        return kotlin.Unit.INSTANCE;
    }

    public interface Listener {
        void _internalCallbackInvoke(int sourceId);
    }
}
