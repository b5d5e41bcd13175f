package dispatch;

/** Stand-in for kotlinx.coroutines' Delay: only the type is used. */
public interface Delayable {
}
