package appcore;

/** Stand-in for AndroidX's NotificationCompat.BigTextStyle. */
public class ExpandedTextStyle {

    /**
     * Set directly and never cut, unlike AndroidX's bigText(), which caps the text at 5 KiB
     * characters.
     */
    public CharSequence bigText;
}
