package execution;

/** Stand-in for kotlinx.coroutines' AbstractCoroutineContextElement: an element under its key. */
public abstract class AbstractContextElement implements ExecutionContext {

    public final ExecutionContext.Key key;

    protected AbstractContextElement(ExecutionContext.Key key) {
        this.key = key;
    }
}
