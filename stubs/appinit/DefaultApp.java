package appinit;

/** Stand-in for Firebase's default app: there is nothing to configure here. */
public final class DefaultApp {

    private static final DefaultApp INSTANCE = new DefaultApp();

    /**
     * Always returns, unlike FirebaseApp.getInstance(), which throws IllegalStateException when
     * the default app isn't initialized.
     */
    public static DefaultApp getInstance() {
        return INSTANCE;
    }
}
