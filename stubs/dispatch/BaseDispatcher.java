package dispatch;

/** Stand-in for kotlinx.coroutines' CoroutineDispatcher: only the type is used. */
public abstract class BaseDispatcher {
}
