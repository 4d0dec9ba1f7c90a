// Stand-in for AgentWeb's resource class com.just.agentweb.R (the library is not served). The app
// reads only R.color.white, which is the framework's white.
package com.just.agentweb;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int white = android.R.color.white;
    }
}
