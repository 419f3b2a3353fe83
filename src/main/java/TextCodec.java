/**
 * Gives readResource the app whose mainMenu decodes stored resources.
 */
public final class TextCodec {

    public Main app;

    public TextCodec(Main app) {
        this.app = app;
    }
}
