// Stand-in for the Corona runtime (a whole engine, not rebuilt here): the runtime object that is
// handed to the runtime listeners.
package com.ansca.corona;

public class CoronaRuntime {
}
