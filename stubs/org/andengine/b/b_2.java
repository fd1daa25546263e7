package org.andengine.b;

/** Stand-in for the engine kind the game makes from its options. */
public class b_2 extends a_2 {
	public b_2(org.andengine.b.c.c options) {
		super(options);
	}
}
