package es.welmelio.dgt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
