// Stand-in for AgentWeb's com.just.agentweb.DefaultWebClient (the library is not served): only its
// choice of what to do when a page opens a link that another app handles.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        /** Ask the user before handing the link to the other app. */
        ASK
    }
}
