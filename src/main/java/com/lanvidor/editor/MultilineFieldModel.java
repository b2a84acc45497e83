package com.lanvidor.editor;

/** Multi-line text model: Enter inserts a new line. */
public final class MultilineFieldModel extends TextFieldModel {
	/**
	 * Enter adds a line break here instead of being left to the caller.
	 */
	public MultilineFieldModel(int maxLength) {
		super(maxLength, true);
	}
}
