package org.andengine.b.c.a;

/** Stand-in for the engine's fill resolution policy: nothing is drawn here, so it has nothing to fill. */
public class b {
}
