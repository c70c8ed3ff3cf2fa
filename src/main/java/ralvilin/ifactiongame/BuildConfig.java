package ralvilin.ifactiongame;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
