package execution;

/** Stand-in for kotlinx.coroutines' CoroutineContext. */
public interface ExecutionContext {

    interface Key {
    }
}
