package org.andengine.c;

/** Stand-in for the engine's text entity: it keeps its text, as nothing is drawn here. */
public class Text {
	private CharSequence text = "";

	public CharSequence getText() {
		return text;
	}

	public void setText(CharSequence text) {
		this.text = text;
	}
}
